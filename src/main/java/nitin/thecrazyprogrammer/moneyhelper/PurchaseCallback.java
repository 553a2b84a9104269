/*
 * Callback told which item a purchase bought or found already owned.
 */
package nitin.thecrazyprogrammer.moneyhelper;

public interface PurchaseCallback {
  void onPurchaseSucceeded(String item);
  void onAlreadyOwned(String item);
}
