/*
 * Robolectric tests of the platform and merchant order screens, run against the StandIn server's
 * store. addOrder seeds rows in the "orders" or "productOrders" table. Each test then drives
 * OrderTypeActivity into a list or detail screen and polls with Jobs.until until the asynchronous
 * load shows the expected rows. Actions such as sign, cancel and delete are checked in two places:
 * the visible screen and the store rows they changed.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.mineManager.WalletJobTest.click;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.mineManager.WalletJobTest.newMember;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.mineManager.controller.OrderActivity;
import com.norridor.cheapclub.mineManager.controller.OrderDetailsActivity;
import com.norridor.cheapclub.mineManager.controller.OrderLogisticsActivity;
import com.norridor.cheapclub.mineManager.controller.OrderTypeActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderDetailActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderListActivity;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J44 platform orders and J45 physical-merchant orders: lists by status, detail, cancel, sign, delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    /** Adds an order of the user to the table ("orders" or "productOrders"); returns its id. */
    static String addOrder(String table, String userId, String orderType, String status) {
        // The id comes from the store's own counter for the table, so each seeded order has a
        // unique ID and the derived OrderCode, DeliverNum and time are unique too.
        Store store = StandIn.server().store();
        String id = store.nextId(table, "ID");
        int n = Integer.parseInt(id);
        JsonObject order = new JsonObject();
        order.addProperty("ID", id);
        order.addProperty("F_UserId", userId);
        // The code joins the table's first letter and the id: id "7" in "orders" gives "To7", and
        // in "productOrders" it gives "Tp7".
        order.addProperty("OrderCode", "T" + table.charAt(0) + id);
        order.addProperty("OrderType", orderType);
        order.addProperty("Status", status);
        order.addProperty("shopName", "测试店");
        order.addProperty("MainTitle", "商品" + id);
        order.addProperty("GoodPrice", "30");
        order.addProperty("Nums", "1");
        order.addProperty("payMoney", "30");
        order.addProperty("YuanMoney", "30");
        // Only OrderType "1" records 30.00 as PayHBMoney; the cancel test relies on this amount
        // being returned to the balance.
        order.addProperty("PayHBMoney", orderType.equals("1") ? "30.00" : "0.00");
        order.add("tag", new JsonArray());
        order.addProperty("DeliverName", "中通快递");
        order.addProperty("DeliverNum", "ZT" + id);
        // The time part comes from the id: n = 75 gives hour 75 / 60 % 24 = 1 and minute 75 % 60 =
        // 15, so "01:15:00". Higher ids get later times until n reaches 1440, where the hour
        // wraps.
        order.addProperty("F_CreateDate", String.format("2024-06-01 %02d:%02d:00", n / 60 % 24, n % 60));
        store.add(table, order);
        return id;
    }

    /**
     * Like MemberScreens.tabList, but it matches the int "OrderStatus" argument. The -1 default
     * means a fragment without that key never matches a tab of 0 or more.
     */
    static RecyclerView tabList(FragmentActivity activity, int tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("OrderStatus", -1) == tab
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    static int tabRows(FragmentActivity activity, int tab) {
        RecyclerView list = tabList(activity, tab);
        // -1 means the list or its adapter does not exist yet, which keeps it apart from a loaded
        // but empty tab (0); the polls on this value wait through the loading phase.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps a button of row i of the list (0: the row itself). */
    static void tapInRow(RecyclerView list, int i, int buttonId) {
        // Jobs.pause runs before the row is looked up, so the row view is fetched after any
        // pending work.
        Jobs.pause();
        View row = WalletJobTest.rowView(list, i);
        (buttonId == 0 ? row : row.findViewById(buttonId)).performClick();
    }

    @Test
    public void platformOrdersListedByStatusAndSigned() {
        // The order lists need a logged-in member; the two amounts are passed to
        // WalletJobTest.newMember, and orders are seeded for the returned id.
        String userId = newMember("0.00", "0.00");
        addOrder("orders", userId, "2", "1");
        addOrder("orders", userId, "2", "1");
        String shipped = addOrder("orders", userId, "2", "2");
        addOrder("orders", userId, "1", "4");
        addOrder("orders", userId, "2", "3");

        OrderTypeActivity types = Robolectric.buildActivity(OrderTypeActivity.class).setup().get();
        click(types, R.id.llOrderType_order);
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        // Tab 0 lists every status, so all five seeded orders (statuses 1, 1, 2, 4, 3) appear.
        // Tabs 2 and 3 each show exactly one row, and tab 2's row is the status "2" order.
        Jobs.until(() -> tabRows(orders, 0) == 5);
        ((ViewPager) orders.findViewById(R.id.vp_type)).setCurrentItem(2);
        Jobs.until(() -> tabRows(orders, 2) == 1);
        ((ViewPager) orders.findViewById(R.id.vp_type)).setCurrentItem(3);
        Jobs.until(() -> tabRows(orders, 3) == 1);

        tapInRow(tabList(orders, 2), 0, R.id.tvOrderL_logistics);
        Intent logistics = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderLogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics screen gets the tracking number as an extra; "ZT" plus the order id
        // matches the DeliverNum that addOrder set.
        assertEquals("ZT" + shipped, logistics.getStringExtra("DeliverNum"));

        tapInRow(tabList(orders, 2), 0, R.id.tvOrderL_sign);
        confirm("确定要签收此条订单吗？");
        // Signing removes the order from the shipped tab. In the store, Status becomes "4" and
        // QsDate is filled in.
        Jobs.until(() -> tabRows(orders, 2) == 0);
        JsonObject signed = StandIn.server().store().findOne("orders", "ID", shipped);
        assertEquals("4", signed.get("Status").getAsString());
        assertFalse(signed.get("QsDate").getAsString().isEmpty());
    }

    @Test
    public void aReusedRowShowsNoTagsOfTheOrderBefore() {
        String userId = newMember("0.00", "0.00");
        addOrder("orders", userId, "2", "2");
        String tagged = addOrder("orders", userId, "2", "2");
        JsonObject tag = new JsonObject();
        tag.addProperty("tag", "颜色：红色");
        JsonArray tags = new JsonArray();
        tags.add(tag);
        // The tag array replaces the empty one addOrder set. It is changed in the store before the
        // list loads, so the first load already carries it.
        StandIn.server().store().findOne("orders", "ID", tagged).add("tag", tags);

        OrderTypeActivity types = Robolectric.buildActivity(OrderTypeActivity.class).setup().get();
        click(types, R.id.llOrderType_order);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        ((ViewPager) orders.findViewById(R.id.vp_type)).setCurrentItem(2);
        Jobs.until(() -> tabRows(orders, 2) == 2);
        assertEquals("颜色：红色", text(WalletJobTest.rowView(tabList(orders, 2), 0), R.id.tvSub_tag1));

        tapInRow(tabList(orders, 2), 0, R.id.tvOrderL_sign);
        confirm("确定要签收此条订单吗？");
        Jobs.until(() -> tabRows(orders, 2) == 1);
        View reused = WalletJobTest.rowView(tabList(orders, 2), 0);
        // After signing, the one remaining untagged order is bound into a row view that showed a
        // tag before. The tag view must be hidden again, not left with the old text.
        assertEquals(View.GONE, reused.findViewById(R.id.tvSub_tag1).getVisibility());
    }

    private static OrderDetailsActivity openDetail(String orderId) {
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("OrderId", orderId)).setup().get();
        // The detail screen keeps its main layout hidden until the order has loaded, so visibility
        // is the signal that the data has arrived.
        Jobs.until(() -> detail.findViewById(R.id.llOrderD_main).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void hbOrderCancelledReturnsItsHbThenIsDeleted() {
        // The HBYuE of 40.00 expected after cancelling is the 10.00 passed here plus the order's
        // PayHBMoney of 30.00 from addOrder with OrderType "1".
        String userId = newMember("0.00", "10.00");
        String orderId = addOrder("orders", userId, "1", "1");
        OrderDetailsActivity detail = openDetail(orderId);
        assertEquals("您的订单待发货，感谢您在便宜吧购物，欢迎再次光临！", text(detail, R.id.tvOrderD_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvOrderD_cancel).getVisibility());

        click(detail, R.id.tvOrderD_cancel);
        confirm("确定要取消此条订单吗？");
        // The delete button appears only once the cancellation is done, so waiting for it orders
        // the store checks after the cancel request.
        Jobs.until(() -> detail.findViewById(R.id.tvOrderD_delete).getVisibility() == View.VISIBLE);
        Store store = StandIn.server().store();
        assertEquals("3", store.findOne("orders", "ID", orderId).get("Status").getAsString());
        assertEquals("40.00", store.findOne("balances", "F_UserId", userId).get("HBYuE").getAsString());
        assertEquals("您的订单已取消，感谢您在便宜吧购物，欢迎再次光临！", text(detail, R.id.tvOrderD_status));

        click(detail, R.id.tvOrderD_delete);
        confirm("确定要删除此条订单吗？");
        Jobs.until(detail::isFinishing);
        // The detail screen finishes with RESULT_OK after a delete; a list that opened it for
        // result receives this.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(store.findOne("orders", "ID", orderId));
    }

    @Test
    public void signingAnOrderNoLongerShippedIsRefused() {
        String userId = newMember("0.00", "0.00");
        String orderId = addOrder("orders", userId, "2", "2");
        OrderDetailsActivity detail = openDetail(orderId);
        // The status changes in the store after the screen has loaded it as shipped. The sign
        // button is still offered, but the server refuses, and the screen shows a toast and stays
        // open.
        StandIn.server().store().findOne("orders", "ID", orderId).addProperty("Status", "4");

        click(detail, R.id.tvOrderD_sign);
        confirm("确定要签收此条订单吗？");
        toastUntil("该订单不能签收");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void orderDetailWithoutAConnectionShowsTheNetworkError() {
        // Jobs.withoutServer runs the body with the server unreachable; the screen must report the
        // network error and keep the order layout hidden.
        Jobs.withoutServer(() -> {
            OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
                    new Intent().putExtra("OrderId", "1")).setup().get();
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
            assertEquals(View.GONE, detail.findViewById(R.id.llOrderD_main).getVisibility());
        });
    }

    @Test
    public void orderTypesWithoutAConnectionCloseTheLoadingDialog() {
        Jobs.withoutServer(() -> {
            Robolectric.buildActivity(OrderTypeActivity.class).setup();
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
            // ShadowDialog.getLatestDialog is the loading dialog the screen opened. It must be
            // dismissed on failure, not left showing.
            Jobs.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void merchantOrdersListedSignedAndDeleted() {
        String userId = newMember("0.00", "0.00");
        addOrder("productOrders", userId, "6", "1");
        String shipped = addOrder("productOrders", userId, "6", "2");
        String received = addOrder("productOrders", userId, "5", "4");

        OrderTypeActivity types = Robolectric.buildActivity(OrderTypeActivity.class).setup().get();
        click(types, R.id.llOrderType_product);
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals(ProductOrderListActivity.class.getName(), next.getComponent().getClassName());
        ProductOrderListActivity orders = Robolectric.buildActivity(ProductOrderListActivity.class, next).setup().get();
        Jobs.until(() -> tabRows(orders, 0) == 3);

        ((ViewPager) orders.findViewById(R.id.vp_type)).setCurrentItem(2);
        Jobs.until(() -> tabRows(orders, 2) == 1);
        tapInRow(tabList(orders, 2), 0, R.id.tvOrderL_sign);
        confirm("确定要签收此条订单吗？");
        Jobs.until(() -> tabRows(orders, 2) == 0);
        assertEquals("4", StandIn.server().store().findOne("productOrders", "ID", shipped).get("Status").getAsString());

        tapInRow(tabList(orders, 0), 0, 0);
        // This screen opens the merchant detail for a result, so the intent is read from the
        // for-result queue, not from getNextStartedActivity.
        Intent detailIntent = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(ProductOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(received, detailIntent.getStringExtra("OrderId"));
        ProductOrderDetailActivity detail = Robolectric.buildActivity(ProductOrderDetailActivity.class, detailIntent).setup().get();
        Jobs.until(() -> detail.findViewById(R.id.tvOrderD_delete).getVisibility() == View.VISIBLE);
        click(detail, R.id.tvOrderD_delete);
        confirm("确定要删除此条订单吗？");
        Jobs.until(detail::isFinishing);
        assertNull(StandIn.server().store().findOne("productOrders", "ID", received));
        // Only the deleted order is gone; the other two orders of the user are still in the table.
        assertTrue(StandIn.server().store().findAll("productOrders", "F_UserId", userId).size() == 2);
    }
}
