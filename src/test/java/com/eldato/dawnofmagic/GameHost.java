package com.eldato.dawnofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.measurement.AppMeasurementService;

import mailchimp.MailChimpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/** What Android and the game's native code do around the activity, for the tests and StartGame. */
final class GameHost {
    /** An installed app on a device without network; the state that stays across tests is reset. */
    static void install() {
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        Application app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's normal permissions and binds the app's own measurement service.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK);
        Intent bind = new Intent("com.google.android.gms.measurement.START").setClass(app, AppMeasurementService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(AppMeasurementService.class).onBind(bind));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GoogleApiAvailability.setMissing(false);
        IInAppBillingService.setPaid(false);
        Chartboost.onBackPressed();
        dawnofmagic.mGoogleSignInClient = null;
        dawnofmagic.mSnapshotsClient = null;
        dawnofmagic.loadSnapshot = null;
        dawnofmagic.isKeyCodeBack = false;
        ReflectionHelpers.setStaticField(dawnofmagic.class, "isGoogleApiConnectSuccess", false);
        ReflectionHelpers.setStaticField(dawnofmagic.class, "isGoogleApiConnectSuccessFromTheMoment", false);
    }

    static ActivityController<dawnofmagic> launch() {
        return Robolectric.buildActivity(dawnofmagic.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in intent that the game started, answered with the given result. */
    static void answerSignIn(Activity game, int resultCode, Intent data) {
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(game).receiveResult(signIn.intent, resultCode, data);
        idle();
    }

    static void signIn(Activity game, String email) {
        dawnofmagic.googleApiClientInit();
        dawnofmagic.googleApiClientConnect();
        answerSignIn(game, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount(email)));
    }

    /** Whether a log line of the tag holds all the texts. */
    static boolean logged(String tag, String... texts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String text : texts) {
                all &= item.msg.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to 20 seconds for such a log line (analytics logs on its own thread). */
    static void awaitLog(String tag, String... texts) throws InterruptedException {
        for (int i = 0; i < 200 && !logged(tag, texts); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(tag + ": " + String.join(" ", texts), logged(tag, texts));
    }

    /** Waits up to 10 seconds for the list member of that e-mail to hold the text. */
    static void awaitMember(MailChimpServer server, String email, String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(email.toLowerCase(Locale.ROOT).getBytes());
        String path = String.format("/3.0/lists/YOUR_MAILCHIMP_LIST_ID/members/%032x", new BigInteger(1, md5));
        for (int i = 0; i < 100 && !String.valueOf(server.member(path)).contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.member(path), String.valueOf(server.member(path)).contains(text));
    }
}
