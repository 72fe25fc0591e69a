/*
 * Binds Play's billing service and wraps its calls: onServiceConnected keeps the binder in
 * mService and reports isBillingSupported to the setup listener, while query and consume call
 * mService on the caller's thread and answer their listener before returning, so setup must have
 * connected first. A purchase spans launchPurchaseFlow, which stores the request code and
 * listener, and handleActivityResult, which matches the returning result against them.
 */
package com.zensabex.pay.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class IabHelper implements ServiceConnection
{
	Context mContext;
	boolean mDebugLog;
	IInAppBillingService mService;
	OnIabSetupFinishedListener mSetupListener;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		// The application context keeps the service binding from holding the passed Activity.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		mSetupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage names the Play Store because Android 5.0 and later reject implicit service
		// intents; a failed bind fails setup at once with response 3.
		if (!mContext.bindService(intent.setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new IabResult(3, "Billing unavailable"));
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		if (mDebugLog)
			Log.d("IabHelper", "Service connected.");
		mService = IInAppBillingService.Stub.asInterface(service);
		// The service's code becomes the result, so 0 is success and any other code failure.
		mSetupListener.onIabSetupFinished(new IabResult(mService.isBillingSupported(3, mContext.getPackageName(), "inapp"), "Setup"));
	}

	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		Inventory inventory = new Inventory();
		// Starts at 6 so any exception, such as a null mService or bad purchase JSON, reports
		// failure; purchases parsed before it stay in the inventory.
		int response = 6;
		try
		{
			ArrayList<String> list = mService.getPurchases(3, mContext.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			for (int i = 0; list != null && i < list.size(); i++)
			{
				Purchase purchase = new Purchase(list.get(i));
				// A later purchase with the same SKU replaces an earlier one.
				inventory.mPurchaseMap.put(purchase.getSku(), purchase);
			}
			response = 0;
		}
		catch (Exception e)
		{
		}
		listener.onQueryInventoryFinished(new IabResult(response, "Inventory"), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		listener.onConsumeFinished(purchase, new IabResult(mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken), "Consume"));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws Exception
	{
		Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
		// getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE counts as success.
		int response = buy.getInt("RESPONSE_CODE");
		if (response != 0)
		{
			listener.onIabPurchaseFinished(new IabResult(response, "Buy"), null);
			return;
		}
		// Stored before the purchase screen opens so handleActivityResult can match it; the
		// failure path above sets neither.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
		act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// false returns the result to the activity, also when no purchase is pending, so a
		// repeated result is not reported twice.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		Purchase purchase = null;
		try
		{
			// A missing RESPONSE_CODE extra counts as 0; null data or unparsable JSON is caught
			// and leaves purchase null, reported as 6.
			if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0)
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
		}
		catch (Exception e)
		{
		}
		mPurchaseListener.onIabPurchaseFinished(new IabResult(purchase == null ? 6 : 0, "Purchase"), purchase);
		// Cleared after delivery, so each launched purchase gets one callback.
		mPurchaseListener = null;
		return true;
	}

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
