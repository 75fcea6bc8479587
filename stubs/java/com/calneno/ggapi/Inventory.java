/* Stand-in for the billing client's inventory: part of the billing stand-in (see IabHelper). */
package com.calneno.ggapi;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
