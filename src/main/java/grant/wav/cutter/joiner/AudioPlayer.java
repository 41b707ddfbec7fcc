/*
 * Plays one audio stream, whose address and title arrive as intent extras, in an ExoMedia
 * VideoView that starts as soon as it is prepared, restarts on completion and keeps its controls
 * on screen. Around playback it shows ads. At creation the process-wide GrantApplication.USE_ADMOB
 * flag selects either an AdMob banner and interstitial or an Amazon banner and interstitial, and
 * each ad is created only while InAppBillingActivity.showAd allows it. If an Amazon banner fails
 * to load, the code switches that shared flag to AdMob. The interstitial is shown when the user
 * leaves through the Up button.
 */
package grant.wav.cutter.joiner;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AudioPlayer extends AppCompatActivity {

    String URL = "", TITLE = "";
    private AdView adView = null;
    private InterstitialAd interstitial = null;
    private AdLayout adView_amazon = null;
    private com.amazon.device.ads.InterstitialAd interstitialAd_amazon = null;
    private final Handler bannerReloadHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.audio_player));
        // Both "url" and "title" extras must be present, because the result of getCharSequence is
        // dereferenced directly and a missing extra throws NullPointerException.
        URL = getIntent().getExtras().getCharSequence("url").toString();
        TITLE = getIntent().getExtras().getCharSequence("title").toString();
        ((VideoView) findViewById(R.id.video_view)).setVideoURI(Uri.parse(URL));
        ((VideoView) findViewById(R.id.video_view)).setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                ((VideoView) findViewById(R.id.video_view)).start();
            }
        });
        ((VideoView) findViewById(R.id.video_view)).setOnCompletionListener(new OnCompletionListener() {
            // Restarting on completion loops the same track for as long as the screen stays open.
            @Override
            public void onCompletion() {
                ((VideoView) findViewById(R.id.video_view)).restart();
            }
        });
        ((VideoView) findViewById(R.id.video_view)).setKeepScreenOn(true);
        ((VideoView) findViewById(R.id.video_view)).getVideoControls().setCanHide(false);
        ((VideoView) findViewById(R.id.video_view)).getVideoControls().setSubTitle(TITLE);
        ((VideoView) findViewById(R.id.video_view)).getVideoControls().setFastForwardButtonEnabled(true);
        ((VideoView) findViewById(R.id.video_view)).getVideoControls().setPreviousButtonEnabled(true);
        // The flag is read only here, at creation. A later Amazon failure does not come back
        // through this branch: the failure handler creates the AdMob ads itself.
        if (GrantApplication.USE_ADMOB) {
            createIntertisialAds();
            createAdMobAd();
        } else {
            initiateAmazonAd();
            createBannerAd();
            createIntertisialAd();
        }
    }

    /**
     * Only acts in AdMob mode. It rechecks the purchase and, once ads are turned off, empties the
     * AdMob banner container and rebuilds the options menu. The Amazon banner in ad_layout_amazon
     * is left untouched.
     */
    public void validateAds() {
        if (GrantApplication.USE_ADMOB) {
            InAppBillingActivity.VerifyAdPurchase(this);
            boolean showAds = InAppBillingActivity.showAd(this);
            if (!showAds) {
                LinearLayout layout = findViewById(R.id.ad_layout);
                layout.removeAllViews();
                layout.invalidate();
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        // Runs on every resume, so a purchase made while this screen was in the background removes
        // the banner when the user returns.
        validateAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        // Drops any pending 90-second reload, so createBannerAd never runs after the activity is
        // gone.
        bannerReloadHandler.removeCallbacksAndMessages(null);
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (adView != null)
            adView.pause();
    }

    /**
     * No items are inflated. Returning true still lets the (empty) menu be created.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isCase = false;
        // Up closes the screen, shows the interstitial and consumes the event. Any other item
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AudioPlayer.this.finish();
            displayInterstitial();
            isCase = true;
        }
        if (!isCase) {
            isCase = super.onOptionsItemSelected(item);
        }
        return isCase;
    }

    /**
     * When ads are off, both Amazon fields stay null, so createBannerAd and createIntertisialAd
     * become no-ops.
     */
    public void initiateAmazonAd() {
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            adView_amazon = findViewById(R.id.ad_layout_amazon);
            adView_amazon.enableAutoShow();
            adView_amazon.setListener(new com.amazon.device.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    // Reload the banner after 90 seconds
                    Runnable r = new Runnable() {
                        public void run() {
                            createBannerAd();
                        }
                    };
                    // Each loaded banner schedules the next load, so loads repeat every 90000 ms
                    // for as long as loads succeed and the screen is not destroyed.
                    bannerReloadHandler.postDelayed(r, 90000);
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError error) {
                    // Switching the shared flag makes this screen, later screens and
                    // displayInterstitial all use AdMob for the rest of the process. Both AdMob
                    // ads are then loaded here directly.
                    GrantApplication.USE_ADMOB = true;
                    if (GrantApplication.USE_ADMOB) {
                        createIntertisialAds();
                        createAdMobAd();
                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });
            // Every callback is empty, so a loaded Amazon interstitial appears only when
            // displayAmazonInterstitial is called.
            interstitialAd_amazon = new com.amazon.device.ads.InterstitialAd(this);
            interstitialAd_amazon.setListener(new com.amazon.device.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });
            // Logging and test ads both follow the single debug flag.
            AdRegistration.enableLogging(GrantApplication.AMAZON_DEBUG_MODE);
            AdRegistration.enableTesting(GrantApplication.AMAZON_DEBUG_MODE);
            // setAppKey can reject the key with IllegalArgumentException. It is caught and printed
            // so the activity keeps running.
            try {
                AdRegistration.setAppKey(GrantApplication.get_AMAZON_KEY());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check makes this a no-op when initiateAmazonAd skipped setup. It is also the target
     * of the repeating reload runnable.
     */
    public void createBannerAd() {
        if (adView_amazon != null)
            adView_amazon.loadAd();
    }

    public void createIntertisialAd() {
        if (interstitialAd_amazon != null)
            interstitialAd_amazon.loadAd();
    }

    public void displayAmazonInterstitial() {
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds)
            interstitialAd_amazon.showAd();
    }

    /**
     * Each call builds a new AdView and appends it to ad_layout, so calling it twice leaves two
     * banners in the container.
     */
    public void createAdMobAd() {
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            adView = new AdView(this);
            // SMART_BANNER sizes the banner to the current screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(GrantApplication.get_BANNER_ID());
            LinearLayout layout = findViewById(R.id.ad_layout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The interstitial is requested up front so it has time to load before the user presses Up.
     */
    public void createIntertisialAds() {
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(GrantApplication.get_INTERSTITIAL_ID());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            if (GrantApplication.USE_ADMOB) {
                // If the ad has not finished loading, nothing is shown and the code does not wait
                // for it.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            } else {
                displayAmazonInterstitial();
            }
        }
    }
}
