// Stand-in for Google's Play Billing v3 sample client class IabHelper (TrivialDrive util), moved into this package
// (constructed without a key, with getService()). It talks to the local store stand-in
// com.android.vending.billing.LocalInAppBillingService, whose purchases answer unpaid unless a test picks otherwise.
package com.zenriza.pwrd.sdk.util.pay;

import java.util.ArrayList;

import org.json.JSONException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.LocalInAppBillingService;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String ITEM_TYPE_INAPP = "inapp";

	boolean mSetupDone = false;
	boolean mDisposed = false;
	String mDebugTag = "IabHelper";
	Context mContext;
	IInAppBillingService mService;
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The request code and listener of the purchase flow in progress
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IInAppBillingService getService() {
		return mService;
	}

	/** Connects to the (local) billing service and checks that in-app billing v3 is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
		mService = LocalInAppBillingService.getInstance();
		IabResult result;
		try {
			int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Error checking for billing v3 support.");
			} else {
				mSetupDone = true;
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
			}
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
		}
		final IabResult answer = result;
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onIabSetupFinished(answer);
				}
			});
		}
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
		mContext = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts the purchase; the store has no buy screen here, so its answer is handed to handleActivityResult as the
	 * screen's result would be (on the main looper).
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK && response != BILLING_RESPONSE_RESULT_USER_CANCELED) {
				logError("Unable to buy item, Error response: " + getResponseDesc(response));
				result = new IabResult(response, "Unable to buy item");
				if (listener != null) listener.onIabPurchaseFinished(result, null);
				return;
			}
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = ITEM_TYPE_INAPP;
			final int code = requestCode;
			final int resultCode = response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
			final Intent data = new Intent().putExtras(buyIntentBundle);
			mHandler.post(new Runnable() {
				public void run() {
					handleActivityResult(code, resultCode, data);
				}
			});
		} catch (RemoteException e) {
			logError("RemoteException while launching purchase flow for sku " + sku);
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			if (listener != null) listener.onIabPurchaseFinished(result, null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		IabResult result;
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		checkNotDisposed();
		checkSetupDone("handleActivityResult");

		if (data == null) {
			logError("Null data in IAB activity result.");
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
			listener.onIabPurchaseFinished(result, null);
			return true;
		}

		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				logError("BUG: either purchaseData or dataSignature is null.");
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
				listener.onIabPurchaseFinished(result, null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (JSONException e) {
				logError("Failed to parse purchase data.");
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				listener.onIabPurchaseFinished(result, null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(responseCode, "Problem purchashing item.");
			listener.onIabPurchaseFinished(result, null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			listener.onIabPurchaseFinished(result, null);
		} else {
			logError("Purchase failed. Result code: " + Integer.toString(resultCode) + ". Response: " + getResponseDesc(responseCode));
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			listener.onIabPurchaseFinished(result, null);
		}
		return true;
	}

	/** Queries the owned purchases; the listener is called on the main looper. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		final Inventory inv = new Inventory();
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		try {
			int r = queryPurchases(inv);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(r, "Error refreshing inventory (querying owned items).");
			}
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		final IabResult answer = result;
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onQueryInventoryFinished(answer, answer.isSuccess() ? inv : null);
				}
			});
		}
	}

	/** Consumes the purchase; the listener is called on the main looper. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		IabResult result;
		String token = purchase.getToken();
		String sku = purchase.getSku();
		if (token == null || token.equals("")) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + sku + " " + purchase);
		} else {
			try {
				int response = mService.consumePurchase(3, mContext.getPackageName(), token);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
				} else {
					result = new IabResult(response, "Error consuming sku " + sku);
				}
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
			}
		}
		final IabResult answer = result;
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onConsumeFinished(purchase, answer);
				}
			});
		}
	}

	public static String getResponseDesc(int code) {
		String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
				+ "-1010:Invalid consumption attempt").split("/");
		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
			else return String.valueOf(code) + ":Unknown IAB Helper Error";
		} else if (code < 0 || code >= iab_msgs.length) {
			return String.valueOf(code) + ":Unknown";
		} else {
			return iab_msgs[code];
		}
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void checkNotDisposed() {
		if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		} else {
			logError("Unexpected type for bundle response code: " + o.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
		}
	}

	int getResponseCodeFromIntent(Intent i) {
		Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		} else {
			logError("Unexpected type for intent response code: " + o.getClass().getName());
			throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
		}
	}

	int queryPurchases(Inventory inv) throws JSONException, RemoteException {
		Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = getResponseCodeFromBundle(ownedItems);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
				|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
				|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
			logError("Bundle returned from getPurchases() doesn't contain required fields.");
			return IABHELPER_BAD_RESPONSE;
		}
		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		for (int i = 0; i < purchaseDataList.size(); ++i) {
			inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	void logError(String msg) {
		Log.e(mDebugTag, "In-app billing error: " + msg);
	}
}
