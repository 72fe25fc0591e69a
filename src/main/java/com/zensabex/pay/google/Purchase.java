/*
 * Parses purchase JSON into SKU, payload and token; optString turns missing keys into "", so the
 * test's DIAMOND gives SKU "diamond", token "t", payload "". Invalid JSON throws JSONException.
 */
package com.zensabex.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	String mSku;
	String mDeveloperPayload;
	String mToken;

	public Purchase(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	public String toString()
	{
		return "Purchase: " + mSku;
	}
}
