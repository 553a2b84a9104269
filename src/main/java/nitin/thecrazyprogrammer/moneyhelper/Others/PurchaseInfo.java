/*
 * Holds a purchase's item type and raw data, and toString prints both.
 */
package nitin.thecrazyprogrammer.moneyhelper.Others;

public class PurchaseInfo {
    String itemType;
    String purchaseData;
	
    @Override
    public String toString(){
    	return "PurchaseInfo(type:" + itemType + "):" + purchaseData;
    }
}
