/*
 * Robolectric tests of the banner in JoinerActivity and AudioPlayer. Unpaid, each screen shows one
 * AdView in ad_layout. With USE_ADMOB false at launch, the flag ends up true and an AdView still
 * shows. Once a fake billing service reports remove-ads as owned, a pause and resume empties the
 * banner. USE_ADMOB is a static flag shared by every test, so backToAdMob resets it after each
 * one.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Both screens are opened with the same extras, so this list drives every test's loop.
     */
    static final List<Class<? extends Activity>> SCREENS_WITH_ADS = Arrays.asList(JoinerActivity.class, AudioPlayer.class);

    @After
    public void backToAdMob() {
        GrantApplication.USE_ADMOB = true;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // The extras point at a file that need not exist, since these tests look only at the
        // banner and the up button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("url", "/nothing.wav").putExtra("title", "nothing.wav");
        // setup() drives the screen through create, start and resume before returning it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static LinearLayout banner(ActivityController<? extends Activity> screen) {
        // The banner's container: one child with an ad, none without.
        return screen.get().findViewById(R.id.ad_layout);
    }

    @Test
    public void unpaidTheJoinerAndThePlayerShowTheAdMobBanner() {
        for (Class<? extends Activity> screen : SCREENS_WITH_ADS) {
            ActivityController<? extends Activity> opened = open(screen);
            TestApp.idle(100);
            assertEquals(1, banner(opened).getChildCount());
            assertTrue(banner(opened).getChildAt(0) instanceof AdView);

            // Up shows the interstitial if one has loaded; none loads here.
            shadowOf(opened.get()).clickMenuItem(android.R.id.home);
            // Up still finishes the screen when no interstitial has loaded.
            assertTrue(opened.get().isFinishing());
        }
    }

    @Test
    public void aFailedAmazonBannerFallsBackToAdMob() {
        for (Class<? extends Activity> screen : SCREENS_WITH_ADS) {
            // Set inside the loop because opening the previous screen turned the flag back to
            // true.
            GrantApplication.USE_ADMOB = false;
            ActivityController<? extends Activity> opened = open(screen);
            TestApp.idle(100);

            // The failed banner has switched the shared flag to AdMob for later screens.
            assertTrue(GrantApplication.USE_ADMOB);
            assertTrue(banner(opened).getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void onceTheStoreSaysRemoveAdsIsOwnedResumingEmptiesTheBanner() throws Exception {
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        for (Class<? extends Activity> screen : SCREENS_WITH_ADS) {
            opened.add(open(screen));
            // Checked before the fake store exists, so a later count of zero comes from the
            // store's answer.
            assertEquals(1, banner(opened.get(opened.size() - 1)).getChildCount());
        }

        ownRemoveAds();
        for (ActivityController<? extends Activity> screen : opened) {
            // This resume comes after the fake store is bound, so the purchase query reaches it.
            screen.pause().resume();
        }
        // Polls for up to 200 rounds of 10 ms sleeps plus idling, about two seconds or more,
        // because the store answers asynchronously; the assert below fails if it never does.
        for (int i = 0; i < 200 && InAppBillingActivity.showAd(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(10);
            TestApp.idle(10);
        }
        assertFalse(InAppBillingActivity.showAd(RuntimeEnvironment.getApplication()));

        for (ActivityController<? extends Activity> screen : opened) {
            // The second resume reads the owned answer that is now stored, and the banner stays
            // empty.
            screen.pause().resume();
            assertEquals(0, banner(screen).getChildCount());
        }

        // Paid, the Amazon path loads no ad and the screens still open.
        GrantApplication.USE_ADMOB = false;
        // Paid and on the Amazon path, each freshly opened screen loads nothing into the banner.
        for (Class<? extends Activity> screen : SCREENS_WITH_ADS) {
            assertEquals(0, banner(open(screen)).getChildCount());
        }
    }

    /**
     * Binds a store whose answer is that the remove-ads product is owned.
     */
    static void ownRemoveAds() {
        // A fake billing service in which only getPurchases matters; the other methods return 0 or
        // null.
        IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> owned = new ArrayList<>();
                // Only the in-app query lists the product, so a subscription query gets an empty
                // list.
                if (type.equals("inapp")) {
                    // A purchase record holding only productId, which is enough here for the
                    // product to count as owned.
                    owned.add("{\"productId\":\"" + InAppBillingActivity.REMOVE_ADS_PRODUCT_ID + "\"}");
                }
                Bundle answer = new Bundle();
                // 0 is the billing API's OK response code.
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
                return answer;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // 0 tells the library that billing is supported.
                return 0;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                return null;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                return null;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String token) {
                return 0;
            }

            @Override
            public int stub(int apiVersion, String packageName, String type) {
                return 0;
            }

            @Override
            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) {
                return null;
            }

            @Override
            public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
                return null;
            }

            @Override
            public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
                return null;
            }

            @Override
            public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
                return 0;
            }
        };
        // The bind intent for the store's billing service; the shadow hands the stub to any
        // bindService call with this intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }
}
