/*
 * Drives the promotion-goods purchase under Robolectric from the list screen through the goods
 * page to the order screen, then checks what each payment route leaves in the server's store.
 * orderScreen builds each activity from the intent the one before it started, so the screens have
 * to be reached in that order. submit picks a payment row, presses submit and then calls
 * confirm(). ordersOf reads the stored orders back by user. The offline test changes a pay-type
 * record in the store and puts it back in a finally block, so tests that read the same record
 * afterwards still see PayType 1.
 */
package com.norridor.cheapclub.promoteManager;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.TWO_MESSAGE;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.promoteManager.Members.join;
import static com.norridor.cheapclub.promoteManager.Members.logIn;
import static com.norridor.cheapclub.promoteManager.Members.newUser;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.promoteManager.controller.ConfirmOrderDetailsActivity;
import com.norridor.cheapclub.promoteManager.controller.PromoteGoodsDetailsActivity;
import com.norridor.cheapclub.promoteManager.controller.PromoteListActivity;
import com.norridor.cheapclub.promoteManager.controller.PromoteOrderActivity;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J35 promotion goods: list, page, order paid with contribution, Alipay, WeChat or the offline QR code. */
@RunWith(RobolectricTestRunner.class)
public class PromoteOrderJobTest {

    /**
     * Tests prepare the app's server responses by changing records here (pay type, addresses) and
     * check the outcome by reading records back from it.
     */
    private final Store store = StandIn.server().store();

    /** Goes from the list (as the promotion tab opens it) through the goods page to the order screen. */
    private PromoteOrderActivity orderScreen(int position, int buyType, int typeUpgrade) {
        // The BuyType and TypeUpgrade extras go to the list just as the promotion tab passes them,
        // and the screens after it depend on them.
        PromoteListActivity list = Robolectric.buildActivity(PromoteListActivity.class,
                new Intent().putExtra("BuyType", buyType).putExtra("TypeUpgrade", typeUpgrade)).setup().get();
        RecyclerView goods = list.findViewById(R.id.recycler_view);
        // The flow expects exactly two goods, and row() plus the click below need the adapter
        // filled first.
        Jobs.until(() -> rows(goods) == 2);
        Jobs.pause();
        row(goods, position).performClick();
        // The list must start the goods page for a result; with a plain start this call finds
        // nothing, and reading .intent then throws.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PromoteGoodsDetailsActivity.class.getName(), intent.getComponent().getClassName());

        PromoteGoodsDetailsActivity details = Robolectric.buildActivity(PromoteGoodsDetailsActivity.class, intent).setup().get();
        WebView page = details.findViewById(R.id.web_detail);
        // Row position p opens goods ID p + 1, so position 0 loads pubsortgoodDetail.cshtml?ID=1
        // and position 1 loads ID=2.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "pubsortgoodDetail.cshtml?ID=" + (position + 1),
                shadowOf(page).getLastLoadedUrl());
        Jobs.pause();
        details.findViewById(R.id.tvPromoteD_buy).performClick();
        Intent orderIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(PromoteOrderActivity.class.getName(), orderIntent.getComponent().getClassName());

