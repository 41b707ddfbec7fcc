/*
 * Stand-in (stubs/) for the AdMob SDK's ad request; with no ad server here it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static class Builder {
        /**
         * The gender is ignored here; AdMob's builder adds it to the request's targeting.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
