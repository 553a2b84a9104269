/*
 * Runs in-app purchases through IabHelper. The constructor starts setup, whose callback sets
 * isSetupDone, and purchase launches a purchase flow only once that flag is true. The item is
 * stored in pendingSku so the purchase callback can report it to PurchaseCallback as bought or
 * already owned. Other failures are only logged.
 */
package nitin.thecrazyprogrammer.moneyhelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import nitin.thecrazyprogrammer.moneyhelper.Others.IabHelper;
import nitin.thecrazyprogrammer.moneyhelper.Others.IabResult;
import nitin.thecrazyprogrammer.moneyhelper.Others.PurchaseInfo;

public class BillingHelper {
  private final String logTag = "IAPHerler";
  private Context context;
  private PurchaseCallback listener;

  private IabHelper.QueryInventoryFinishedListener inventoryListener;
  private IabHelper.OnIabPurchaseFinishedListener purchaseListener;
  private IabHelper billingClient;
  private boolean isSetupDone = false;
  private String publicKey;

  public BillingHelper(Context context, String publicKey, PurchaseCallback listener) {
    this.context = context;
    this.listener = listener;
    this.publicKey = publicKey;
    setupBilling();
  }

  private void setupBilling() {
    inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    };

    purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
      @Override
      public void onIabPurchaseFinished(IabResult result, PurchaseInfo info) {
        if (result.isFailure()) {
          Log.e(logTag, "Error purchasing: " + result);
          // An already-owned item is detected by searching the result's text for that phrase.
          if (result.toString().contains("Item Already Owned")) {
            listener.onAlreadyOwned(pendingSku);
          }
        } else {
          listener.onPurchaseSucceeded(pendingSku);
        }
      }
    };
    billingClient=new IabHelper(context,publicKey);
    billingClient.startSetup(new IabHelper.OnIabSetupFinishedListener() {
          @Override
          public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
              Log.e(logTag, "Problem setting up In-app Billing: " + result);
              isSetupDone = false;
            } else {
              isSetupDone = true;
            }
          }
        });
  }

  /**
   * Only one item is tracked, so calling purchase again before a result arrives replaces it.
   */
  private String pendingSku="yo";


  /**
   * A call made before setup succeeds records the item but starts nothing. context must be an
   * Activity here, or the cast throws ClassCastException.
   */
  public void purchase(String item) {
    this.pendingSku =item;
    if (isSetupDone){
      if (billingClient != null) billingClient.endAsyncOperation();
      billingClient.launchPurchaseFlow((Activity)context, item, 10002, purchaseListener, "");
    }

  }

  public void dispose() {
    if (billingClient != null) billingClient.dispose();
    billingClient = null;
  }
}
