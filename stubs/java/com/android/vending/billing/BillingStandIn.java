// Stand-in for the app store's billing service, which cannot be had here (see README.md).
package com.android.vending.billing;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid: a
 * purchase never completes, and only a test's own call to setPurchased makes an item owned.
 */
public class BillingStandIn {

    private static boolean purchased = false;

    public static boolean isPurchased(String sku) {
        return purchased;
    }

    /**
     * Asks to buy the item; the answer is always that the purchase did not complete.
     */
    public static boolean purchase(String sku) {
        return false;
    }

    /** For tests only. */
    public static void setPurchased(boolean owned) {
        purchased = owned;
    }
}
