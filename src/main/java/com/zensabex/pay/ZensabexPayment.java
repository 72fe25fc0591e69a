/*
 * Wraps Google Play in-app billing through IabHelper behind one shared ZensabexPayment instance.
 * getGooglePayment creates it and starts setup; after a successful setup the inventory is queried
 * and any owned SKU from the consumable list is consumed. purchase stores the caller's listener
 * and launches the buy flow, whose result must be passed back through handleActivityResult from
 * the hosting Activity. On success a consumable SKU is consumed and reported to the listener.
 * Every billing callback checks mHelper for null before acting.
 */
package com.zensabex.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zensabex.pay.google.IabHelper;
import com.zensabex.pay.google.IabResult;
import com.zensabex.pay.google.Inventory;
import com.zensabex.pay.google.Purchase;

import java.util.ArrayList;
import java.util.List;

public class ZensabexPayment
{

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	static final String TAG = "ZensabexPayment";

	static ZensabexPayment mPayment;

	/**
	 * Setup runs only on the first call; later calls return the existing instance and ignore the
	 * activity and key passed in.
	 */
	public static ZensabexPayment getGooglePayment(Activity activity, String publicKey)
	{
		if (mPayment == null)
		{
			mPayment = new ZensabexPayment();
			mPayment.initPayment(activity, publicKey);
		}
		return mPayment;
	}

	/**
	 * This never calls initPayment, so an instance created here has no mHelper until initPayment
	 * runs, and purchase and handleActivityResult need it.
	 */
	public static ZensabexPayment getAmazibPayment()
	{
		if (mPayment == null)
		{
			mPayment = new ZensabexPayment();
		}
		return mPayment;
	}

	// The helper object
	IabHelper mHelper;
	// Activity
	Activity mActivity;
	// Public Key
	String mPublicKey;
	List<String> mNonConsumeSkuList = new ArrayList<String>();
	// Sku List
	List<String> mConsumeSkuList = new ArrayList<String>();
	List<String> mSubscriptionSkuList = new ArrayList<String>();
	// callback
	OnPurchaseListener mPurchaseListener;

	public void initPayment(Activity activity, String publicKey)
	{
		mActivity = activity;
		mPublicKey = publicKey;
		// Setup completes asynchronously and nothing here waits for it; purchases started before
		// it finishes depend on IabHelper's own state.
		mHelper = new IabHelper(activity, publicKey);
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess())
				{
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
				}
				else
				{
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					// Queried only after a successful setup; the result goes to
					// mGotInventoryListener, which consumes owned consumables.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	/**
	 * Init SKU List
	 */
	public void initSku(List<String> consumeSkuList)
	{
		// A null or empty list keeps the current one, which starts empty, so no SKU is treated as
		// consumable until a non-empty list is passed.
		if (consumeSkuList != null && consumeSkuList.size() > 0)
		{
			mConsumeSkuList = consumeSkuList;
		}
	}

	/**
	 * 验证
	 */
	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();

		// 未校验 payload，始终视为有效
		return true;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{

		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure())
			{
				complain("Error purchasing: " + result);
				// On failure the purchase may be null, so the reported SKU falls back to an empty
				// string.
				mPurchaseListener.onPurchaseFail(purchase != null?purchase.getSku():"");
				return;
			}
			if (!verifyDeveloperPayload(purchase))
			{
				complain("Error purchasing. Authenticity verification failed.");
				mPurchaseListener.onPurchaseFail(purchase != null?purchase.getSku():"");
				return;
			}

			Log.d(TAG, "Purchase successful.");
			
			String sku = purchase.getSku();
			
			// The loop does not break, so a SKU listed twice in mConsumeSkuList is consumed and
			// reported twice.
			for (int i = 0; i < mConsumeSkuList.size(); i++)
			{
				if (sku.equals(mConsumeSkuList.get(i)))
				{
					// consumable SKU: consume it and report success
					Log.d(TAG, "Purchase is gas. Starting gas consumption.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					// Success is reported right after consumption starts, without waiting for
					// mConsumeFinishedListener, whose outcome is only logged.
					mPurchaseListener.onPurchaseSuccess(purchase.getSku());
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess())
			{
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			else
			{
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure())
			{
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Consume any owned consumable SKUs
			for (int i = 0; i < mConsumeSkuList.size(); i++)
			{
				// Each listed SKU is looked up separately; those not owned return null and are
				// skipped.
				Purchase gasPurchase = inventory.getPurchase(mConsumeSkuList.get(i));
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
				{
					Log.d(TAG, "We have purchase. Consuming it.");
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Handles the result of other activities
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Must be called from the Activity's onActivityResult so the flow started with RC_REQUEST
		// can finish, and it requires initPayment to have run.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	void complain(String message)
	{
		Log.e(TAG, "**** ZensabexPayment Error: " + message);
	}
	
	public interface OnPurchaseListener
	{
		public void onPurchaseSuccess(String productid);
		
		public void onPurchaseFail(String productid);
	}
	
	public void purchase(String productId, OnPurchaseListener listener)
	{
		// Only one listener is held, so a second purchase replaces the listener of any flow still
		// pending.
		mPurchaseListener = listener;
		
		try  
        {  
            // An empty string is passed as the developer payload.
            mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST,  
                    mPurchaseFinishedListener, "");  
        }  
        catch (Exception e)  
        {  
            Log.e(TAG, "purchase error: " + e.getMessage());  
            // An exception while launching is reported with an empty product id, not the requested
            // one.
            if (mPurchaseListener != null)  
            	mPurchaseListener.onPurchaseFail("");  
        } 
	}
}
