/*
 * Drives the HB shop screens against the StandIn store: buying HB goods, exchanging items from the
 * garden and custom shops, viewing paid exchange orders and starting navigation. Each purchase
 * path runs list, detail web page, order screen and result screen in that order, taking each
 * intent from the screen before. The detail page's load is completed by hand before its submit
 * button can be used. After paying, the store is read to check the order the screens sent; payment
 * itself never completes, so new orders stay at PayStatus "0".
 */
package com.norridor.cheapclub.hbApplyManager;

import static com.norridor.cheapclub.shopManager.HbScreens.fetch;
import static com.norridor.cheapclub.shopManager.HbScreens.newBuyer;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.shopManager.HbScreens.tabList;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.cheapclub.shopManager.exchangeManager.ExchangeHBOrderDetailsActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J30 鸿包购好物 (HB goods bought with HB and cash), J31 HB exchange and custom-made shops. */
@RunWith(RobolectricTestRunner.class)
public class HbApplyJobTest {

    /**
     * Reading the store for each test instance also starts the shared server if no test has yet.
     */
    private final Store store = StandIn.server().store();

    /**
     * Gson returns null for a missing member, so a missing name throws NullPointerException here
     * rather than giving an empty value.
     */
    private static String field(JsonObject record, String name) {
        return record.get(name).getAsString();
    }

    /** Opens the detail page the intent names, lets its web page finish and taps its submit button. */
    private static Intent submitDetails(Intent start, String expectedUrl) throws Exception {
        HBExchangeDetailsActivity details = Robolectric.buildActivity(HBExchangeDetailsActivity.class, start).setup().get();
        WebView web = details.findViewById(R.id.web_content);
        // The detail screen must have loaded exactly the expected address.
        assertEquals(expectedUrl, shadowOf(web).getLastLoadedUrl());
        fetch(expectedUrl);
        // The WebView under Robolectric only records the URL, so the client's onPageFinished is
        // called by hand; only after that does the submit button have to be visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, expectedUrl);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvHBExchangeD_submit).getVisibility());
        tap(details.findViewById(R.id.tvHBExchangeD_submit));
        // Returns the intent next() yields for the order screen, carrying whatever the detail
        // screen passed on.
        return next(details, HBExchangeOrderActivity.class);
    }

    private static HBExchangeOrderActivity orderScreen(Intent start) {
        HBExchangeOrderActivity order = Robolectric.buildActivity(HBExchangeOrderActivity.class, start).setup().get();
        // Waits for the bottom bar and the HB balance line, so the screen's data has loaded before
        // callers pay.
        Jobs.until(() -> order.findViewById(R.id.llHBExchangeO_bottom).getVisibility() == View.VISIBLE
                && text(order, R.id.tvHBExchangeO_total).startsWith("（可用鸿包"));
        return order;
    }

    /** The first goods of the first HB goods type, bought from 鸿包购好物 up to its order screen. */
    private HBExchangeOrderActivity buyingOrderScreen() throws Exception {
        Intent startList = new Intent(RuntimeEnvironment.getApplication(), HBBuyingGoods.class).putExtra("Tittle", "鸿包购好物");
        HBBuyingGoods buying = Robolectric.buildActivity(HBBuyingGoods.class, startList).setup().get();
        // Uses the first shopTypes record; its ID picks both the tab to read and the goods
        // expected in it.
        String typeId = field(store.table("shopTypes").get(0).getAsJsonObject(), "ID");
        List<JsonObject> goods = store.findAll("hbGoods", "TypeID", typeId);
        // The goods list is read once before the wait; the non-empty check keeps an empty tab and
        // an empty table from counting as a match.
        Jobs.until(() -> rows(tabList(buying, "CategoryId", typeId)) == goods.size() && !goods.isEmpty());
        tap(row(tabList(buying, "CategoryId", typeId), 0));
        Intent toDetails = next(buying, HBExchangeDetailsActivity.class);
        // TypeFrom 0 must pass from the list to the detail and on to the order screen; the -1
        // default tells a missing extra apart from 0.
        assertEquals(0, toDetails.getIntExtra("TypeFrom", -1));
        String id = field(goods.get(0), "ID");
        Intent toOrder = submitDetails(toDetails, BaseHuiApp.APP_SERVER_WEB_URL + "hbgooddetail.html?ID=" + id);
        assertEquals(0, toOrder.getIntExtra("TypeFrom", -1));
        HBExchangeOrderActivity order = orderScreen(toOrder);
        assertEquals(field(goods.get(0), "MainTitle"), text(order, R.id.tvGoodsB_title));
        // The contact line fills in later than the title, so callers wait for it.
        Jobs.until(() -> text(order, R.id.tvOrderA_contact).length() > 0);
        return order;
    }