        PromoteOrderActivity order = Robolectric.buildActivity(PromoteOrderActivity.class, orderIntent).setup().get();
        // Returns only after the bottom bar is shown and the contact text is filled, so the order
        // data and the address have both loaded before any test reads a field.
        Jobs.until(() -> order.findViewById(R.id.llPromoteO_bottom).getVisibility() == View.VISIBLE
                && text(order, R.id.tvOrderA_contact).length() > 0);
        return order;
    }

    /**
     * payRow is a view id, not a row index, and it is clicked before submit so the chosen payment
     * is in place when the order is sent.
     */
    private void submit(PromoteOrderActivity order, int payRow) {
        order.findViewById(payRow).performClick();
        Jobs.pause();
        order.findViewById(R.id.tvPromoteO_submit).performClick();
        confirm();
    }

    /**
     * Returns every "orders" record whose F_UserId matches, and callers index them in creation
     * order: get(0) is the first order, get(1) the second.
     */
    private List<JsonObject> ordersOf(String userId) {
        return store.findAll("orders", "F_UserId", userId);
    }

    @Test
    public void entryGoodsPaidWithContributionOpenTheResultScreen() {
        String[] user = newUser("0");
        // member is kept because the payment deducts from this same record, which is read again at
        // the end.
        JsonObject member = join(user[0], "500.00", "0.00", "0.00");
        logIn(user);
        PromoteOrderActivity order = orderScreen(0, 0, 0);
        assertEquals("推广专员入门礼包", text(order, R.id.tvOrderP_title));
        assertEquals("399.00元", text(order, R.id.tvPromoteO_pay));
        Jobs.until(() -> order.findViewById(R.id.llPayment_yue).getVisibility() == View.VISIBLE);
        assertEquals("贡献值支付", text(order, R.id.tvPayment_yue));

        submit(order, R.id.llPayment_yue);
        // The next started intent is read only after the order screen finishes, so the result
        // screen has already been launched.
        Jobs.until(order::isFinishing);
        Intent result = next(order, BuyResultActivity.class);
        assertEquals("支付成功", result.getStringExtra("Message"));
        JsonObject stored = ordersOf(user[0]).get(0);
        // The OrderId handed to the result screen equals the stored order's ID, and Status "1"
        // marks it paid, against "-1" after a failed online payment and "0" for offline.
        assertEquals(result.getStringExtra("OrderId"), stored.get("ID").getAsString());
        assertEquals("1", stored.get("Status").getAsString());
        assertEquals("邮寄", stored.get("DeliverName").getAsString());
        // The first join amount is what gets deducted: 500.00 − 399.00 leaves 101.00 in TiXianYuE.
        assertEquals("101.00", member.get("TiXianYuE").getAsString());
    }

    @Test
    public void offlinePayModeShowsTheCodeThenLeadsToTheProof() {
        String[] user = newUser("0");
        logIn(user);
        // Setting PayType to "2" on the first promotePayType record switches the order screen to
        // offline payment.
        JsonObject payType = store.table("promotePayType").get(0).getAsJsonObject();
        payType.addProperty("PayType", "2");
        try {
            PromoteOrderActivity order = orderScreen(0, 0, 0);
            // In offline mode the payment rows are hidden, so submit is pressed directly, with no
            // row chosen.
            Jobs.until(() -> order.findViewById(R.id.llPayment_pay).getVisibility() == View.GONE);
            Jobs.pause();
            order.findViewById(R.id.tvPromoteO_submit).performClick();
            confirm();
            dialogUntil(R.id.tvPaymentC_scan);
            assertEquals("扫码支付", text(order, R.id.tvPromoteO_submit));
            JsonObject stored = ordersOf(user[0]).get(0);
            // An offline order is stored at once with Status 0 and CheckStatus 0, so it waits for
            // its proof rather than being marked paid.
            assertEquals("0", stored.get("Status").getAsString());
            assertEquals("0", stored.get("CheckStatus").getAsString());

            // The QR dialog is dismissed first so that the update button on the screen can be
            // pressed.
            ShadowDialog.getLatestDialog().dismiss();
            order.findViewById(R.id.tvPromoteO_update).performClick();
            assertEquals("支付完成，上传已支付的截图凭证", dialogUntil(TWO_MESSAGE));
            confirm();
            assertTrue(order.isFinishing());
            Intent proof = next(order, ConfirmOrderDetailsActivity.class);
            // The proof screen receives the ID of the same stored order.
            assertEquals(stored.get("ID").getAsString(), proof.getStringExtra("OrderId"));
        } finally {
            // Restored even when an assertion fails, so later tests are not left in offline mode.
            payType.addProperty("PayType", "1");
        }
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        String[] user = newUser("0");
        // The second join amount, 800.00, is the balance the upgrade path displays in
        // tvOrderY_balance.
        join(user[0], "0.00", "800.00", "0.00");
        logIn(user);
        PromoteOrderActivity alipay = orderScreen(0, 0, 0);
        Jobs.until(() -> alipay.findViewById(R.id.llPayment_yue).getVisibility() == View.VISIBLE);
        submit(alipay, R.id.llPayment_zfb);
        Jobs.alipayFailureUntil();
        // A failed Alipay leaves the screen open and the stored order at Status "-1".
        assertFalse(alipay.isFinishing());
        assertEquals("-1", ordersOf(user[0]).get(0).get("Status").getAsString());

        // Before the promotion tab knows the tier, the list opens with TypeUpgrade 1: the older
        // order and pay calls, and the upgrade contribution shown instead of a pay-type lookup.
        ShadowToast.reset();
        // Position 1 opens goods ID 2, and TypeUpgrade 1 records the order as PromoteKind
        // "upgrade".
        PromoteOrderActivity wechat = orderScreen(1, 0, 1);
        Jobs.until(() -> wechat.findViewById(R.id.llOrderY_balance).getVisibility() == View.VISIBLE);
        assertEquals("800.00", text(wechat, R.id.tvOrderY_balance));
        assertEquals("699.00元 + 50鸿包", text(wechat, R.id.tvPromoteO_pay));
        submit(wechat, R.id.llPayment_weChat);
        toastUntil("请先安装微信客户端");
        assertFalse(wechat.isFinishing());
        // get(1) is this user's second order, the one created on the WeChat screen.
        assertEquals("-1", ordersOf(user[0]).get(1).get("Status").getAsString());
        assertEquals("upgrade", ordersOf(user[0]).get(1).get("PromoteKind").getAsString());
    }

    @Test
    public void orderNeedsAnAddressEnoughContributionAndAFirstPurchase() {
        String[] user = newUser("0");
        logIn(user);
        // This user has no joined member record, so the contribution check fails, yet an order
        // with Status "-1" is still written.
        PromoteOrderActivity order = orderScreen(0, 0, 0);
        Jobs.until(() -> order.findViewById(R.id.llPayment_yue).getVisibility() == View.VISIBLE);
        submit(order, R.id.llPayment_yue);
        toastUntil("贡献值不足");
        assertFalse(order.isFinishing());
        assertEquals("-1", ordersOf(user[0]).get(0).get("Status").getAsString());

        // The user's address is removed, and the order screen is opened directly with TypeFrom 22,
        // skipping the list and the goods page.
        store.table("addresses").remove(store.findOne("addresses", "F_UserId", user[0]));
        PromoteOrderActivity noAddress = Robolectric.buildActivity(PromoteOrderActivity.class,
                new Intent().putExtra("TypeFrom", 22)).setup().get();
        Jobs.until(() -> noAddress.findViewById(R.id.llPromoteO_bottom).getVisibility() == View.VISIBLE);
        Jobs.pause();
        noAddress.findViewById(R.id.tvPromoteO_submit).performClick();
        // The toast is read right after the click with no wait, so the missing-address check runs
        // at the moment of the press.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // With BuyType 1 the goods page refuses a repeat purchase: it shows the message dialog,
        // and no activity is started.
        PromoteGoodsDetailsActivity bought = Robolectric.buildActivity(PromoteGoodsDetailsActivity.class,
                new Intent().putExtra("GoodsId", "1").putExtra("BuyType", 1)).setup().get();
        Members.forgetStarted(bought);
        Jobs.pause();
        bought.findViewById(R.id.tvPromoteD_buy).performClick();
        assertEquals("不可再次购买哟", dialogUntil(ONE_MESSAGE));
        assertNull(shadowOf(bought).getNextStartedActivity());
    }
}
