/*
 * Checks the SDK's payment screen. An Alipay order paid on the server answers success once, an
 * unpaid order keeps the player on the result page with a continue button, a coupon lowers the fee
 * sent with the order, and closing the screen cancels. openPay logs in and asks to pay for a 6.00
 * product. mOrders keeps the server's order count so that alipay can pick out the order this
 * payment creates.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;

public class PayActivityTest extends ScreenTest {

    /**
     * The position in server.orders of the order this test creates, read before paying so that
     * earlier orders are skipped.
     */
    private int mOrders;

    /** Logs in by quick register, then asks to pay for a product of 6.00. */
    private void openPay() throws Exception {
        login();
        mOrders = server.orders.size();
        DroidSdk.Game.pay(game, new PayParam().setOrderId("cp-1").setProductId("diamond60").setProductName("60钻石")
                .setProductAmount("6.00").setBuyCount(1).setServerId("1").setRoleId("r1"), succ("pay"), failed("pay"));
        assertTrue(Host.await(() -> screen() != null && dynamic() instanceof PayActivity && shows("btnDoAlipay")));
        // The price is shown with 元 appended to the amount.
        assertEquals("6.00元", Host.<TextView>view("tvPaymentPrice").getText().toString());
    }

    /** Pays with Alipay and waits for the H5 page of the new order. */
    private JSONObject alipay() throws Exception {
        click("btnDoAlipay");
        assertTrue(Host.await(() -> dynamic() instanceof H5PayActivity));
        JSONObject order = (JSONObject) server.orders.values().toArray()[mOrders];
        // The H5 page URL names the new order by its oid.
        assertEquals(server.url() + "pay/page?oid=" + order.getString("oid"), screen().getIntent().getStringExtra(H5PayActivity.URL));
        return order;
    }

    @Test
    public void paidAlipayOrderAnswersTheGameOnce() throws Exception {
        openPay();
        JSONObject order = alipay();
        // Setting state 2 on the server order is what the test expects to count as paid when the
        // H5 page is closed.
        order.put("state", 2);
        click("btnCloseH5Pay");
        assertTrue(Host.await(() -> !answers.isEmpty() && screen() == null));
        assertEquals("[pay succ]", answers.toString());
        assertEquals("alipay", order.getString("payWay"));
    }

    @Test
    public void unpaidOrderAfterTheH5PageStaysOnTheResultAndCanBeContinued() throws Exception {
        openPay();
        JSONObject order = alipay();
        click("btnCloseH5Pay");
        assertTrue(Host.await(() -> dynamic() instanceof PayActivity && shows("btnDoContinuePay")));
        assertTrue(answers.isEmpty());
        click("btnDoContinuePay");
        assertTrue(Host.await(() -> dynamic() instanceof H5PayActivity));
        assertTrue(screen().getIntent().getStringExtra(H5PayActivity.URL).endsWith(order.getString("oid")));
        // Continuing reuses the same order, so no second order is created.
        assertEquals(mOrders + 1, server.orders.size());
    }

    @Test
    public void couponLowersThePriceOfTheOrder() throws Exception {
        openPay();
        assertTrue(Host.await(() -> shows("btnOpenDiscountPage1")));
        click("btnOpenDiscountPage1");
        assertTrue(Host.await(() -> Host.find(view("payDiscountRecyclerView"), "¥1") != null));
        Host.find(view("payDiscountRecyclerView"), "¥1").performClick();
        Host.await(() -> true);
        click("selector_discount_button");
        // A ¥1 coupon takes 6.00 down to 5, now shown without decimals.
        assertEquals("5元", Host.<TextView>view("tvPaymentPrice").getText().toString());
        click("btnOpenDiscountPage");
        click("btnBackToPayInfo");
        // Leaving the discount page without choosing again keeps the applied coupon.
        assertEquals("5元", Host.<TextView>view("tvPaymentPrice").getText().toString());
        // The server receives the lowered fee of 5.
        assertEquals(5.0, alipay().getDouble("fee"), 0.001);
    }

    @Test
    public void closingThePayScreenAnswersUserCancelled() throws Exception {
        openPay();
        click("btnClosePay");
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[pay failed 用户取消]", answers.toString());
    }
}
