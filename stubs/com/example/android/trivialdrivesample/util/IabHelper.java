// Stand-in for the in-app billing helper: it talks to the stand-in store (IInAppBillingService) and answers
// its listeners on the main thread. It makes no key and checks no signature.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

public class IabHelper {
    static final int BAD_RESPONSE = -1002;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private String mPurchaseData;
    private String mDataSignature;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored here, whereas the real helper keeps it to check each purchase's
     * signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mMainHandler.post(new Runnable() {
            public void run() {
                mService = new IInAppBillingService();
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public IInAppBillingService getService() {
        return mService;
    }

    /**
     * The real helper queries on a background thread and reports on the UI thread, while this stub
     * does everything on the main looper.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mMainHandler.post(new Runnable() {
            public void run() {
                if (mService == null) {
                    return;
                }
                Bundle owned = mService.getPurchases(mContext.getPackageName());
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                Inventory inventory = new Inventory();
                for (int i = 0; i < data.size(); i++) {
                    inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                }
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** The stand-in store answers its purchase screen at once; the answer comes back as its activity result would. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        handleActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(mService.buy(mContext.getPackageName(), sku)));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        int response = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
            return true;
        }
        mPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        mDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(mPurchaseData, mDataSignature));
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mMainHandler.post(new Runnable() {
            public void run() {
                if (mService == null) {
                    return;
                }
                int response = mService.consumePurchase(mContext.getPackageName(), purchase.getToken());
                listener.onConsumeFinished(purchase, new IabResult(response, "Consume of sku " + purchase.getSku()));
            }
        });
    }

    /**
     * The real helper also unbinds the billing service from the context, while this stub only logs
     * and drops its references.
     */
    public void dispose() {
        Log.d("IabHelper", "Disposing.");
        mService = null;
        mPurchaseListener = null;
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public String getDataSignature() {
        return mDataSignature;
    }
}
