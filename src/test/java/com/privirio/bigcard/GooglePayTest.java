/*
 * Checks MainActivity's Google Play purchase flow and its stored order list as the game sees them.
 * Each test sends a googlePay message, feeds the billing object's purchase listener an answer, and
 * reads back payFailCB or googlePayCB. A paid order stays in SpUtils' list and is sent again on
 * enterLobby until the game answers payResult with result 1. Also checks that a screen turn keeps
 * the same activity, and the MD5 helper's output.
 */
package com.privirio.bigcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.privirio.bigcard.googleUtils.MyBillingImpl;
import com.privirio.bigcard.utils.MD5Util;
import com.privirio.bigcard.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class GooglePayTest extends AppHarness {
    private MyBillingImpl billing;

    @Before
    public void start() {
        startMain(new Intent());
        billing = ReflectionHelpers.getField(main, "myBilling");
    }

    /** Google Play's answer to the purchase flow; the billing stand-in never pays. */
    private void playAnswers(int code, String orderId, int state) throws Exception {
        Purchase purchase = new Purchase("{\"purchaseState\":" + state + ",\"purchaseToken\":\"tok-" + orderId
                + "\",\"obfuscatedAccountId\":\"" + orderId + "\"}", "sig");
        // Calls the purchase listener directly with the response code and that one purchase.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                Collections.singletonList(purchase));
    }

    private static String pay(String orderId) {
        return "{\"name\":\"googlePay\",\"pid\":\"com.privirio.bigcard1001\",\"orderId\":\"" + orderId + "\"}";
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        send(pay("A1"));
        // With no answer to the purchase, the pay request alone ends in payFailCB with status 3
        // and the same order id.
        assertEquals("3", sent("payFailCB").getString("status"));
        assertEquals("A1", sent("payFailCB").getString("orderId"));
    }

    @Test
    public void paidPurchaseIsConsumedKeptAndSentUntilTheGameConfirms() throws Exception {
        send(pay("A2"));
        playAnswers(BillingClient.BillingResponseCode.OK, "A2", Purchase.PurchaseState.PURCHASED);
        idle();
        assertEquals("A2", sent("googlePayCB").getString("orderId"));
        assertArrayEquals(new String[]{"A2"}, SpUtils.getOrders(main));

        send("{\"name\":\"payResult\",\"result\":1,\"orderId\":\"A2\"}");
        // An empty list reads back as one empty string, not as an empty array.
        assertArrayEquals(new String[]{""}, SpUtils.getOrders(main));
        send("{\"name\":\"enterLobby\",\"user_id\":\"10001\"}");
        // Only the googlePayCB from the purchase itself: the confirmed order is gone, so
        // enterLobby has nothing to resend.
        assertEquals(1, count("googlePayCB"));
    }

    @Test
    public void turningThePhoneKeepsTheGameAndItsOrders() throws Exception {
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = main.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = main.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // Robolectric recreates an activity on a change it does not handle itself, so the same
        // instance shows MainActivity kept its state through the turn.
        assertSame(main, controller.get());
        send(pay("A5"));
        assertEquals(1, count("payFailCB"));
        assertEquals("A5", sent("payFailCB").getString("orderId"));
    }

    @Test
    public void failedPurchaseReportsStatus4() throws Exception {
        game.callFromGame("RuntimeInterface", pay("A3"));
        // A failed response code gives status 4, unlike the 3 of a request that got no answer.
        playAnswers(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "A3", Purchase.PurchaseState.UNSPECIFIED_STATE);
        assertEquals("4", sent("payFailCB").getString("status"));
        assertEquals("A3", sent("payFailCB").getString("orderId"));
    }

    @Test
    public void pendingPurchaseIsLeftAlone() throws Exception {
        playAnswers(BillingClient.BillingResponseCode.OK, "A4", Purchase.PurchaseState.PENDING);
        idle();
        // Even with an OK response, a pending purchase sends nothing and stores nothing.
        assertNull(sent("googlePayCB"));
        assertArrayEquals(new String[]{""}, SpUtils.getOrders(main));
    }

    @Test
    public void enterLobbyResendsStoredOrdersAndRemovesTheLoadingImage() throws Exception {
        SpUtils.addOneOrder(main, "B1");
        SpUtils.addOneOrder(main, "B2");
        send("{\"name\":\"enterLobby\",\"user_id\":\"10001\"}");
        assertEquals(2, count("googlePayCB"));
        // Each stored order is resent as its own googlePayCB, B2 after B1.
        assertEquals("B2", sent("googlePayCB").getString("orderId"));
        assertTrue(game.getRootFrameLayout().getChildCount() == 0
                || !(game.getRootFrameLayout().getChildAt(0) instanceof ImageView));
        // enterLobby also removes the loading image and creates recordUtil.
        assertTrue(ReflectionHelpers.getField(main, "recordUtil") != null);
    }

    @Test
    public void orderListDeletesOnlyThatOrder() {
        assertArrayEquals(new String[]{""}, SpUtils.getOrders(main));
        SpUtils.addOneOrder(main, "1");
        SpUtils.addOneOrder(main, "11");
        SpUtils.addOneOrder(main, "a+b");
        SpUtils.addOneOrder(main, "21");
        // Deletion matches whole ids: removing 1 keeps 11 and 21, and a+b goes without touching
        // its neighbours.
        SpUtils.deleteOneOrder(main, "1");
        assertArrayEquals(new String[]{"11", "a+b", "21"}, SpUtils.getOrders(main));
        SpUtils.deleteOneOrder(main, "a+b");
        assertArrayEquals(new String[]{"11", "21"}, SpUtils.getOrders(main));
        SpUtils.addOneOrder(main, "21");
        // With 21 stored twice, one delete removes both copies, leaving only 11.
        SpUtils.deleteOneOrder(main, "21");
        assertArrayEquals(new String[]{"11"}, SpUtils.getOrders(main));
    }

    @Test
    public void md5DigestsAreHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.encryption_32("123456"));
        // The 16-character form is characters 8 to 23 of the 32-character digest: e10adc39
        // 49ba59abbe56e057 f20f883e.
        assertEquals("49ba59abbe56e057", MD5Util.encryption_16("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.encryption_32(""));
    }
}
