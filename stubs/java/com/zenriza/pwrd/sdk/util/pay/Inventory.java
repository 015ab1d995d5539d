// Stand-in for Google's Play Billing v3 sample client class Inventory (TrivialDrive util), moved into this package.
package com.zenriza.pwrd.sdk.util.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() { }

	/** Returns a list of all owned purchases (an ArrayList). */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
