package com.eldato.dawnofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.GoogleApiAvailability;

import mailchimp.MailChimpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The SKUs are in ascending price order and match PRICES index by index, and also the product
     * ids 35 to 39 checked below.
     */
    static final String[] SKUS = {"com.eldato.dawnofmagic.5000g", "com.eldato.dawnofmagic.17000g",
            "com.eldato.dawnofmagic.30000g", "com.eldato.dawnofmagic.65000g", "com.eldato.dawnofmagic.150000g"};
    static final String[] PRICES = {"$0.99", "$2.99", "$4.99", "$9.99", "$19.99"};

    @Before
    public void setUp() {
        GameHost.install();
    }

    @Test
    public void storePricesAndProducts() throws InterruptedException {
        GameHost.launch();
        // Prices arrive some time after launch, so the test polls up to 100 times at 100 ms each
        // (about 10 seconds) for the last SKU's price before it asserts any of them.
        for (int i = 0; i < 100 && dawnofmagic.getLocalPrice(SKUS[4]).isEmpty(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < SKUS.length; i++) {
            // Product id 35 + i maps to SKUS[i], so 36 gives the 17000g SKU. The id 34, just below
            // the range, gives null.
            assertEquals(SKUS[i], dawnofmagic.getProductIdentifier(35 + i));
            assertEquals(PRICES[i], dawnofmagic.getLocalPrice(SKUS[i]));
        }
        assertNull(dawnofmagic.getProductIdentifier(34));
        assertEquals("", dawnofmagic.getLocalPrice("com.eldato.dawnofmagic.unknown"));
        assertEquals("", dawnofmagic.getLocalPrice(null));
        // The delta is 0, so the float must equal 19.99f exactly. An unknown SKU gives 0.
        assertEquals(19.99f, dawnofmagic.getUSDPrice(SKUS[4]), 0);
        assertEquals(0f, dawnofmagic.getUSDPrice("com.eldato.dawnofmagic.unknown"), 0);
    }

    @Test
    public void anUnpaidPurchaseFailsWithAnErrorDialog() {
        GameHost.launch();
        // The 7 is the order id that the paid test later reads back. Here install left the store
        // unpaid, so the store answers response 1, and the game records a failure and shows an
        // alert.
        dawnofmagic.buyIap(7, SKUS[0]);
        assertEquals(dawnofmagic.PAY_STATUS_FAIL, dawnofmagic.getPayStatus());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndReported() throws Exception {
        MailChimpServer server = new MailChimpServer(MailChimpServer.PORT);
        try {
            dawnofmagic game = GameHost.launch().get();
            GameHost.signIn(game, "Player@Example.com");
            // Waiting for the unpaid record first means the later check for "Yes" can only pass
            // through a second update.
            GameHost.awaitMember(server, "Player@Example.com", "\"PAID\":\"No\"");
            IInAppBillingService.setPaid(true);
            dawnofmagic.buyIap(7, SKUS[1]);
            // The status stays PAYING until idle runs the work posted to the main looper, such as
            // the helper's consume.
            assertEquals(dawnofmagic.PAY_STATUS_PAYING, dawnofmagic.getPayStatus());
            GameHost.idle();
            assertEquals(dawnofmagic.PAY_STATUS_SUCCESS, dawnofmagic.getPayStatus());
            assertEquals(7, dawnofmagic.getOrderId());
            // A second read gives 0, so reading the order id clears it.
            assertEquals(0, dawnofmagic.getOrderId());
            assertEquals(SKUS[1], new JSONObject(dawnofmagic.getPaySignedData()).getString("productId"));
            assertFalse(dawnofmagic.getPaySignature().isEmpty());
            assertTrue(GameHost.logged("GAv4", "type=transaction"));
            assertTrue(GameHost.logged("GAv4", "type=item, transactionId="));
            // The FA line is awaited rather than checked, because analytics logs it on its own
            // thread.
            GameHost.awaitLog("FA", "name=ecommerce_purchase");
            GameHost.awaitMember(server, "Player@Example.com", "\"PAID\":\"Yes\"");
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPurchaseLeftUnconsumedIsConsumedAtSetup() {
        IInAppBillingService.setPaid(true);
        IInAppBillingService store = new IInAppBillingService();
        // The store state is static, so this purchase is owned but unconsumed before the game
        // starts. After the launch, the game has consumed it and the owned list is empty.
        store.buy("com.eldato.dawnofmagic", SKUS[2]);
        GameHost.launch();
        assertEquals(dawnofmagic.PAY_STATUS_SUCCESS, dawnofmagic.getPayStatus());
        assertTrue(store.getPurchases("com.eldato.dawnofmagic").getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void withoutPlayServicesBillingAndSignInStayOff() {
        // With Play Services missing, buying leaves the status at NONE, no prices load, and no
        // sign-in client is made. Even so, the connect flag reads true.
        GoogleApiAvailability.setMissing(true);
        GameHost.launch();
        dawnofmagic.buyIap(7, SKUS[0]);
        assertEquals(dawnofmagic.PAY_STATUS_NONE, dawnofmagic.getPayStatus());
        assertEquals("", dawnofmagic.getLocalPrice(SKUS[0]));
        dawnofmagic.googleApiClientInit();
        assertNull(dawnofmagic.mGoogleSignInClient);
        assertTrue(dawnofmagic.isGoogleApiConnectSuccess());
    }
}
