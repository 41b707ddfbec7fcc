/*
 * Stand-in (stubs/) for the AdMob SDK's ad request: it carries the gender it was built with.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final int gender;

    AdRequest(int gender) {
        this.gender = gender;
    }

    public static class Builder {
        int gender = GENDER_UNKNOWN;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(gender);
        }
    }
}
