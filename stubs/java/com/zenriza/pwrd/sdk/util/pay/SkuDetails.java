// Stand-in for Google's Play Billing v3 sample client class SkuDetails (TrivialDrive util), moved into this package,
// with the price_amount_micros / price_currency_code getters this product added.
package com.zenriza.pwrd.sdk.util.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String mItemType;
	String mSku;
	String mType;
	String mPrice;
	String mPriceAmountMicros;
	String mPriceCurrencyCode;
	String mTitle;
	String mDescription;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		this(IabHelper.ITEM_TYPE_INAPP, jsonSkuDetails);
	}

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mPriceAmountMicros = o.optString("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getPrice() { return mPrice; }
	public String getPrice_amount_micros() { return mPriceAmountMicros; }
	public String getPrice_currency_code() { return mPriceCurrencyCode; }

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
