/*
 * Runs the game's Cocos2d-x activity and gives the native layer static bridge methods for Google
 * Play in-app billing, Google sign-in with Saved Games snapshots, analytics events and Chartboost
 * ads. onCreate stores the one activity instance in lkContext, and most static methods reach their
 * state through it, so they need onCreate to have run first. A purchase goes from buyIap through
 * the purchase listener to consumption, which sets payStatus and reports revenue. The native side
 * then polls payStatus and the order id. Cloud saves work the same polled way: a sign-in result
 * builds the snapshots client, a save opens and commits a snapshot, and a load holds the opened
 * snapshot until loadFromSnapshot() writes it to a file.
 */
package com.eldato.dawnofmagic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.lakoo.IOManager;
import org.lakoo.MailChimp;

public class dawnofmagic extends Cocos2dxActivity {
// Firebase,Google Analytics
private FirebaseAnalytics mFirebaseAnalytics;
/**
 * Google Analytics tracker, created in onCreate; every later send assumes it is non-null.
 */
private Tracker mTracker;
/**
 * One-shot flag: set on each successful sign-in and cleared by the first call to
 * isGoogleApiConnectSuccessFromTheMoment().
 */
private static boolean isGoogleApiConnectSuccessFromTheMoment = false;
/**
 * Set by a successful sign-in and cleared again when the sign-out started in onStop completes.
 */
private static boolean isGoogleApiConnectSuccess = false;
private static final String TAG = dawnofmagic.class.getSimpleName();
/**
 * Single activity instance behind getLKContext(); it stays null until onCreate assigns it.
 */
public static dawnofmagic lkContext = null;
/**
 * Set when the back press reaches the activity; the native side consumes it once through
 * isKeyCodeBackFromTheMoment().
 */
static boolean isKeyCodeBack = false;
Window window;
/* True while a sign-in error is being resolved */
private boolean mResolvingError = false;
// LoadingDialog
ProgressDialog mLoadingDialog = null;
//IAP
public String iapsString = null;
/**
 * True only after billing setup has succeeded; buyIap, initLocalPrice and getLocalPrice do nothing
 * useful while it is false.
 */
public boolean iap_is_ok = false;
/**
 * Billing helper created in initPayList; onDestroy disposes it and sets it to null, which the
 * async listeners check before using it.
 */
public IabHelper mHelper = null;
/**
 * Localized SKU details keyed by product id; it is created lazily on the background thread in
 * initLocalPrice and stays null until the store answers.
 */
public Map<String, SkuDetails> mSkuMap = null;
/**
 * Product ids split from iapsString and sent to the store in the price query.
 */
public ArrayList<String> mSkus = null;
//状态
final static int PAY_STATUS_NONE = 0;
/**
 * Pay states polled by the native side: PAYING while the purchase flow runs, then SUCCESS only
 * after consumption, or FAIL.
 */
final static int PAY_STATUS_PAYING = 1;
final static int PAY_STATUS_SUCCESS = 2;
final static int PAY_STATUS_FAIL = 3;
//IAP ITEM ID
final static int IAP_ITEM_ID1 = 35;
/**
 * Game-side item numbers 35 to 39, which getProductIdentifier maps to the five SKUs below in the
 * same order.
 */
final static int IAP_ITEM_ID2 = 36;
final static int IAP_ITEM_ID3 = 37;
final static int IAP_ITEM_ID4 = 38;
final static int IAP_ITEM_ID5 = 39;
/**
 * Store product ids. getUSDPrice prices these same ids from a fixed table.
 */
final static String IAP1 = "com.eldato.dawnofmagic.5000g";
final static String IAP2 = "com.eldato.dawnofmagic.17000g";
final static String IAP3 = "com.eldato.dawnofmagic.30000g";
final static String IAP4 = "com.eldato.dawnofmagic.65000g";
final static String IAP5 = "com.eldato.dawnofmagic.150000g";
//IAB相关
static final int RC_REQUEST = 10001; // arbitrary request code for the purchase dialog
//服务器订单ID
public int payOrderId = 0;
//状态
public int payStatus = PAY_STATUS_NONE;
//从Google Play获取已拥有的商品
IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
// Runs after setup. It consumes every purchase the store still lists as owned, so a purchase left
// unconsumed, for example after a crash before consumption, is consumed here and ends as
// PAY_STATUS_SUCCESS.
public void onQueryInventoryFinished(IabResult result,
Inventory inventory) {
Log.d(TAG, "Query inventory finished.");
// Have we been disposed of in the meantime? If so, quit.
if (getLKContext().mHelper == null)
return;
// Is it a failure?
if (result.isFailure()) {
complain("Failed to query inventory: " + result);
return;
}
Log.d(TAG, "Query inventory was successful.");
//如果购买了还没用的，在这里消化一下
List<String> purchaseSkusList = inventory.getAllOwnedSkus();
if (purchaseSkusList != null) {
for (int i = 0; i < purchaseSkusList.size(); i++) {
String sku = purchaseSkusList.get(i);
Purchase purchase = inventory.getPurchase(sku);
if (purchase != null) {
Log.d("consume", "We have gas. Consuming it."+"="+purchase);
getLKContext().mHelper.consumeAsync(purchase, mConsumeFinishedListener);
}
}
}
}
};
//消耗消息回调
IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
// Only a successful consumption marks the payment as successful; it then reports the sale to
// Google Analytics, Firebase and MailChimp.
public void onConsumeFinished(Purchase purchase, IabResult result) {
Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
if (result.isSuccess()) {
getLKContext().payStatus = PAY_STATUS_SUCCESS;
// Google Analysis
{
// A unique key for this transaction.
String transId = ("" + (new Date()).getTime()); //暂时使用当前时间做为唯一ID
// Fixed USD price for the SKU; an id outside the table gives 0, so the reported revenue would be
// 0.
float price = getUSDPrice(purchase.getSku());
// Add the transaction info.
getLKContext().mTracker.send(new HitBuilders.TransactionBuilder()
.setTransactionId(transId)
.setAffiliation("Google Play Store")
.setRevenue(price)
.setTax(0)
.setShipping(0)
.setCurrencyCode("USD")
.build());
// Track the item associated with the transaction.
getLKContext().mTracker.send(new HitBuilders.ItemBuilder()
.setTransactionId(transId)
.setName(purchase.getSku())
.setSku(purchase.getSku())
.setCategory("IAB")
.setPrice(price)
.setQuantity(1)
.setCurrencyCode("USD")
.build());
}
// Firebase
{
Bundle params = new Bundle();
params.putDouble(FirebaseAnalytics.Param.VALUE, getUSDPrice(purchase.getSku()));
params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
// The Firebase event uses the SKU as its transaction id, while the Analytics hit above uses the
// timestamp.
params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getSku());
mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
}
// MailChimp
MailChimp.sendInfoToMailChimp(true);
}
else {
// A failed consumption leaves the purchase owned, so the inventory query at the next setup tries
// to consume it again.
getLKContext().payStatus = PAY_STATUS_FAIL;
complain("Error while consuming: " + result);
}
}
};
//购买完成回调
IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
// The purchase result arrives through onActivityResult, which hands it to
// mHelper.handleActivityResult.
public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
if (result.isFailure()) {
getLKContext().payStatus = PAY_STATUS_FAIL;
complain("Error purchasing: " + result);
return;
}
Log.d(TAG, "Purchase successful.");
// Success here does not set PAY_STATUS_SUCCESS yet; the item is consumed first, and the consume
// listener sets the final status.
getLKContext().mHelper.consumeAsync(purchase, getLKContext().mConsumeFinishedListener);
}
};
/**
 * lkContext must be assigned before initPayList, because initPayList and its callbacks read
 * everything through getLKContext().
 */
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
lkContext = this;
//IAP初始化
initPayList();
//隐藏系统UI
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
hideSystemUI();
} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
// Hide the status bar.
window = this.getWindow();
WindowManager.LayoutParams attrs = window.getAttributes();
attrs.systemUiVisibility = View.STATUS_BAR_HIDDEN;
window.setAttributes(attrs);
}
// Chartboost start
// Configure Chartboost
String appId = "YOUR_CHARTBOOST_APP_ID";
String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
Chartboost.startWithAppId(this, appId, appSignature);
Chartboost.setImpressionsUseActivities(true);
Chartboost.onCreate(this);
// Chartboost end
//-----------Google Play----------------------------
String strGoogleApiKeyFromManifest = getMetaStringValue(this, "google_api_key");
String strFirebaseDatabaseUrlFromManifest = getMetaStringValue(this, "firebase_database_url");
String strGoogleAppIDFromManifest = getMetaStringValue(this, "google_app_id");
String strGoogleStorageBucketFromManifest = getMetaStringValue(this, "google_storage_bucket");
FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
.setApiKey(strGoogleApiKeyFromManifest)
.setApplicationId(strGoogleAppIDFromManifest)
.setDatabaseUrl(strFirebaseDatabaseUrlFromManifest)
.setGcmSenderId(getMetaStringValue(this, "gcm_defaultSenderId"))
.setStorageBucket(strGoogleStorageBucketFromManifest)
.build();
// Looks for an existing default FirebaseApp so the default app is not initialized a second time,
// for example when the activity is created again in the same process.
List <FirebaseApp> firebaseApps = FirebaseApp.getApps(this);
boolean bFound = false;
Iterator<FirebaseApp> it = firebaseApps.iterator();
while (it.hasNext())
{
FirebaseApp firebaseApp = it.next();
if (firebaseApp.getName().equals(FirebaseApp.DEFAULT_APP_NAME))
{
bFound = true;
}
}
if (!bFound){FirebaseApp.initializeApp(this, firebaseOptions);}
mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
// Firebase
// Google Analytics
GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplication());
// Version string from getAppVersionName, such as "1.2.15" for versionName "1.2" and versionCode
// 15.
mTracker = analytics.newTracker(R.xml.global_tracker);
mTracker.setAppName("Dawn of Magic(Android)");
mTracker.setAppVersion(getAppVersionName());
// 如果是第一次激活，发起Activation消息.
SharedPreferences setting = getLKContext().getSharedPreferences("SP", MODE_PRIVATE);
SharedPreferences.Editor editor = setting.edit();
// The flag defaults to true, so the Activation event is sent once per install. It is committed to
// false before the events are sent.
if (setting.getBoolean("FIRST_ACTIVATION", true)) {
editor.putBoolean("FIRST_ACTIVATION", false);
editor.commit();
// Firebase
Bundle params = new Bundle();
params.putString("Category", "Base");
mFirebaseAnalytics.logEvent("Activation", params);
// Google Analytics
mTracker.send(new HitBuilders.EventBuilder()
.setCategory("Base")
.setAction("Activation")
.build());
}
}
//------------Google Play----------------------------
public static String getMetaStringValue(Activity activity, String strMetaKey)
{
// Checks the application meta-data bundle first, then falls back to a string resource with the
// same name. An unknown package returns null, and a key found in neither place makes getString
// throw Resources.NotFoundException because getIdentifier returns 0.
String strMetaValue = null;
try
{
ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
if ((appInfo != null) && (appInfo.metaData != null))
{
Object object = appInfo.metaData.get(strMetaKey);
if (object != null)
{
strMetaValue = object.toString();
}
}
}
catch (PackageManager.NameNotFoundException e)
{
return null;
}
if (strMetaValue == null)
{
strMetaValue = activity.getString(activity.getResources().getIdentifier(strMetaKey, "string", activity.getPackageName()));
}
return strMetaValue;
}
// Google Play
public static boolean isGooglePlayServicesAvailable() {
// Any result other than SUCCESS, including an outdated or disabled Play Services, counts as
// unavailable, and that turns off billing and sign-in.
GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
return ((apiAvailability.isGooglePlayServicesAvailable(getLKContext()) == ConnectionResult.SUCCESS));
}
/**
 * Returns null until onCreate has run.
 */
