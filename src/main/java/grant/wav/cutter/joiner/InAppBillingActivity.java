/*
 * Answers one question for the ad code: is the remove-ads product owned? VerifyAdPurchase binds a
 * processor, asks the store for owned purchases once the service is ready, then releases it.
 * showAd builds a new processor with no handler and answers from what that load stored, without
 * waiting for the store.
 */
package grant.wav.cutter.joiner;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * The remove-ads check, on the store's in-app billing service. The owned purchases are kept in
 * the billing library's own cache, so showAd answers from the last answer of the store.
 */
public class InAppBillingActivity {

    // Placeholders, like GrantApplication's ad unit ids: the real values come with a store listing.
    static final String LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    static final String REMOVE_ADS_PRODUCT_ID = "YOUR_REMOVE_ADS_PRODUCT_ID";

    /**
     * Asks the store for the owned purchases. The answer comes once the billing service is
     * bound, and a later showAd reads it.
     */
    public static void VerifyAdPurchase(Context context) {
        // One-element array, so the anonymous handler can reach the processor that is assigned
        // only after the handler is built.
        final BillingProcessor[] billing = new BillingProcessor[1];
        billing[0] = new BillingProcessor(context, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                // Released straight after the load, so each call holds the billing service only
                // until the purchases have been asked for.
                billing[0].loadOwnedPurchasesFromGoogle();
                billing[0].release();
            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }
        });
    }

    /**
     * True unless the remove-ads product is owned.
     */
    public static boolean showAd(Context context) {
        // AdsTest polls this until it turns false, because the answer changes only after the
        // store's reply has been stored.
        return !BillingProcessor.newBillingProcessor(context, LICENSE_KEY, null).isPurchased(REMOVE_ADS_PRODUCT_ID);
    }
}
