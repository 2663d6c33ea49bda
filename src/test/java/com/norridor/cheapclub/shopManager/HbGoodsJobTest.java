/*
 * Drives the HB goods screens under Robolectric: the exchange tabs, the big-type list, the goods
 * page, the exchange order screen and the group join, checking the records left in hbOrders and
 * balances. The order screen with TypeFrom 7 takes its goods from the ShopListGoodsBean saved in
 * preferences, so orderScreen saves that bean before building the activity. waitForPostage holds
 * each test until the postage row and the contact are loaded. submit picks a payment row, taps
 * submit and calls confirm(). Jobs.withoutServer wraps the steps that are meant to fail on the
 * network.
 */
package com.norridor.cheapclub.shopManager;

import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.shopManager.HbScreens.fetch;
import static com.norridor.cheapclub.shopManager.HbScreens.newBuyer;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.shopManager.HbScreens.tabList;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.model.HomeBannerModel;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ExchangeOrderActivity;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopListActivity;
import com.norridor.cheapclub.shopManager.model.ShopListGoodsModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/** J25 鸿包零元购, J26 HB goods by big type, J27 HB goods exchange order (or HB group join) and its payment. */
@RunWith(RobolectricTestRunner.class)
public class HbGoodsJobTest {

    private final Store store = StandIn.server().store();
    /**
     * Built on the application context, so beans saved here are the ones the screens read, and the
     * ones the list writes can be read back.
     */
    private final CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());

    private static String field(JsonObject record, String name) {
        // Returns "" for a missing field, so absent values compare as empty instead of throwing;
        // the postage check turns "" into "0".
        return record.has(name) ? record.get(name).getAsString() : "";
    }

    /** The order screen as the goods page opens it (TypeFrom 7, the list's bean saved). */
    private ExchangeOrderActivity orderScreen(String goodsId) {
        // The store record is mapped to a DataBean with Gson; the intent carries only TypeFrom and
        // BuyNumber, so the goods come from this saved bean.
        preferences.saveCommonBean("ShopListGoodsBean",
                new Gson().fromJson(store.findOne("hbGoods", "ID", goodsId), ShopListGoodsModel.DataBean.class));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExchangeOrderActivity.class)
                .putExtra("TypeFrom", 7).putExtra("BuyNumber", 1);
        return waitForPostage(Robolectric.buildActivity(ExchangeOrderActivity.class, start).setup().get());
    }

    private static ExchangeOrderActivity waitForPostage(ExchangeOrderActivity order) {
        // Both conditions are needed: the postage row appears before the address has loaded, and
        // the contact text is the address.
        Jobs.until(() -> order.findViewById(R.id.llExchangeO_postage).getVisibility() == View.VISIBLE
                && !text(order, R.id.tvOrderA_contact).isEmpty());
        return order;
    }

    private static void submit(ExchangeOrderActivity order, int payRow) {
        order.findViewById(payRow).performClick();
        tap(order.findViewById(R.id.tvExchangeO_submit));
        confirm();
    }

    @Test
    public void zeroYuanTabsListTheGoodsOfEachTypeAndOpenTheGoodsPage() {
        ExchangeListActivity exchange = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        ViewPager pager = exchange.findViewById(R.id.vp_type);
        Jobs.until(() -> pager.getAdapter() != null);
        // There is one tab per shopTypes record, and the first tab's title is the first type's
        // name.
        assertEquals(store.table("shopTypes").size(), pager.getAdapter().getCount());
        assertEquals("坚果礼盒", pager.getAdapter().getPageTitle(0));

        List<JsonObject> goods = store.findAll("hbGoods", "TypeID", "13");
        // The tab list is looked up again on every poll, and again below, rather than held, and
        // the wait ends once its row count equals the number of hbGoods with TypeID 13.
        Jobs.until(() -> rows(tabList(exchange, "CategoryId", "13")) == goods.size());
        View first = row(tabList(exchange, "CategoryId", "13"), 0);
        tap(first);
        Intent details = next(exchange, ShopHBDetailsActivity.class);
        assertEquals(7, details.getIntExtra("TypeFrom", 0));
        assertEquals(field(goods.get(0), "ID"), details.getStringExtra("GoodsId"));
        // Tapping a row also saves the goods as ShopListGoodsBean, which is what the order screen
        // later reads.
        ShopListGoodsModel.DataBean saved = (ShopListGoodsModel.DataBean) preferences.getCommonBean("ShopListGoodsBean");
        assertEquals(field(goods.get(0), "MainTitle"), saved.getMainTitle());
    }

    @Test
    public void bigTypeListsTheGoodsOfItsSmallTypes() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
                .putExtra("TypeName", "鸿包兑换").putExtra("TypeId", "13").putExtra("Type", 1);
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, start).setup().get();
        // Adds up the goods of every small type under big type 13; types holding 2 and 3 goods
        // give 5 rows.
        int expected = 0;
        for (JsonObject type : store.findAll("shopTypes", "BigTypeID", "13")) {
            expected += store.findAll("hbGoods", "TypeID", field(type, "ID")).size();
        }
        int count = expected;
        RecyclerView goods = list.findViewById(R.id.recycler_view);
        // count copies expected so the lambda can use it. count > 0 stops an empty fixture from
        // passing at once on zero rows.
        Jobs.until(() -> rows(goods) == count && count > 0);
        assertEquals("鸿包兑换", text(list, R.id.tv_top_center));
        tap(row(goods, 0));
        assertEquals(7, next(list, ShopHBDetailsActivity.class).getIntExtra("TypeFrom", 0));
    }

    @Test
    public void listFailsWithANetworkToastWhenTheServerIsUnreachable() {
        Jobs.withoutServer(() -> {
            ExchangeListActivity exchange = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
            Jobs.until(() -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
            // With the types request failed, the pager never gets an adapter.
            assertEquals(null, ((ViewPager) exchange.findViewById(R.id.vp_type)).getAdapter());
        });
    }

    @Test
    public void exchangeStoresTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        // The buyer starts with 500.00 HB, and after the failed Alipay the balance reads 500.00
        // unchanged.
        String buyer = newBuyer("500.00");
        JsonObject goods = store.findOne("hbGoods", "ID", "201");
        preferences.saveCommonBean("ShopListGoodsBean", new Gson().fromJson(goods, ShopListGoodsModel.DataBean.class));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopHBDetailsActivity.class)
                .putExtra("TypeFrom", 7).putExtra("GoodsId", "201");
        ShopHBDetailsActivity details = Robolectric.buildActivity(ShopHBDetailsActivity.class, start).setup().get();
        String page = shadowOf((WebView) details.findViewById(R.id.web_detail)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "hbgooddetail.html?ID=201", page);
        // fetch loads the page URL, and its HTML must contain the goods' MainTitle.
        assertTrue(fetch(page).contains(field(goods, "MainTitle")));
        tap(details.findViewById(R.id.tvShopD_exchange));
        Intent toOrder = next(details, ExchangeOrderActivity.class);
        assertEquals(1, toOrder.getIntExtra("BuyNumber", 0));

        ExchangeOrderActivity order = waitForPostage(Robolectric.buildActivity(ExchangeOrderActivity.class, toOrder).setup().get());
        // A missing DeliveryFee becomes "0" and shows as "0.00元"; "8" shows as "8.00", and "5.555"
        // rounds HALF_UP to "5.56".
        String fee = new BigDecimal(field(goods, "DeliveryFee").isEmpty() ? "0" : field(goods, "DeliveryFee"))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
        assertEquals(fee + "元", text(order, R.id.tvExchangeO_postage));
        assertEquals("鸿包买家" + buyer, text(order, R.id.tvOrderA_contact));
        submit(order, R.id.llPayment_zfb);
        Jobs.alipayFailureUntil();
        assertFalse(order.isFinishing());
        // The exchange is stored as Kind "buy" with Nums 1 taken from BuyNumber, and PayStatus
        // stays "0" because Alipay failed.
        JsonObject stored = store.findAll("hbOrders", "F_UserId", buyer).get(0);
        assertEquals("buy", field(stored, "Kind"));
        assertEquals("201", field(stored, "GoodsID"));
        assertEquals("1", field(stored, "Nums"));
        assertEquals("0", field(stored, "PayStatus"));
        assertEquals("500.00", field(store.findOne("balances", "F_UserId", buyer), "HBYuE"));
    }

    @Test
    public void aPaymentRequestLostToTheNetworkLetsTheBuyerSubmitAgain() {
        String buyer = newBuyer("500.00");
        ExchangeOrderActivity order = orderScreen("201");
        submit(order, R.id.llPayment_zfb);
        // The payment call is still pending when the server is cut, so it fails with the network
        // toast while the screen stays usable.
        Jobs.withoutServer(() -> {
            Jobs.until(() -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        submit(order, R.id.llPayment_zfb);
        Jobs.alipayFailureUntil();
        // Both submits stored an order, so a retry after a lost request writes a second record
        // instead of reusing the first.
        assertEquals(2, store.findAll("hbOrders", "F_UserId", buyer).size());
    }

    @Test
    public void joiningTheHbGroupStoresAJoinOrderAndWechatLeavesItUnpaid() throws Exception {
        String buyer = newBuyer("500.00");
        JsonObject group = store.findOne("pinGroups", "GroupStartID", "5002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Banner 6 leads to the HB group goods page for goods 201 rather than the plain exchange
        // page.
        main.chooseBannerClickJumping(new Gson().fromJson(store.findOne("banners", "ID", "6"), HomeBannerModel.DataBean.class));
        Jobs.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent fromBanner = next(main, ShopHBDetailsActivity.class);
        ShopHBDetailsActivity details = Robolectric.buildActivity(ShopHBDetailsActivity.class, fromBanner).setup().get();
        String page = shadowOf((WebView) details.findViewById(R.id.web_detail)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "hbgroupgoodDetail.html?ID=201", page);
        assertTrue(fetch(page).contains("拼团价：" + field(group, "GroupPrice") + "鸿包"));
        tap(details.findViewById(R.id.tvShopD_exchange));
        // On the group page the exchange button opens the group screen for GroupStartID 5002, not
        // the order screen.
        Intent toGroup = next(details, PinTuanDetailsActivity.class);
        assertEquals("5002", toGroup.getStringExtra("GroupId"));
        PinTuanDetailsActivity pin = Robolectric.buildActivity(PinTuanDetailsActivity.class, toGroup).setup().get();
        Jobs.until(() -> pin.findViewById(R.id.llPinD_bottom).getVisibility() == View.VISIBLE);
        tap(pin.findViewById(R.id.tvPinD_join));
        Intent toOrder = next(pin, ExchangeOrderActivity.class);
        ExchangeOrderActivity order = waitForPostage(Robolectric.buildActivity(ExchangeOrderActivity.class, toOrder).setup().get());
        assertEquals(field(group, "GroupPrice"), text(order, R.id.tvOrderP_price));
        submit(order, R.id.llPayment_weChat);
        Jobs.until(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = store.findAll("hbOrders", "F_UserId", buyer).get(0);
        assertEquals("join", field(stored, "Kind"));
        assertEquals("5002", field(stored, "GroupStartID"));
        // HBMoney is stored with two decimals: a GroupPrice of "30" is expected as "30.00".
        // setScale(2) with no rounding mode throws if the price has more than two decimals.
        assertEquals(new BigDecimal(field(group, "GroupPrice")).setScale(2).toPlainString(), field(stored, "HBMoney"));
        assertEquals("0", field(stored, "PayStatus"));
    }

    @Test
    public void anOrderNeedsAnAddressAndEnoughHb() {
        // 10.00 HB is not enough for goods 201, and in this flow no hbOrders record is written at
        // all.
        String poor = newBuyer("10.00");
        ExchangeOrderActivity order = orderScreen("201");
        submit(order, R.id.llPayment_zfb);
        Jobs.until(() -> "可用鸿包数量不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.findAll("hbOrders", "F_UserId", poor).isEmpty());

        String homeless = newBuyer("500.00");
        store.table("addresses").remove(store.findOne("addresses", "F_UserId", homeless));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExchangeOrderActivity.class)
                .putExtra("TypeFrom", 7).putExtra("BuyNumber", 1);
        // Opened without orderScreen, so it relies on the bean saved earlier in this test. It
        // waits only for postage because, with no address, the contact stays empty.
        ExchangeOrderActivity noAddress = Robolectric.buildActivity(ExchangeOrderActivity.class, start).setup().get();
        Jobs.until(() -> noAddress.findViewById(R.id.llExchangeO_postage).getVisibility() == View.VISIBLE);
        tap(noAddress.findViewById(R.id.tvExchangeO_submit));
        // Read right after the tap: the address check runs before any order request, so nothing is
        // stored for this buyer.
        assertEquals("请选择收货地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(store.findAll("hbOrders", "F_UserId", homeless).isEmpty());
    }
}
