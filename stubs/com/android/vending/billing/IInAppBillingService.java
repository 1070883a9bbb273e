// Stand-in for the Play Store's in-app billing service: it lists the game's five SKUs with a price each and
// answers every purchase unpaid (response 1), unless a test's own call to setPaid has set it paid. A paid
// purchase stays owned until consumed. It makes no key and checks no signature.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IInAppBillingService {
    private static final Map<String, String> PRICES = new LinkedHashMap<>();
    static {
        PRICES.put("com.eldato.dawnofmagic.5000g", "$0.99");
        PRICES.put("com.eldato.dawnofmagic.17000g", "$2.99");
        PRICES.put("com.eldato.dawnofmagic.30000g", "$4.99");
        PRICES.put("com.eldato.dawnofmagic.65000g", "$9.99");
        PRICES.put("com.eldato.dawnofmagic.150000g", "$19.99");
    }
    private static boolean paid = false;
    /** Owned purchases: SKU to {purchase data, signature, token}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static int orders = 0;

    /** For tests only: whether the buyer pays. */
    public static void setPaid(boolean paid) {
        IInAppBillingService.paid = paid;
    }

    /** DETAILS_LIST holds the JSON details of the SKUs in ITEM_ID_LIST that the store lists. */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (PRICES.containsKey(sku)) {
                details.add(json("productId", sku, "type", type, "price", PRICES.get(sku)));
            }
        }
        Bundle answer = new Bundle();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** The buyer's answer to the purchase screen: RESPONSE_CODE (4 unknown, 7 owned), and when paid its data and signature. */
    public synchronized Bundle buy(String packageName, String sku) {
        Bundle answer = new Bundle();
        int response = !PRICES.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : paid ? 0 : 1;
        answer.putInt("RESPONSE_CODE", response);
        if (response == 0) {
            String token = UUID.randomUUID().toString();
            String data = json("orderId", "GPA.0000-" + (++orders), "packageName", packageName, "productId", sku,
                    "purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseToken", token);
            String[] purchase = {data, sign(data), token};
            owned.put(sku, purchase);
            answer.putString("INAPP_PURCHASE_DATA", purchase[0]);
            answer.putString("INAPP_DATA_SIGNATURE", purchase[1]);
        }
        return answer;
    }

    public synchronized Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** 0 when the purchase of that token was owned and is now consumed, else 8. */
    public synchronized int consumePurchase(String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[2].equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }

    private static String json(String... namesAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put(namesAndValues[i], namesAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A digest of the data stands for the store's signature. */
    private static String sign(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
