/*
 * Stand-in for the store's billing, which is not reachable here: every purchase answers unpaid.
 */
package com.android.vending.billing;

import android.app.Activity;

public class Billing {

	/** Asks the store to buy the item; true when it is paid. */
	public static boolean purchase(Activity activity, String itemId) {
		return false;
	}

}
