/*
 * Holds process-wide static settings: the ad-network flags, the ad unit ids, the application
 * Context and the internal storage path. onCreate initializes MobileAds and fills these in, so
 * every static stays null until it has run. The getters choose between the Google Play ids and the
 * Amazon ids using IS_GOOGLE_PLAY_APP.
 */
package grant.wav.cutter.joiner;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class GrantApplication extends Application {
    /**
     * This flag can be changed at runtime. AudioPlayer sets it true when an Amazon banner fails to
     * load.
     */
    public static boolean USE_ADMOB = true;
    public static boolean AMAZON_DEBUG_MODE = false;
    // false selects the Amazon build's ad unit ids
    public static boolean IS_GOOGLE_PLAY_APP = true;
    private static String AMAZON_KEY = null, BANNER_ID = null, INTERSTITIAL_ID = null, BANNER_ID_AMAZON = null, INTERSTITIAL_ID_AMAZON = null;
    public static Context CONTEXT = null;
    public static String INTERNAL_STORAGE = null;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        CONTEXT = this;

        // The trailing "/" lets callers append a file name directly.
        INTERNAL_STORAGE = getFilesDir().getAbsolutePath() + "/";

        AMAZON_KEY = "";
        INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
        INTERSTITIAL_ID_AMAZON = "YOUR_AMAZON_INTERSTITIAL_AD_UNIT_ID";
        BANNER_ID_AMAZON = "YOUR_AMAZON_BANNER_AD_UNIT_ID";
    }

    public static String get_AMAZON_KEY() {
        return AMAZON_KEY;
    }

    public static String get_BANNER_ID() {
        // For example, with IS_GOOGLE_PLAY_APP false this returns BANNER_ID_AMAZON.
        return IS_GOOGLE_PLAY_APP ? BANNER_ID : BANNER_ID_AMAZON;
    }

    public static String get_INTERSTITIAL_ID() {
        return IS_GOOGLE_PLAY_APP ? INTERSTITIAL_ID : INTERSTITIAL_ID_AMAZON;
    }
}
