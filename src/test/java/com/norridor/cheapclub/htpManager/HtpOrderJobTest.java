/*
 * Tests HTP group buying end to end against the records in the StandIn server store. Private
 * helpers seed a buyer, open the order screen with the goods bean it reads from preferences, pick
 * a payment row and submit, then read the resulting orders and balances back. The purchase tests
 * check how each payment route changes the store and which screen follows; the list, detail and
 * logistics tests seed orders by copying order 60001 and check what each screen shows and what its
 * actions write. Each buyer comes from newBuyer, which also replaces the saved login, so the most
 * recent call decides who places the next order.
 */
package com.norridor.cheapclub.htpManager;

import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.htpManager.HtpGoodsJobTest.openGroupOf;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.htpManager.controller.FragmentHtpOrderList;
import com.norridor.cheapclub.htpManager.controller.HtpOrderDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpOrderListActivity;
import com.norridor.cheapclub.htpManager.controller.HtpPinDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpPinOrderActivity;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

/** J16 buying or joining an HTP group and paying for it, J17 the HTP orders. */
@RunWith(RobolectricTestRunner.class)
public class HtpOrderJobTest {

    /**
     * Tests seed and read through this store; the screens under test are expected to see the same
     * records, which is how assertions on balances and orders follow what the screens did.
     */
    private final Store store = StandIn.server().store();

    /**
     * Logs in a new user with a default address, the income balance and (when not null) the
     * subsidy; returns the user id.
     */
    private String newBuyer(String balance, String subsidy) {
        // The user's F_UserId becomes the key for the balance, the subsidy record and every order
        // lookup through ordersOf.
        JsonObject user = Jobs.addUser("137", "");
        String userId = user.get("F_UserId").getAsString();
        user.addProperty("F_RealName", "买家" + userId);
        String phone = user.get("F_Account").getAsString();
        // The district and street combine with the province and city saved below into the order's
        // SHAddress, e.g. 广东省深圳市福田区深南大道1号 in the first purchase test.
        Jobs.addAddress(user, "福田区", "深南大道1号");
        JsonObject money = new JsonObject();
        money.addProperty("F_UserId", userId);
        money.addProperty("YuE", balance);
        store.add("balances", money);
        // With a null subsidy no pubSortMembers record is added, so only
        // subsidyPaysForGoodsThatAllowIt gives its buyer one to spend.
        if (subsidy != null) {
            JsonObject member = new JsonObject();
            member.addProperty("F_UserId", userId);
            member.addProperty("Tixi", "0");
            member.addProperty("ParentId", "");
            member.addProperty("BuZhuYuE", subsidy);
            store.add("pubSortMembers", member);
        }
        // The login is saved last, which makes this user the one the next screen acts for; calling
        // newBuyer again switches the logged-in user, and the late joiner in
        // joiningTheLastPlaceCompletesTheGroup depends on that.
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfo(userId, phone, "买家" + userId, "",
                "1", "个商", "", "广东省", "深圳市", "福田区");
        return userId;
    }