public static dawnofmagic getLKContext() {
return lkContext;
}
@SuppressLint("NewApi")
private void hideSystemUI() {
// The flags are applied again from onWindowFocusChanged, so the bars hide again after a dialog or
// an app switch has brought them back.
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
// This work only for android 4.4+
//Set the content to appear under the system bars(status bar, navigate bar) so that the
//content does not resize when the system bars are hidden and shown.
getLKContext().getWindow().getDecorView().setSystemUiVisibility(
View.SYSTEM_UI_FLAG_LAYOUT_STABLE
| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
// Hide navigation bars
| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
}
}
public static String getAppVersionName() {
String appVersionName = "";
try {
PackageInfo pi = getLKContext().getPackageManager().getPackageInfo(getLKContext().getPackageName(), 0);
// Joins versionName and versionCode with a dot. The joined string is never empty, so it is
// returned; an exception from the package lookup ends in the empty string.
appVersionName = pi.versionName + "." + pi.versionCode;
if (appVersionName != null && appVersionName.length() > 0) {
return appVersionName;
}
return "";
} catch (Exception e) {
Log.e("VersionInfo", "Exception", e);
}
return appVersionName;
}
//-----------Google Play--------------------
@Override
protected void onStart() {
super.onStart();
// Each start launches the sign-in intent again, but only after googleApiClientInit has created the
// client; onStop signs out, so every return to the foreground needs a fresh sign-in.
googleApiClientConnect();
// Google Analytics start
mTracker.send(new HitBuilders.EventBuilder()
.setCategory("Base")
.setAction("OnStart")
.build());
// Google Analytics end
// Firebase
Bundle params = new Bundle();
params.putString("Category", "Base");
mFirebaseAnalytics.logEvent("OnStart", params);
Chartboost.onStart(this);
}
@Override
protected void onStop() {
// The sign-out completes later. Only then are the snapshots client and the connect flag cleared,
// so a save that started earlier may still find the client set.
super.onStop();
// Sign out of Google when the activity stops
if (mGoogleSignInClient != null) {
mGoogleSignInClient.signOut().addOnCompleteListener(this,
new OnCompleteListener<Void>() {
@Override
public void onComplete(@NonNull Task<Void> task) {
mSnapshotsClient = null;
isGoogleApiConnectSuccess = false;
}
});
}
Chartboost.onStop(this);
}
@Override
protected void onResume() {
super.onResume();
Chartboost.onResume(this);
}
@Override
protected void onPause() {
super.onPause();
Chartboost.onPause(this);
}
@Override
public void onDestroy() {
super.onDestroy();
Log.d(TAG, "Destroying helper.");
// Disposing the helper and setting it to null makes the billing listeners that are still pending
// return early.
if (mHelper != null) {
mHelper.dispose();
mHelper = null;
}
Chartboost.onDestroy(this);
}
@Override
public void onBackPressed() {
// Chartboost gets the first chance to handle back, for example to close an open ad. Only otherwise
// is the flag set and the default handling run.
if (Chartboost.onBackPressed())
return;
else {
isKeyCodeBack = true;
super.onBackPressed();
}
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
super.onWindowFocusChanged(hasFocus);
if (hasFocus) {
hideSystemUI();
}
}
///项目生命周期
@Override
protected void onSaveInstanceState(Bundle outState) {
super.onSaveInstanceState(outState);
}
@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
// Does not restore in place: it schedules a fresh launch 100 ms later through AlarmManager and
// then exits the process, so a restored activity is replaced by a cold start.
super.onRestoreInstanceState(savedInstanceState);
Intent intent = new Intent(this, dawnofmagic.class);
PendingIntent restartIntent = PendingIntent.getActivity(this, 123457, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 0.1秒钟后重启应用
System.exit(0);
}
//-----------Chartboost--------------------
public static void showChartboostInterstitial() {
// Does nothing until the activity exists. The location strings name where in the game the ad is
// shown.
if (getLKContext() != null) {
Chartboost.showInterstitial("Main Menu");
}
}
public static void showChartboostMoreApps() {
if (getLKContext() != null) {
Chartboost.showMoreApps("Home Screen");
}
}
//-----------Chartboost--------------------
//-----------IAP--------------------
public static void initPayList() {
// Without Play Services, mHelper stays null and iap_is_ok stays false, so buyIap and the price
// lookups return early.
if (!isGooglePlayServicesAvailable()) {
return;
}
// Comma-joined id list, later split again in initLocalPrice.
getLKContext().iapsString =IAP1+","+IAP2+","+IAP3+","+IAP4+","+IAP5;
/* The app-specific public key from the Google Play Developer Console,
used to verify purchase signatures. */
String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
// Create the helper, passing it our context and the public key to verify signatures with
Log.d(TAG, "Creating IAB helper.");
getLKContext().mHelper = new IabHelper(getLKContext(), base64EncodedPublicKey);
// enable debug logging (for a production application, you should set this to false).
getLKContext().mHelper.enableDebugLogging(true);
// Start setup. This is asynchronous and the specified listener
// will be called once setup completes.
Log.d(TAG, "Starting setup.");
// Setup is asynchronous. On success it sets iap_is_ok, starts the price query, then queries
// inventory so that unconsumed purchases are consumed.
getLKContext().mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
public void onIabSetupFinished(IabResult result) {
Log.d(TAG, "Setup finished.");
if (!result.isSuccess()) {
// Oh noes, there was a problem.
getLKContext().iap_is_ok = false;
complain("Problem setting up in-app billing: " + result);
return;
}
// Have we been disposed of in the meantime? If so, quit.
if (getLKContext().mHelper == null)
return;
// IAB is fully set up. Now, let's get an inventory of stuff we own.
getLKContext().iap_is_ok = true;
initLocalPrice(getLKContext().iapsString);
Log.d(TAG, "Setup successful. Querying inventory.");
getLKContext().mHelper.queryInventoryAsync(getLKContext().mGotInventoryListener);
}
});
}
//从Google Play初始化支持商品列表
private static void initLocalPrice(String in_iapsString) {
// Builds mSkus from the comma list, for example five ids for the five packs, and asks the store
// for their details off the main thread.
if (!getLKContext().iap_is_ok) {
return;
}
Log.d(TAG, "initLocalPrice");
String[] itemIDs = in_iapsString.split(",");
getLKContext().mSkus = new ArrayList<String>();
for (int i = 0; i < itemIDs.length; i++) {
Log.d(TAG, "initLocalPrice:" + itemIDs[i]);
getLKContext().mSkus.add(itemIDs[i]);
}
// Uses the billing service that the helper bound during setup, so this must run only after a
// successful setup.
IInAppBillingService service = getLKContext().mHelper.getService();
Bundle querySkus = new Bundle();
querySkus.putStringArrayList("ITEM_ID_LIST", getLKContext().mSkus);
// getSkuDetails blocks on the store, so it runs off the main thread.
new Thread(new Runnable() {
public void run() {
try {
// Billing API version 3 with item type "inapp". Each entry of DETAILS_LIST is a JSON string parsed
// into SkuDetails.
Bundle skuDetails = service.getSkuDetails(3, getLKContext().getPackageName(), "inapp", querySkus);
ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
if (responseList != null) {
for (String thisResponse : responseList) {
try {
SkuDetails sku = new SkuDetails(thisResponse);
Log.d("google play:" + sku.getSku(), sku.getPrice());
if (getLKContext().mSkuMap == null) {
getLKContext().mSkuMap = new HashMap<String, SkuDetails>();
}
// Entries are added one at a time, so getLocalPrice can see some prices before others.
getLKContext().mSkuMap.put(sku.getSku(), sku);
} catch (JSONException e) {
e.printStackTrace();
}
}
}
} catch (RemoteException e1) {
e1.printStackTrace();
}
}
}).start();
}
public static String getLocalPrice(String skuId) {
// Returns the empty string while billing is down, while prices have not arrived or for an unknown
// id; callers treat empty as no price.
if (!getLKContext().iap_is_ok) {
return "";
}
if (getLKContext().mSkuMap == null) {
return "";
}
if (skuId == null) {
return "";
}
SkuDetails details = getLKContext().mSkuMap.get(skuId);
if (details == null) {
return "";
}
String ret = details.getPrice();
Log.d("google play: getLocalPrice", ret);
return ret;
}
//获取USD价格
public static float getUSDPrice(String skuId) {
// Matches SKUs without regard to case against the fixed table; skuId must not be null, and
// anything else gives 0.
if (skuId.equalsIgnoreCase(IAP1)) {
return 0.99f;
} else if (skuId.equalsIgnoreCase(IAP2)) {
return 2.99f;
} else if (skuId.equalsIgnoreCase(IAP3)) {
return 4.99f;
} else if (skuId.equalsIgnoreCase(IAP4)) {
return 9.99f;
} else if (skuId.equalsIgnoreCase(IAP5)) {
return 19.99f;
}
return 0;
}
public static void buyIap(int payOrderID, String id) {
Log.d(TAG, "buyIap");
//Google Analysis
getLKContext().mTracker.send(new HitBuilders.EventBuilder()
.setCategory("Pay")
.setAction("Order")
.build());
if (!getLKContext().iap_is_ok) {
Log.d(TAG, "Google Play\u9352\u6fc6\ue78a\u9356\u6827\u3051\u7490\ufffd,\u8930\u64b3\u58a0\u93c3\u72b3\u7876\u6769\u6d9c\ue511\u93c0\ue219\u7caf\u951b\u5c83\ue1ec\u7ead\ue1bc\u757e\u93ae\u3126\u588d\u9366\u3125\u6e74\u9356\u70d8\u656e\u93b8\u4e1foogle Play\u93c0\ue219\u7caf\u93b4\u682d\u5678\u935a\ue21b\u7236\u93b4\u5fd3\u5540\u7487\u66ea\u7d12");
return;
}
// The game's order id is kept until the native side collects it through getOrderId, and PAYING
// marks the purchase as in progress until a listener sets the final status.
getLKContext().payOrderId = payOrderID;
getLKContext().payStatus = PAY_STATUS_PAYING;
getLKContext().mHelper.launchPurchaseFlow(getLKContext(), id, RC_REQUEST,
getLKContext().mPurchaseFinishedListener);
}
public static void setPayStatus(int status) {
Log.d(TAG, "setPayStatus");
// Lets the native side reset the status, typically back to PAY_STATUS_NONE, once it has handled a
// result.
getLKContext().payStatus = status;
}
public static int getPayStatus() {
return getLKContext().payStatus;
}
public static int getOrderId() {
Log.d(TAG, "getOrderId:" + getLKContext().payOrderId);
// Read-and-clear: the first call after buyIap returns the order id, and any later call returns 0
// until the next purchase.
int orderId = getLKContext().payOrderId;
getLKContext().payOrderId = 0;
return orderId;
}
public static String getPaySignedData() {
// Returns what the helper kept from the last purchase, for the native side to send with the order.
String signedData = getLKContext().mHelper.getPurchaseData();
Log.d(TAG, "getPaySignedData:" + signedData);
return signedData;
}
public static String getPaySignature() {
String signature = getLKContext().mHelper.getDataSignature();
Log.d(TAG, "getPaySignature:" + signature);
return signature;
}
// *************************Google Play
///Google Play相关
/* 游戏存档名字 */
private String currentSaveName = "snapshotDawnofMagic";
/* Global instance of the Saved Games client. */
public static SnapshotsClient mSnapshotsClient = null;
/* 当前的存档数据 */
private byte[] mSaveGameBytes = null;
/* 请求码 */
private static final int RC_SIGN_IN = 9001;
/**
 * Request codes that onActivityResult compares in order to route results after billing has seen
 * them.
 */
