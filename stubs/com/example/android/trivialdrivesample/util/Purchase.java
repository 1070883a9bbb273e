// Stand-in for the billing helper's purchase: the store's purchase data (JSON) and its signature.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A missing productId or purchaseToken, or bad JSON, throws IllegalArgumentException, whereas the
 * sample's Purchase throws JSONException and reads absent fields as empty.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        try {
            JSONObject o = new JSONObject(jsonPurchaseInfo);
            mSku = o.getString("productId");
            mToken = o.getString("purchaseToken");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad purchase data: " + jsonPurchaseInfo, e);
        }
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