    /** The order screen as the goods page opens it (TypePin 2) or the group page (TypePin 4). */
    private HtpPinOrderActivity orderScreen(String goodsId, int typePin, String groupId) {
        // The goods bean has to be in preferences before buildActivity(...).setup() runs below,
        // because the screen is set up inside that call.
        JsonObject goods = store.findOne("htpGoods", "ID", goodsId);
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveCommonBean("HtpGoodsBean", new Gson().fromJson(goods, HtpGoodsListModel.DataBean.class));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpPinOrderActivity.class)
                .putExtra("TypeFrom", 21).putExtra("TypePin", typePin).putExtra("GroupStartID", groupId);
        HtpPinOrderActivity order = Robolectric.buildActivity(HtpPinOrderActivity.class, start).setup().get();
        // The bottom bar turning visible marks a loaded screen; callers submit only after this
        // returns.
        Jobs.until(() -> order.findViewById(R.id.llHtpPinO_bottom).getVisibility() == View.VISIBLE);
        return order;
    }

    /** Chooses the payment row and submits, confirming the dialog. */
    private static void submit(HtpPinOrderActivity order, int payRow) {
        // Jobs.pause sits between choosing the payment row and tapping submit, keeping the two
        // clicks apart.
        order.findViewById(payRow).performClick();
        Jobs.pause();
        order.findViewById(R.id.tvHtpPinO_submit).performClick();
        // The confirm dialog is clicked only when one is showing and has the yes button; a submit
        // that is refused first, such as with the low-balance toast, leaves none, and an earlier
        // dialog that is already closed is skipped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing() && confirm.findViewById(R.id.huibase_tv_two_yes) != null) {
            confirm.findViewById(R.id.huibase_tv_two_yes).performClick();
        }
    }

    private List<JsonObject> ordersOf(String userId) {
        return store.findAll("htpOrders", "F_UserId", userId);
    }

    private static String field(JsonObject record, String name) {
        // Gson's get returns null for a name that is not present, so a missing field ends in a
        // NullPointerException instead of an empty string.
        return record.get(name).getAsString();
    }

    private BigDecimal balanceOf(String userId) {
        // The result is compared with BigDecimal.equals, where scale counts: the stored value must
        // read 371.00, and 371.0 or 371 would fail.
        return new BigDecimal(field(store.findOne("balances", "F_UserId", userId), "YuE"));
    }

    /** A new order of the user, copied from a seeded one, in the given status; returns its id. */
    private String addOrder(String userId, String status) {
        // The deep copy keeps the seeded order 60001 unchanged by the edits below; nextId gives a
        // new ID, and the OrderCode T plus that ID is what the detail screen later shows as the
        // order number.
        JsonObject order = store.findOne("htpOrders", "ID", "60001").deepCopy();
        String id = store.nextId("htpOrders", "ID");
        order.addProperty("ID", id);
        order.addProperty("OrderCode", "T" + id);
        order.addProperty("F_UserId", userId);
        order.addProperty("Status", status);
        store.add("htpOrders", order);
        return id;
    }

    @Test
    public void buyingPaidByIncomeBalanceJoinsTheOpenGroup() {
        // The buyer starts with 500.00 and no subsidy; after paying for goods 302 the balance must
        // be 371.00, so 129.00 is charged.
        String buyer = newBuyer("500.00", null);
        String groupId = field(openGroupOf(store, "302"), "GroupStartID");
        HtpPinOrderActivity order = orderScreen("302", 2, groupId);
        assertEquals("500.00", text(order, R.id.tvOrderY_balance));
        assertEquals("买家" + buyer, text(order, R.id.tvOrderA_contact));

        submit(order, R.id.llPayment_yue);
        // A successful payment finishes the order screen and starts BuyResultActivity, whose
        // OrderId extra finds the stored order.
        Jobs.until(order::isFinishing);
        Intent result = next(order, BuyResultActivity.class);
        assertEquals(1, result.getIntExtra("TypeResult", 0));
        JsonObject paid = store.findOne("htpOrders", "ID", result.getStringExtra("OrderId"));
        assertEquals(buyer, field(paid, "F_UserId"));
        assertEquals("0", field(paid, "Status"));
        assertEquals(groupId, field(paid, "GroupStartID"));
        assertEquals("广东省深圳市福田区深南大道1号", field(paid, "SHAddress"));
        assertEquals(new BigDecimal("371.00"), balanceOf(buyer));

        BuyResultActivity done = Robolectric.buildActivity(BuyResultActivity.class, result).setup().get();
        assertEquals("付款成功", text(done, R.id.tvBuy_result));
        Jobs.pause();
        done.findViewById(R.id.tvBuy_detail).performClick();
        // Tapping the detail button on the result page is expected to close that page.
        assertTrue(done.isFinishing());
    }

    @Test
    public void balanceBelowThePriceIsRefusedBeforeOrdering() {
        String buyer = newBuyer("30.00", null);
        HtpPinOrderActivity order = orderScreen("302", 2, field(openGroupOf(store, "302"), "GroupStartID"));
        submit(order, R.id.llPayment_yue);
        // 30.00 is below the price, so the submit stops at this toast and no order is written for
        // the buyer.
        assertEquals("收益余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(ordersOf(buyer).isEmpty());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        String buyer = newBuyer("0.00", null);
        HtpPinOrderActivity alipay = orderScreen("304", 2, field(openGroupOf(store, "304"), "GroupStartID"));
        submit(alipay, R.id.llPayment_zfb);
        // The Alipay attempt fails, so the screen stays open and the stored order stays at Status
        // -1.
        Jobs.alipayFailureUntil();
        assertFalse(alipay.isFinishing());
        assertEquals("-1", field(ordersOf(buyer).get(0), "Status"));

        // Toasts are reset so the wait below cannot be met by a toast left over from the Alipay
        // attempt.
        ShadowToast.reset();
        HtpPinOrderActivity wechat = orderScreen("304", 2, field(openGroupOf(store, "304"), "GroupStartID"));
        submit(wechat, R.id.llPayment_weChat);
        Jobs.until(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wechat.isFinishing());
        // The second submit adds a second order instead of reusing the unpaid one, so two records
        // exist and the later one is also at -1.
        assertEquals(2, ordersOf(buyer).size());
        assertEquals("-1", field(ordersOf(buyer).get(1), "Status"));
    }

    @Test
    public void subsidyPaysForGoodsThatAllowIt() {
        String buyer = newBuyer("0.00", "50.00");
        HtpPinOrderActivity order = orderScreen("308", 2, field(openGroupOf(store, "308"), "GroupStartID"));
        // The subsidy row appears only after the screen loads for goods that allow it, so the test
        // waits for it before reading the 50.00 subsidy.
        Jobs.until(() -> order.findViewById(R.id.llPayment_bu_zhu).getVisibility() == View.VISIBLE);
        assertEquals("50.00", text(order, R.id.tvHtpPinO_contribution));

        submit(order, R.id.llPayment_bu_zhu);
        Jobs.until(order::isFinishing);
        next(order, BuyResultActivity.class);
        assertEquals("补助", field(ordersOf(buyer).get(0), "WorkOrderPayment"));
        // 50.00 minus the 39.00 charged for goods 308 leaves 11.00 in BuZhuYuE.
        assertEquals("11.00", field(store.findOne("pubSortMembers", "F_UserId", buyer), "BuZhuYuE"));
    }

    @Test
    public void joiningTheLastPlaceCompletesTheGroup() {
        String buyer = newBuyer("100.00", null);
        // newGroup builds a group for goods 303 that still lacks one member, which the count text
        // on the detail confirms before joining.
        String groupId = HtpGoodsJobTest.newGroup(store, "303", 3, 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpPinDetailsActivity.class)
                .putExtra("TypeFrom", 21).putExtra("GroupId", groupId);
        HtpPinDetailsActivity group = Robolectric.buildActivity(HtpPinDetailsActivity.class, start).setup().get();
        Jobs.until(() -> "还差1人拼团成功".equals(text(group, R.id.tvHtpPinD_number)));
        Jobs.pause();
        group.findViewById(R.id.tvHtpPinD_join).performClick();
        // The group page opens the order screen with TypePin 4 and the group ID; orderScreen below
        // builds the same start again instead of reusing this intent.
        Intent toOrder = next(group, HtpPinOrderActivity.class);
        assertEquals(4, toOrder.getIntExtra("TypePin", 0));
        assertEquals(groupId, toOrder.getStringExtra("GroupStartID"));

        HtpPinOrderActivity order = orderScreen("303", 4, groupId);
        submit(order, R.id.llPayment_yue);
        Jobs.until(order::isFinishing);
        // Filling the last place completes the group: SuccessTime is set and exactly one member is
        // flagged IsZhongJiang 1.
        JsonObject done = store.findOne("htpGroups", "GroupStartID", groupId);
        assertFalse(field(done, "SuccessTime").isEmpty());
        int free = 0;
        for (JsonElement member : done.getAsJsonArray("Members")) {
            free += "1".equals(field(member.getAsJsonObject(), "IsZhongJiang")) ? 1 : 0;
        }
        assertEquals(1, free);
        // The joining order moves to Status 1 with GroupSuccessDate equal to the group's
        // SuccessTime, and 100.00 minus the 39.90 charged leaves 60.10.
        JsonObject joined = ordersOf(buyer).get(0);
        assertEquals("1", field(joined, "Status"));
        assertEquals(field(done, "SuccessTime"), field(joined, "GroupSuccessDate"));
        assertEquals(new BigDecimal("60.10"), balanceOf(buyer));

        // the ended group takes no one else
        newBuyer("100.00", null);
        // A second new buyer is now logged in; joining the ended group is refused with a toast and
        // the order screen stays open.
        HtpPinOrderActivity late = orderScreen("303", 4, groupId);
        submit(late, R.id.llPayment_yue);
        Jobs.until(() -> "该拼团已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(late.isFinishing());
    }

    private static RecyclerView tabList(HtpOrderListActivity orders, int tab) {
        // Tabs are found by the OrderStatus argument of each FragmentHtpOrderList rather than by
        // position; if no tab matches, the test fails with an AssertionError.
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHtpOrderList && fragment.getArguments().getInt("OrderStatus") == tab) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void orderTabsListTheOrdersAndSigningMovesOne() {
        String buyer = newBuyer("0.00", null);
        // Four orders are seeded with Status 0, 2, 4 and -1; the waits below expect one row in tab
        // 2, none in tab 1 and one in tab 3, and the Status 2 order is the one that gets signed.
        addOrder(buyer, "0");
        String sent = addOrder(buyer, "2");
        addOrder(buyer, "4");
        addOrder(buyer, "-1");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpOrderListActivity.class).putExtra("TypeFrom", 2);
        HtpOrderListActivity orders = Robolectric.buildActivity(HtpOrderListActivity.class, start).setup().get();
        // The tabs load separately, so each list is waited for on its own.
        Jobs.until(() -> rows(tabList(orders, 2)) == 1);
        Jobs.until(() -> rows(tabList(orders, 1)) == 0 && rows(tabList(orders, 3)) == 1);

        Jobs.pause();
        row(tabList(orders, 3), 0).findViewById(R.id.tvOrderL_detail).performClick();
        // The detail button of the row in tab 3 starts HtpOrderDetailsActivity.
        assertEquals(HtpOrderDetailsActivity.class.getName(), org.robolectric.Shadows.shadowOf(orders)
                .getNextStartedActivity().getComponent().getClassName());

        RecyclerView waiting = tabList(orders, 2);
        Jobs.pause();
        row(waiting, 0).findViewById(R.id.tvOrderL_sign).performClick();
        // Signing asks for confirmation; after yes, the row leaves tab 2 and the stored order
        // becomes Status 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.huibase_tv_two_yes).performClick();
        Jobs.until(() -> rows(waiting) == 0);
        assertEquals("4", field(store.findOne("htpOrders", "ID", sent), "Status"));
    }

    @Test
    public void orderDetailDeletesASignedOrder() {
        String buyer = newBuyer("0.00", null);
        String signed = addOrder(buyer, "4");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpOrderDetailsActivity.class).putExtra("OrderId", signed);
        HtpOrderDetailsActivity detail = Robolectric.buildActivity(HtpOrderDetailsActivity.class, start).setup().get();
        // The order number equals T plus the ID, as addOrder set OrderCode, and its appearance
        // marks the detail as loaded.
        Jobs.until(() -> ("T" + signed).equals(text(detail, R.id.tvHtpOrderD_orderNumber)));
        // For a Status 4 order the delete action shows and the sign action is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvOrderL_delete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvOrderL_sign).getVisibility());

        Jobs.pause();
        detail.findViewById(R.id.tvOrderL_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.huibase_tv_two_yes).performClick();
        Jobs.until(detail::isFinishing);
        // Deleting finishes the screen with RESULT_OK and removes the record from the store.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(detail).getResultCode());
        assertNull(store.findOne("htpOrders", "ID", signed));
    }

    @Test
    public void logisticsShowsTheTracesOfASentOrder() {
        // Seeded order 60001 holds the courier data and the Traces that the logistics screen is
        // started with and compared against.
        JsonObject sent = store.findOne("htpOrders", "ID", "60001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderLogisticsActivity.class)
                .putExtra("OrderId", "60001").putExtra("OrderType", "6")
                .putExtra("Smallimg", field(sent, "smallimg"))
                .putExtra("DeliverName", field(sent, "DeliverName")).putExtra("DeliverNum", field(sent, "DeliverNum"));
        OrderLogisticsActivity logistics = Robolectric.buildActivity(OrderLogisticsActivity.class, start).setup().get();
        JsonArray traces = sent.getAsJsonArray("Traces");
        // One row is expected for each trace.
        Jobs.until(() -> rows(logistics.findViewById(R.id.rv_logistics)) == traces.size());
        assertEquals("在途中", text(logistics, R.id.tvLogistics_status));
        assertEquals(field(sent, "DeliverNum"), text(logistics, R.id.tvLogistics_number));
    }

    @Test
    public void logisticsOfAnOrderNotSentFails() {
        String buyer = newBuyer("0.00", null);
        String waiting = addOrder(buyer, "1");
        // A Status 1 copy with an empty DeliverNum; loading its logistics is expected to end in a
        // failure toast with the information block hidden.
        store.findOne("htpOrders", "ID", waiting).addProperty("DeliverNum", "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderLogisticsActivity.class)
                .putExtra("OrderId", waiting).putExtra("OrderType", "6");
        OrderLogisticsActivity logistics = Robolectric.buildActivity(OrderLogisticsActivity.class, start).setup().get();
        Jobs.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logistics.findViewById(R.id.llLogistic_information).getVisibility());
    }
}