private static final int RC_RESOLVE_ERROR = 1002;
private static final int RC_AUTH = 1003;
private static final int RC_SAVE_SNAPSHOT = 9004;
private static final int RC_LOAD_SNAPSHOT = 9005;
/* 从Google Play存档读档结果 */
final static int LOAD_SNAPSHOT_STATUS_NONE = 0;
/**
 * Load states polled by the native side; getLoadFromSnapshotStatus resets SUCCESS and FAIL back to
 * NONE once they have been read.
 */
final static int LOAD_SNAPSHOT_STATUS_LOADING = 1;
final static int LOAD_SNAPSHOT_STATUS_SUCCESS = 2;
final static int LOAD_SNAPSHOT_STATUS_FAIL = 3;
/** Google Sign In client, requesting games, app folder and email access. */
public static GoogleSignInClient mGoogleSignInClient = null;
public static void googleApiClientInit() {
// Builds the client only once and only with Play Services, asking for Games Lite, the Drive app
// folder and email.
if (mGoogleSignInClient != null) {
return;
}
if (!isGooglePlayServicesAvailable()) {
return;
}
/* Create a Google Sign In request with the games and app folder scopes
* and the user's email address. */
GoogleSignInOptions.Builder builder=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(Games.SCOPE_GAMES_LITE).requestScopes(Drive.SCOPE_APPFOLDER).requestEmail();
GoogleSignInOptions gso=builder.build();
// Build a GoogleSignInClient with options specified by gso
mGoogleSignInClient = GoogleSignIn.getClient(getLKContext(), gso);
}
public static void googleApiClientConnect() {
// Does nothing before googleApiClientInit. The result comes back in onActivityResult under
// RC_SIGN_IN.
if (mGoogleSignInClient != null) {
Intent intent = mGoogleSignInClient.getSignInIntent();
getLKContext().startActivityForResult(intent, RC_SIGN_IN);
}
}
public static boolean isGoogleApiConnectSuccess() {
// Without Play Services this reports success, so the game goes on without cloud features.
if (!isGooglePlayServicesAvailable()) {
// 此时默认为登陆成功
return true;
}
return isGoogleApiConnectSuccess;
}
// returns true only once after a successful sign-in
public static boolean isGoogleApiConnectSuccessFromTheMoment() {
// Returns true once per successful sign-in, then false until the next sign-in.
if (isGoogleApiConnectSuccessFromTheMoment) {
isGoogleApiConnectSuccessFromTheMoment = false;
return true;
}
return false;
}
//将游戏保存信息上传到Google Play
public static void saveGameToGooglePlay(byte[] saveBytes) {
// Needs the activity, save bytes, a sign-in client and Play Services. A missing one makes the call
// return with only a log line.
if (getLKContext() == null || saveBytes == null) {
Log.d(TAG, "getLKContext() is null or mSaveGameBytes in null!");
return;
}
// 游戏未开始或未登录
if (mGoogleSignInClient == null) {
Log.d(TAG, "saveGameToGooglePlay, mGoogleSignInClient is null");
return;
}
if (!isGooglePlayServicesAvailable()) {
Log.d(TAG, "saveGameToGooglePlay, isGooglePlayServicesAvailable is false");
return;
}
// 重新申请新的数组，避免游戏中存档内容覆盖造成的失败
getLKContext().mSaveGameBytes = new byte[saveBytes.length];
System.arraycopy(saveBytes, 0, getLKContext().mSaveGameBytes, 0, saveBytes.length);
getLKContext().saveSnapshot(null);
}
/** Opens the snapshot and writes the current save data to it. */
void saveSnapshot(SnapshotMetadata snapshotMetadata) {
// Start the asynchronous operation to open the Snapshot.
if (mSnapshotsClient == null) {
// A null snapshots client means no sign-in yet, or a sign-out has finished, and the save is then
// dropped without notice.
return;
}
// Opens the save by its fixed name and creates it when missing, so there is always a single cloud
// save slot.
mSnapshotsClient.open(currentSaveName,true).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
@Override
public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
if (!task.isSuccessful()) {
Exception e = task.getException();
Log.e(TAG, "Open was not a success for filename " + currentSaveName, e);
}
else {
SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
if (result.isConflict()) {
Log.d(TAG, "Open successful: " + currentSaveName + ", but with a conflict");
}
else {
Log.d(TAG, "Open successful: " + currentSaveName);
}
// Opened Snapshot successfully, write the file to the cloud.
Snapshot snapshot = processOpenDataOrConflict(RC_SAVE_SNAPSHOT, result, 0);
if (snapshot == null) {
Log.e(TAG, "Error opening snapshot: " + result.toString());
Toast.makeText(getBaseContext(), "Error opening snapshot: " + result.toString(), Toast.LENGTH_SHORT).show();
}
else {
String toWrite = writeSnapshot(snapshot);
Log.d(TAG, "saveSnapshot toWrite:" + toWrite);
}
}
}
});
}
/** Returns the opened snapshot, or null if there was a conflict. */
Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> snapshotDataOrConflict, int retryCount) {
// requestCode and retryCount are not read. A conflicted open always yields null, which makes both
// save and load give up.
if (!snapshotDataOrConflict.isConflict()) {
// There was no conflict, proceed as normal.
return snapshotDataOrConflict.getData();
}
// There was a conflict.
return null;
}
/** Generates metadata, takes a screenshot, and performs the
* write operation for saving a snapshot. */
private String writeSnapshot(Snapshot snapshot) {
// Set the data payload for the snapshot.
snapshot.getSnapshotContents().writeBytes(mSaveGameBytes);
// Save the snapshot.
SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
.setCoverImage(getScreenShot())
.setDescription("Modified data at: " + Calendar.getInstance().getTime())
.build();
// The client may have been cleared by a sign-out in onStop after the open started, so it is
// rebuilt from the last signed-in account; with none left, the save cannot be committed.
if (mSnapshotsClient == null) {
GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this);
if (lastSignedInAccount == null) {
return null;
}
mSnapshotsClient = Games.getSnapshotsClient(this, lastSignedInAccount);
}
mSnapshotsClient.commitAndClose(snapshot, metadataChange)
.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
@Override
public void onComplete(@NonNull Task<SnapshotMetadata> task) {
Log.d(TAG, "CommitAndClose complete, closing " + currentSaveName);
}
});
// The returned string is only logged by saveSnapshot.
return snapshot.toString();
}
/** Captures the current view hierarchy as a bitmap, or null on failure. */
Bitmap getScreenShot() {
View rootView = getWindow().getDecorView();
Bitmap bitmap;
try {
rootView.setDrawingCacheEnabled(true);
Bitmap drawingCache = rootView.getDrawingCache();
// The cache bitmap is copied because the finally block disables the drawing cache. If the cache is
// null, the exception path returns null and the save gets no cover image.
bitmap = drawingCache.copy(drawingCache.getConfig(), false);
} catch (Exception e) {
Log.i(TAG, "Failed to create screenshot", e);
bitmap = null;
} finally {
rootView.setDrawingCacheEnabled(false);
}
return bitmap;
}
/** Asynchronously opens the snapshot for loading. */
void loadFromSnapshot(SnapshotMetadata snapshotMetadata) {
// Without a snapshots client the load fails at once, so a native poll sees FAIL and does not wait.
if (mSnapshotsClient == null) {
loadFromSnapshotStatus = dawnofmagic.LOAD_SNAPSHOT_STATUS_FAIL;
return;
}
// Load the game data from the Snapshot
mSnapshotsClient.open(currentSaveName, true).addOnFailureListener(new OnFailureListener() {
@Override
public void onFailure(@NonNull Exception e) {
loadFromSnapshotStatus = dawnofmagic.LOAD_SNAPSHOT_STATUS_FAIL;
Log.e(TAG, "Error while opening Snapshot.", e);
}
}).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
@Override
public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
Snapshot snapshot = processOpenDataOrConflict(RC_LOAD_SNAPSHOT, result, 0);
if (snapshot == null) {
loadFromSnapshotStatus = dawnofmagic.LOAD_SNAPSHOT_STATUS_FAIL;
Log.w(TAG, "Conflict was not resolved automatically, waiting for user to resolve.");
}
else {
// The open snapshot is kept in a static field until loadFromSnapshot() reads and closes it.
loadSnapshot = snapshot;
loadFromSnapshotStatus = dawnofmagic.LOAD_SNAPSHOT_STATUS_SUCCESS;
}
}
});
}
static Snapshot loadSnapshot = null;
/**
 * Written by the async callbacks and sign-in failures, and read and reset by
 * getLoadFromSnapshotStatus.
 */
