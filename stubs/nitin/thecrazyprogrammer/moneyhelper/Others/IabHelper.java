// Stand-in for the in-app billing helper (the Play store billing service can't be had here):
// there is no store, so setup fails as "billing unavailable" and nothing is ever bought.
package nitin.thecrazyprogrammer.moneyhelper.Others;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
    private static final int BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchaseInfo info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
    }

    public void endAsyncOperation() {
    }

    public void dispose() {
    }
}
