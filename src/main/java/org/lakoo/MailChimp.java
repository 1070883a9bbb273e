package org.lakoo;

import android.util.Base64;
import android.util.Log;

import com.eldato.dawnofmagic.dawnofmagic;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Tells the game's MailChimp list of the signed-in player and whether the player has paid, through the
 * list-member API at the settings mailchimp_api_url, mailchimp_api_key and mailchimp_list_id.
 */
public class MailChimp {
    private static String email = null;

    /** Keeps the account's e-mail and sends it to the list in the background. */
    public static void runGetTokenTask(GoogleSignInAccount account, boolean paid) {
        email = account.getEmail();
        sendInfoToMailChimp(paid);
    }

    /** Sends the kept e-mail with the paid flag to the list in the background; nothing before a sign-in. */
    public static void sendInfoToMailChimp(final boolean paid) {
        final String address = email;
        if (address == null) {
            return;
        }
        dawnofmagic activity = dawnofmagic.getLKContext();
        final String apiUrl = dawnofmagic.getMetaStringValue(activity, "mailchimp_api_url");
        final String apiKey = dawnofmagic.getMetaStringValue(activity, "mailchimp_api_key");
        final String listId = dawnofmagic.getMetaStringValue(activity, "mailchimp_list_id");
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(address.toLowerCase(Locale.ROOT).getBytes("UTF-8"));
                    URL url = new URL(apiUrl + "/lists/" + listId + "/members/" + IOManager.byte2hex(md5).toLowerCase(Locale.ROOT));
                    JSONObject member = new JSONObject().put("email_address", address).put("status_if_new", "subscribed")
                            .put("merge_fields", new JSONObject().put("PAID", paid ? "Yes" : "No"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization",
                            "Basic " + Base64.encodeToString(("anystring:" + apiKey).getBytes("UTF-8"), Base64.NO_WRAP));
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(member.toString().getBytes("UTF-8"));
                    }
                    Log.d("MailChimp", "PUT " + url + " " + member + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("MailChimp", "Could not update the list member " + address, e);
                }
            }
        }).start();
    }
}