int loadFromSnapshotStatus = LOAD_SNAPSHOT_STATUS_NONE;
//从Google Play Game Service 读档
public static void loadFromSnapshotInit() {
// LOADING is set before the asynchronous open starts, so a poll right after this call never sees a
// stale NONE.
dawnofmagic.getLKContext().loadFromSnapshotStatus = LOAD_SNAPSHOT_STATUS_LOADING;
dawnofmagic.getLKContext().loadFromSnapshot(null);
}
public static int getLoadFromSnapshotStatus() {
// Read-and-clear for final states. For example, a poll that gets SUCCESS leaves NONE for the next
// poll, while LOADING stays until a callback changes it.
int ret = dawnofmagic.getLKContext().loadFromSnapshotStatus;
if ((ret == LOAD_SNAPSHOT_STATUS_SUCCESS) ||
(ret == LOAD_SNAPSHOT_STATUS_FAIL)) {
dawnofmagic.getLKContext().loadFromSnapshotStatus = LOAD_SNAPSHOT_STATUS_NONE;
}
return ret;
}
public static boolean loadFromSnapshot() {
// Writes the loaded bytes to LKMagicTime.dat in the files directory and then discards the snapshot
// without a commit. It returns true whether or not there was a snapshot and whether or not the
// write worked.
if (loadSnapshot != null) {
try {
byte[] bytes = loadSnapshot.getSnapshotContents().readFully();
Log.d("Bytes read", IOManager.byte2hex(bytes));
IOManager.writeSaveToSD(bytes, getFileDir()+"/"+"LKMagicTime.dat");
} catch (IOException e) {
e.printStackTrace();
}
// Read once: the snapshot is then closed without a commit.
if (mSnapshotsClient != null) {
mSnapshotsClient.discardAndClose(loadSnapshot);
}
loadSnapshot = null;
}
return true;
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
// The billing helper sees every result first. The Google sign-in codes are then checked
// separately, so one result can pass through both.
Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
// Pass on the activity result to the helper for handling
if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
// not handled, so handle it ourselves
super.onActivityResult(requestCode, resultCode, data);
}
else {
Log.d(TAG, "onActivityResult handled by IABUtil.");
}
// Sign-in results are handled only when Play Services exist and the client has been created.
if (isGooglePlayServicesAvailable() && (mGoogleSignInClient != null)) {
Bundle extras = null;
if (data != null) {
extras = data.getExtras();
if (extras != null) {
Log.d(TAG, "onActivityResult extras == " + extras.toString());
}
}
// After an error resolution, the reconnect runs only in the case where Play Services is
// unavailable.
if (requestCode == RC_RESOLVE_ERROR) {
mResolvingError = false;
if (resultCode == RESULT_OK) {
if (!isGooglePlayServicesAvailable()) {
googleApiClientConnect();
}
}
}
else if (requestCode == RC_SIGN_IN) {
mResolvingError = false;
if (resultCode == RESULT_OK) {
// The signed in account is stored in the result.
Task<GoogleSignInAccount> signedInAccount = GoogleSignIn.getSignedInAccountFromIntent(data);
handleSignInResult(signedInAccount);
}
else {
// A cancelled or failed sign-in marks the load as failed, so a pending load poll ends.
this.loadFromSnapshotStatus = LOAD_SNAPSHOT_STATUS_FAIL;
}
}
else if (requestCode == RC_AUTH) {
mResolvingError = false;
if (extras != null) {
extras.getString("authtoken");
}
}
}
}
// Handle the result of the sign-in Intent.
private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
try {
// getResult throws ApiException when the sign-in failed. Success sets both connect flags and
// builds the snapshots client used by saves and loads.
GoogleSignInAccount googleSignInAccount = completedTask.getResult(ApiException.class);
isGoogleApiConnectSuccess = true;
isGoogleApiConnectSuccessFromTheMoment = true;
mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);
MailChimp.runGetTokenTask(googleSignInAccount, false);
// Signed in successfully.
}
catch (ApiException e) {
this.loadFromSnapshotStatus = LOAD_SNAPSHOT_STATUS_FAIL;
// The ApiException status code indicates the detailed failure reason.
// Please refer to the GoogleSignInStatusCodes class reference for more information.
if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
}
else {
String errorMessage = e.getMessage();
Log.d(TAG, "onActivityResult handled RC_SIGN_IN error:" + errorMessage);
// mResolvingError lets a failed sign-in start only one retry. onActivityResult clears the flag
// when the retry's RC_SIGN_IN result arrives.
if (mResolvingError) {
// Already attempting to resolve an error.
Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
return;
}
mResolvingError = true;
googleApiClientConnect();
}
}
}
// returns true only once after the back key flag was set
public static boolean isKeyCodeBackFromTheMoment() {
// Read-and-clear, so each back press is seen once by the native side.
if (isKeyCodeBack) {
isKeyCodeBack = false;
return true;
}
return false;
}
/* 定义错误方法以及提示窗口 */
static void complain(String message) {
// Logs the message, then shows it in a dialog with an OK button.
Log.e(TAG, "**** DemonSouls Error: " + message);
alert("Error: " + message);
}
//弹出消息框函数
static void alert(String message) {
// The dialog is built on the stored activity, so it needs a live activity and a thread with a
// Looper.
AlertDialog.Builder bld = new AlertDialog.Builder(getLKContext());
bld.setMessage(message);
bld.setNeutralButton("OK", null);
Log.d(TAG, "Showing alert dialog: " + message);
bld.create().show();
}
public static String getProductIdentifier(int identifier) {
// Maps game item numbers to SKUs, for example 37 to the 30000g product, and gives null for any
// other number.
switch (identifier) {
case IAP_ITEM_ID1: {
return IAP1;
}
case IAP_ITEM_ID2: {
return IAP2;
}
case IAP_ITEM_ID3: {
return IAP3;
}
case IAP_ITEM_ID4: {
return IAP4;
}
case IAP_ITEM_ID5: {
return IAP5;
}
default:
break;
}
return null;
}
private static native void nativeObserverHandle(String api, String arg1, String arg2);
public static void sendToNative(String api, String arg1, String arg2) {
nativeObserverHandle(api, arg1, arg2);
}
// 通知NATIVE层,用API+信息的方式来通信.
public static String setProjectInfo(String api, String info) {
// api and info are joined with no separator, for example "lang" and "en" give "langen", and info
// is returned unchanged.
sendToNative("setProjectInfo", api + info, "");
return info;
}
// 传递信息给NATIVE, 直接返回传进来的参数info
public static String getProjectInfo(String api, String info) {
// Sends the same joined form as setProjectInfo under the "getProjectInfo" key and returns info
// unchanged.
sendToNative("getProjectInfo", api + info, "");
return info;
}
public static String getFileDir() {
// The files directory path that loadFromSnapshot() uses as the folder for LKMagicTime.dat.
return getLKContext().getFilesDir().getPath();
}
}
