// Stand-in for the Play Store's in-app billing service behind IInAppBillingService: nobody pays here, so a purchase
// answers USER_CANCELED unless a test's own call to setNextPurchaseResponse picks the answer of the next one.
package com.android.vending.billing;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.util.Base64;

public final class LocalInAppBillingService implements IInAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final LocalInAppBillingService INSTANCE = new LocalInAppBillingService();

	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	// owned purchases (not consumed yet): sku -> {purchase data, signature}
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int nextPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;
	private KeyPair keyPair;

	private LocalInAppBillingService() {
	}

	public static LocalInAppBillingService getInstance() {
		return INSTANCE;
	}

	/** Test call: the answer of the next purchase only (BILLING_RESPONSE_RESULT_OK makes it paid). */
	public synchronized void setNextPurchaseResponse(int responseCode) {
		nextPurchaseResponse = responseCode;
	}

	/** A product of the store's catalogue, as getSkuDetails lists it. */
	public synchronized void addProduct(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
		JSONObject o = new JSONObject();
		try {
			o.put("productId", sku);
			o.put("type", "inapp");
			o.put("price", price);
			o.put("price_amount_micros", priceAmountMicros);
			o.put("price_currency_code", priceCurrencyCode);
			o.put("title", sku);
			o.put("description", sku);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		products.put(sku, o);
	}

	/** The purchase data (JSON) of the purchases owned and not consumed. */
	public synchronized ArrayList<String> getOwnedPurchases() {
		ArrayList<String> list = new ArrayList<String>();
		for (String[] p : owned.values()) {
			list.add(p[0]);
		}
		return list;
	}

	/** Public key (X.509, Base64) that checks the purchase signatures. */
	public synchronized String getPublicKey() {
		return Base64.encodeToString(keyPair().getPublic().getEncoded(), Base64.NO_WRAP);
	}

	public synchronized void reset() {
		products.clear();
		owned.clear();
		nextPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null) {
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			JSONObject o = products.get(sku);
			if (o != null) {
				details.add(o.toString());
			}
		}
		answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/** There is no buy screen: the answer carries what that screen would return (INAPP_PURCHASE_DATA/_SIGNATURE when paid). */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		int response = nextPurchaseResponse;
		nextPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;
		if (response == BILLING_RESPONSE_RESULT_OK && owned.containsKey(sku)) {
			response = BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
		}
		answer.putInt("RESPONSE_CODE", response);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return answer;
		}
		JSONObject o = new JSONObject();
		try {
			o.put("orderId", "GPA.LOCAL-" + UUID.randomUUID());
			o.put("packageName", packageName);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", developerPayload);
			o.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
			return answer;
		}
		String data = o.toString();
		String signature = sign(data);
		owned.put(sku, new String[] { data, signature });
		answer.putString("INAPP_PURCHASE_DATA", data);
		answer.putString("INAPP_DATA_SIGNATURE", signature);
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			items.add(e.getKey());
			data.add(e.getValue()[0]);
			signatures.add(e.getValue()[1]);
		}
		answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			try {
				if (new JSONObject(e.getValue()[0]).optString("purchaseToken").equals(purchaseToken)) {
					owned.remove(e.getKey());
					return BILLING_RESPONSE_RESULT_OK;
				}
			} catch (JSONException ex) {
				return BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private KeyPair keyPair() {
		if (keyPair == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				keyPair = generator.generateKeyPair();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return keyPair;
	}

	private String sign(String data) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keyPair().getPrivate());
			s.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