    @Test
    public void buyingGoodsWithHbStoresTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        String buyer = newBuyer("500.00");
        HBExchangeOrderActivity order = buyingOrderScreen();
        // newBuyer("500.00") gives a balance the order screen shows as （可用鸿包：500.00）.
        assertEquals("（可用鸿包：500.00）", text(order, R.id.tvHBExchangeO_total));
        assertEquals("鸿包买家" + buyer, text(order, R.id.tvOrderA_contact));

        tap(order.findViewById(R.id.tvHBExchangeO_pay));
        // Paying runs in the background; peek waits without consuming the intent, so next() can
        // still take it.
        Jobs.until(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent result = next(order, BuyResultActivity.class);
        assertEquals(0, result.getIntExtra("TypeResult", -1));
        JsonObject stored = store.findOne("hbOrders", "ID", result.getStringExtra("OrderId"));
        assertEquals(buyer, field(stored, "F_UserId"));
        // The stored order belongs to the buyer and is still unpaid.
        assertEquals("0", field(stored, "PayStatus"));
    }

    @Test
    public void buyingNeedsEnoughHb() throws Exception {
        String buyer = newBuyer("1.00");
        HBExchangeOrderActivity order = buyingOrderScreen();
        tap(order.findViewById(R.id.tvHBExchangeO_pay));
        // With 1.00 in HB the check fails at once with a toast, and no order is stored for the
        // buyer.
        assertEquals("可用鸿包数量不足", ShadowToast.getTextOfLatestToast());
        assertTrue(store.findAll("hbOrders", "F_UserId", buyer).isEmpty());
    }

    @Test
    public void gardenItemIsExchangedWithARemarkAndAlipayLeavesItUnpaid() throws Exception {
        String buyer = newBuyer("500.00");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HBGardenActivity.class).putExtra("Tittle", "碳氢菜园专营店");
        HBGardenActivity garden = Robolectric.buildActivity(HBGardenActivity.class, start).setup().get();
        List<JsonObject> items = store.findAll("hbExchangeItems", "Type", "1");
        // The first tab must show one row for each exchange item of Type "1".
        Jobs.until(() -> rows(tabList(garden, "TypeTitle", 0)) == items.size());
        View first = row(tabList(garden, "TypeTitle", 0), 0);
        assertEquals(field(items.get(0), "Title"), text(first, R.id.tvHBExchange_title));
        tap(first.findViewById(R.id.tvHBExchange_go));
        Intent toDetails = next(garden, HBExchangeDetailsActivity.class);

        // Garden items load from the SUO base URL and use their Id member, where goods use ID.
        Intent toOrder = submitDetails(toDetails, BaseHuiApp.APP_SERVER_SUO_URL
                + "/App_Ashx/Views/hbExchangeDetail.html?ID=" + field(items.get(0), "Id"));
        HBExchangeOrderActivity order = orderScreen(toOrder);
        // Exchanging a garden item hides the address block.
        assertEquals(View.GONE, order.findViewById(R.id.llOrderA_address).getVisibility());
        ((EditText) order.findViewById(R.id.etHBExchangeO_remark)).setText("周六上午取");
        tap(order.findViewById(R.id.tvHBExchangeO_pay));
        Jobs.until(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(0, next(order, BuyResultActivity.class).getIntExtra("TypeResult", -1));
        JsonObject stored = store.findAll("hbExchangeOrders", "F_UserId", buyer).get(0);
        assertEquals(field(items.get(0), "Id"), field(stored, "ExchangeID"));
        // The remark typed on the order screen ends up in the stored order's Phone field.
        assertEquals("周六上午取", field(stored, "Phone"));
        assertEquals("0", field(stored, "PayStatus"));
    }

