/*
 * SKU-to-purchase map filled by queryInventoryAsync; getPurchase gives null for a SKU not owned.
 */
package com.zensabex.pay.google;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}
}
