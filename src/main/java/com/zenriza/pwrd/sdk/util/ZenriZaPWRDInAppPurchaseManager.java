/*
 * Runs one Google Play in-app purchase at a time. pay first registers the order with the server,
 * while nextPay skips that step, and both post a message so the billing work runs through
 * mHandler. startPay sets up IabHelper once and then queries the inventory: owned purchases in
 * state 0 are confirmed with the server, and only an empty inventory launches a new purchase flow
 * with an "orderNumber:price" payload. A completed purchase of the current product in state 0 has
 * its Google price details fetched, is confirmed with the server and is then consumed, and each
 * outcome is sent as a broadcast on the platform's receiver action. The loading dialog covers the
 * whole sequence and closes on failure, after consumption, or when any broadcast on that action
 * arrives; the Context must be an Activity, and handleActivityResult and onDestroy must be
 * forwarded by the host.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.util.pay.Inventory;
import com.zenriza.pwrd.sdk.util.pay.Purchase;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;
import com.zenriza.pwrd.sdk.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class ZenriZaPWRDInAppPurchaseManager {
	/**
	 * Created in the constructor; onDestroy disposes it and sets it to null.
	 */
	IabHelper mHelper;
	private LoadingDialog loadingDialog;
	private Context mContext;
	/**
	 * Set to true only after setup succeeds, so later payments skip startSetup and go straight to
	 * the inventory query; nothing in this class sets it back to false.
	 */
	private boolean init_flage = false;
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	/**
	 * These three are written only by getPrice, which runs only for a freshly completed purchase,
	 * so confirmations started from the inventory query send whatever the last getPrice left, or
	 * null if none has run.
	 */
	private String price_amount_micros;
	private String price_currency_code;
	private String googlePrice;
	
	/**
	 * The constructor registers the dismiss receiver, so each instance needs a matching onDestroy
	 * to unregister it.
	 */
	public ZenriZaPWRDInAppPurchaseManager(Context context) {
		this.mContext = context;
		loadingDialog = new LoadingDialog(context,((ZenriZaPwrdResourceUtil.getStyleId(context, "ritaipwrd_load_dialog"))));
		// Not cancelable, so only the code paths in this class can close it.
		loadingDialog.setCancelable(false);
		mHelper = new IabHelper(mContext);
		addBroadcastReceiver();
	}
	
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		mContext.registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}
	
	/**
	 * Overwritten by every pay or nextPay call and read later by the inventory, purchase and
	 * consume listeners, so a second call before the first flow ends changes what the first flow
	 * uses.
	 */
	private String mOrderNumber;
	private String mProductId;
	private String mPrice;

	/**
	 * Billing starts only when the server accepts the order (message 1); a server failure posts
	 * message 2, which just closes the dialog, and the error code is ignored. Posting to mHandler
	 * moves the work onto the handler's thread whatever thread the network callback uses.
	 */
	public void pay(String orderNumber, String productId, String price) {
		mOrderNumber = orderNumber;
		mProductId = productId;
		mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		ZenriZaPwrdNetWorkRoute.getInstance().initOrder(mContext,
				orderNumber, productId, price,
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

					@Override
					public void paySuccess() {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

					@Override
					public void payFail(int error) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * Same as pay but with no server order step: it posts message 1 at once, so the order must
	 * already exist on the server.
	 */
	public void nextPay(String orderNumber, String productId, String price) {
		mOrderNumber = orderNumber;
		mProductId = productId;
		mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	

	/**
	 * Message codes: 1 starts billing, 2 closes the dialog, 3 consumes the Purchase carried in
	 * msg.obj. Built with the no-argument constructor, it runs on the looper of the thread that
	 * created this manager.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startPay();
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 3:
				mHelper.consumeAsync((Purchase) msg.obj,
						mConsumeFinishedListener);
				break;

			default:
				break;
			}
		};
	};

	private void dissloadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Reacts to every intent on the platform action whatever its type extra, including the
	 * broadcasts this class sends itself, so each of those also closes the dialog.
	 */
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			dissloadingDialog();
		}
		
	}
	
	/**
	 * Passed as the request code to launchPurchaseFlow.
	 */
	static final int RC_REQUEST = 10001;
	
	
	/**
	 * Setup is asynchronous and done only once. If it fails, the dialog closes and no broadcast is
	 * sent, so listeners get no result for that attempt.
	 */
	private void startPay() {
		LogUtil.debugLog("开始支付-----------------");
		LogUtil.debugLog("Starting setup.");
		if(init_flage){	
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}else{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LogUtil.debugLog("Setup finished.");
					if (!result.isSuccess()) {
						LogUtil.debugLog("Problem setting up in-app billing: "
								+ result);
						dissloadingDialog();
						return;
					}
					LogUtil.debugLog("Setup successful. Querying inventory.");
					init_flage = true;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	/**
	 * Asks the billing service directly, and synchronously, for the single SKU mProductId and
	 * copies the price, currency code and micros into the fields confirmOrder sends. If several
	 * entries come back, the last one wins; a RemoteException or JSON error leaves the earlier
	 * values in place. Setup must have finished, because it uses mHelper.getService().
	 */
	private void getPrice(){	
	    ArrayList<String> skus = new ArrayList<String>();
	    skus.add(mProductId);
		IInAppBillingService billingservice = mHelper.getService();
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);
		LogUtil.debugLog("-------------querySkus = "+querySkus+"-----------------");
		try {
			Bundle skuDetails = billingservice.getSkuDetails(3, AppUtil.getPackageName(mContext),"inapp", querySkus);
			LogUtil.debugLog("-------------skuDetails = "+skuDetails+"-----------------");
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			if( responseList != null ){
				
				LogUtil.debugLog("-------------responseList = "+responseList+"-----------------");
				for (String thisResponse : responseList) {
					try {
						SkuDetails d = new SkuDetails(thisResponse);
						LogUtil.debugLog("-------------getPrice = "+d.getPrice()+"-----------------");
						
						price_amount_micros = d.getPrice_amount_micros();
						price_currency_code = d.getPrice_currency_code();
						googlePrice = d.getPrice();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// The developer payload has the form "orderNumber:price"; anything else is consumed without confirmation.
	private void confirmOrder(final Purchase purchase) {
		String develop = purchase.getDeveloperPayload();
		if (develop != null && develop.contains(":")) {
			String[] list = develop.split(":");
			// Example: the payload "A:B:C" has three parts, so it is consumed straight away
			// without the server call.
			if (list.length != 2) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = purchase;
				mHandler.sendMessage(msg);
			} else {
			
				// Sends the order number and price taken from the payload, the receipt data and
				// the Google price fields; the purchase is consumed only after the server accepts.
				ZenriZaPwrdNetWorkRoute.getInstance().confirmOrder(mContext, list[0], purchase.getOriginalJson(), purchase.getSignature(),
						purchase.getSku(),list[1],purchase.getToken(),purchase.getPurchaseState()+"",googlePrice,
						price_currency_code,price_amount_micros,
						new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

							@Override
							public void paySuccess() {
								Message msg = new Message();
								msg.what = 3;
								msg.obj = purchase;
								mHandler.sendMessage(msg);
								// The conversion is reported with mPrice, the current payment's
								// price, not the price parsed from the payload.
								AdWordsConversionReporter.reportWithConversionId(mContext,
										mContext.getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "ad_words_id")),
										mContext.getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "ad_words_pay_key")),
										mPrice, true);
							}

							@Override
							public void payFail(int error) {
								// The purchase stays owned and unconsumed, so a later inventory
								// query returns it and confirmOrder runs again. The 10010
								// broadcast also closes the dialog through the inner receiver.
								mHandler.sendEmptyMessage(2);
								Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								intent.putExtra("type",10010);	
								mContext.sendBroadcast(intent);
							}

						});
			}
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = purchase;
			mHandler.sendMessage(msg);
		}

	}

	
	
	/**
	 * Any owned purchase blocks a new one: when the inventory is not empty, each purchase in state
	 * 0 is confirmed, others are skipped, and no purchase flow starts.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogUtil.debugLog("Query inventory finished.");
			if (result.isFailure()) {
				LogUtil.debugLog("Failed to query inventory: " + result);
				dissloadingDialog();
				return;
			}else {
				LogUtil.debugLog("Query inventory was successful.");
				ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) inventory.getAllPurchases();

				if(purchaseList.size()>0) {
	                for (int i = 0; i <purchaseList.size() ; i++) {	                	
		                Purchase gasPurchase = purchaseList.get(i);
						LogUtil.debugLog(	"We have gas. Consuming it......."+
								gasPurchase.getOriginalJson());
							
						if(gasPurchase.getPurchaseState() == 0){
							confirmOrder(gasPurchase);
						}	
	                }	
				}else{
				    LogUtil.debugLog("--开始支付......");
				    // Example: order "A12" and price "4.99" give the payload "A12:4.99", which
				    // confirmOrder splits back into its two parts.
				    String develop = mOrderNumber+":"+mPrice;
					// The cast needs the manager to have been built with an Activity as its
					// Context.
					mHelper.launchPurchaseFlow((Activity)mContext, mProductId, RC_REQUEST,
							mPurchaseFinishedListener, develop);
				}
			}
		}
	};

	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.debugLog("Purchase finished: " + result + ", purchase: "
					+ purchase);

			// The platform sync flag is set before the result is checked, so it is set on success
			// and on failure alike.
			RITAIPWRDPlatform.getInstance().sync = true;

			// Any failure, cancellation included, is broadcast as 10013.
			if (result.isFailure()) {
				Intent intent = new Intent(
						RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10013);
				mContext.sendBroadcast(intent);
				LogUtil.debugLog("Constant.PAY_CANCEL");
				dissloadingDialog();
				return;
			}

			// Only the current product in state 0 goes on; getPrice runs first so the Google price
			// fields are current when confirmOrder reads them.
			if (purchase.getSku().equals(mProductId)) {
				if (purchase.getPurchaseState() == 0) {
					LogUtil.debugLog("mOriginalJson="+purchase.getOriginalJson());
					getPrice();
					confirmOrder(purchase);
				}

			}

		}
	};

	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.debugLog("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// The dialog is closed before either outcome is reported.
			dissloadingDialog();
			if (result.isSuccess()) {
				LogUtil.debugLog("mOriginalJson="+purchase.getOriginalJson());
				// A successful consume is broadcast as 10009 only when the SKU equals the current
				// mProductId; a consumed leftover purchase of another product sends nothing.
				if (purchase.getSku().equals(mProductId)) {
					
					LogUtil.debugLog("消除成功 这里面显示 支付成功.........");
					Intent intent = new Intent(
							RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10009);
					mContext.sendBroadcast(intent);
				}

			} else {
				LogUtil.debugLog("Error while consuming: " + result);
				Intent intent = new Intent(
						RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type",10010);	
				mContext.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Call this from the host activity's onActivityResult so the helper can finish the purchase
	 * flow; the helper's answer is returned unchanged.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtil.debugLog("requestCode ＝ " + requestCode);
		LogUtil.debugLog("resultCode ＝ " + resultCode);
		LogUtil.debugLog("data ＝ " + data);
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		LogUtil.debugLog("====onDestroy======");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// unregisterReceiver throws if the receiver is not registered, for example on a second
		// onDestroy; the exception is swallowed.
		try {
			if (zenriZaBroadcastReceiver != null) {
				mContext.unregisterReceiver(zenriZaBroadcastReceiver);
			}
		} catch (Exception e) {
		}

	}
}