    /** Switches to the order tab and opens the detail of its first order. */
    private ExchangeHBOrderDetailsActivity firstOrder(FragmentActivity shop, int pager, int tab, int expected) {
        ((ViewPager) shop.findViewById(pager)).setCurrentItem(tab);
        // expected > 0 keeps an empty tab from passing when the store also has no matching orders.
        Jobs.until(() -> rows(tabList(shop, "TypeTitle", tab)) == expected && expected > 0);
        tap(row(tabList(shop, "TypeTitle", tab), 0).findViewById(R.id.tvHBExchange_go));
        Intent toDetail = next(shop, ExchangeHBOrderDetailsActivity.class);
        ExchangeHBOrderDetailsActivity detail = Robolectric.buildActivity(ExchangeHBOrderDetailsActivity.class, toDetail).setup().get();
        Jobs.until(() -> detail.findViewById(R.id.llExchangeOD_main).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Counts the user's orders with PayStatus "1" and the given Type and Status; these counts are
     * the row numbers expected in the record tabs.
     */
    private int paidOrders(String userId, String type, String status) {
        int count = 0;
        for (JsonObject order : store.findAll("hbExchangeOrders", "F_UserId", userId)) {
            if ("1".equals(field(order, "PayStatus")) && type.equals(field(order, "Type")) && status.equals(field(order, "Status"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void myGardenAndCustomOrdersOpenTheirDetails() {
        // Logs in through Jobs.logIn; the tab row counts below are checked against user 1001's
        // paid orders in the store.
        Jobs.logIn(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HBGardenActivity.class).putExtra("Tittle", "碳氢菜园专营店");
        HBGardenActivity garden = Robolectric.buildActivity(HBGardenActivity.class, start).setup().get();
        // The exchanging tab of the garden shop must list the paid Type "1", Status "0" orders;
        // the first opens as 兑换中.
        ExchangeHBOrderDetailsActivity exchanging = firstOrder(garden, R.id.vpHBGarden_record, 1, paidOrders("1001", "1", "0"));
        // The first row's detail must show the order code of stored order 1.
        JsonObject seeded = store.findOne("hbExchangeOrders", "ID", "1");
        assertEquals("兑换中", text(exchanging, R.id.tvExchangeOD_status));
        assertEquals(field(seeded, "OrderCode"), text(exchanging, R.id.tvExchangeOD_number));
        assertEquals("支付宝", text(exchanging, R.id.tvExchangeOD_payment));

        Intent startCustom = new Intent(RuntimeEnvironment.getApplication(), HBExchangeActivity.class).putExtra("Tittle", "宝龙格兰定制鞋专营店");
        HBExchangeActivity custom = Robolectric.buildActivity(HBExchangeActivity.class, startCustom).setup().get();
        Jobs.until(() -> rows(tabList(custom, "TypeTitle", 0)) == store.findAll("hbExchangeItems", "Type", "2").size());
        // The custom shop's tab must list the paid Type "2", Status "1" orders; its first opens as
        // 已发货, with stored order 3's phone.
        ExchangeHBOrderDetailsActivity shipping = firstOrder(custom, R.id.vpHBExchange_record, 1, paidOrders("1001", "2", "1"));
        assertEquals("已发货", text(shipping, R.id.tvExchangeOD_status));
        assertEquals(field(store.findOne("hbExchangeOrders", "ID", "3"), "Phone"), text(shipping, R.id.tvExchangeOD_phone));
    }

    @Test
    public void gardenNavigationStartsLocatingTheUser() {
        Jobs.logIn(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HBGardenActivity.class).putExtra("Tittle", "碳氢菜园专营店");
        HBGardenActivity garden = Robolectric.buildActivity(HBGardenActivity.class, start).setup().get();
        Jobs.until(() -> rows(tabList(garden, "TypeTitle", 0)) > 0);
        // GPS is enabled and both location permissions granted before the tap, so the tap reaches
        // the locating step.
        shadowOf((LocationManager) garden.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(row(tabList(garden, "TypeTitle", 0), 0).findViewById(R.id.ivHBExchange_navigation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Locating shows the wait dialog with the 正在获取位置信息.. title.
        assertEquals("正在获取位置信息..", ((TextView) dialog.findViewById(com.norridor.huibase.R.id.huibase_tv_wait_title)).getText().toString());
    }
}
