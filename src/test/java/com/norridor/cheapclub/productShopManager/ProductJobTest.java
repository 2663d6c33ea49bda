/*
 * Tests the physical goods flow for goods 601: opening its detail as a logged-in user with a given
 * HB balance, then buying alone, starting a group, or being sent to upgrade. openGoods seeds the
 * balance and the goods bean in preferences before building the detail, and orderScreen taps a
 * detail button and builds the order activity from the intent started for result. Results are read
 * from the productOrders or myPins records in the StandIn store and from the order screen's texts.
 */
package com.norridor.cheapclub.productShopManager;

import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderActivity;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.wheelview.WheelView;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J51 physical goods: detail, order bought alone with HB, start a group, the 个商 gate. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobTest {

    /** Logs in a new user with the HB balance, saves goods 601 as the merchant's goods list does and opens its detail. */
    private static ProductDetailsActivity openGoods(String role, String hb, String[] user) {
        // user is an out-parameter: the created values are copied into the caller's array, which
        // must be at least as long or arraycopy throws; user[0] then serves as F_UserId.
        String[] created = logInNewUser(role);
        System.arraycopy(created, 0, user, 0, created.length);
        Store store = StandIn.server().store();
        JsonObject balance = new JsonObject();
        balance.addProperty("F_UserId", user[0]);
        // The HB balance goes into a balances record for this user, and the order screen shows it
        // and limits the HB used by it.
        balance.addProperty("HBYuE", hb);
        store.add("balances", balance);
        JsonObject goods = store.findOne("productGoods", "ID", "601");
        // HotGoodsBean has to be saved before the detail is built, because setup runs inside the
        // return statement below.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveCommonBean("HotGoodsBean", new Gson().fromJson(goods, HotGoodsListModel.DataBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("TypeFrom", 18).putExtra("GoodsId", "601");
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    private static ProductOrderActivity orderScreen(ProductDetailsActivity detail, int buttonId) {
        tap(detail.findViewById(buttonId));
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ProductOrderActivity.class.getName(), next.getComponent().getClassName());
        ProductOrderActivity order = Robolectric.buildActivity(ProductOrderActivity.class, next).setup().get();
        // llProductO_main turning visible marks the order screen as loaded.
        Jobs.until(() -> order.findViewById(R.id.llProductO_main).getVisibility() == View.VISIBLE);
        return order;
    }

    @Test
    public void buyingAloneWithHbStoresAnUnpaidOrderForPickUp() {
        String[] user = new String[3];
        ProductDetailsActivity detail = openGoods("2", "520.00", user);
        ProductOrderActivity order = orderScreen(detail, R.id.llProductD_buy_self);
        // Worked split: price 268 with HB capped at 10 percent gives 26.00 HB and 242.00 cash,
        // 26.00 + 242.00 = 268.00, while the full 520.00 balance is shown in brackets.
        assertEquals("（520.00）", text(order, R.id.tvHBPay_total));
        assertEquals("26.00鸿包+242.00元", text(order, R.id.tvProductO_pay));
        // The address is waited for rather than read at once, until it ends in the seeded street.
        Jobs.until(() -> text(order, R.id.tvOrderA_address).endsWith("海德三道一号"));

        tap(order.findViewById(R.id.llProductO_postage));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_area)).setCurrentItem(0);
        picker.findViewById(R.id.tvArea_sure).performClick();
        assertEquals("自提", text(order, R.id.tvProductO_postage));

        // Submitting asks for confirmation, and the productOrders record appears only afterwards,
        // hence the wait.
        tap(order.findViewById(R.id.tvProductO_submit));
        confirm("请确认是否提交订单");
        Store store = StandIn.server().store();
        Jobs.until(() -> store.findOne("productOrders", "F_UserId", user[0]) != null);
        JsonObject stored = store.findOne("productOrders", "F_UserId", user[0]);
        assertEquals("5", stored.get("OrderType").getAsString());
        assertEquals("26.00", stored.get("PayHBMoney").getAsString());
        assertEquals("242.00", stored.get("payMoney").getAsString());
        assertEquals("待付款", stored.get("StatusStr").getAsString());

        // Alipay fails, the order screen stays open, and the record is left 待付款.
        Jobs.alipayFailureUntil();
        assertFalse(order.isFinishing());
    }

    @Test
    public void hbIsCappedByTheBalance() {
        String[] user = new String[3];
        ProductOrderActivity order = orderScreen(openGoods("2", "8.50", user), R.id.llProductD_buy_self);
        // With 8.50 HB the amount used is 8.00, under both the balance and the 26.00 cap, and the
        // cash part grows to 260.00 so the sum stays 268.00.
        assertEquals("8.00鸿包+260.00元", text(order, R.id.tvProductO_pay));
    }

    @Test
    public void membersMustUpgradeBeforeStartingAGroup() {
        String[] user = new String[3];
        // For role 1, tapping the group button asks for the upgrade, and confirming starts
        // WebContentUpgrade.
        ProductDetailsActivity detail = openGoods("1", "0", user);
        tap(detail.findViewById(R.id.llProductD_buy_pin));
        confirm("您需升级为个商方可发起拼团");
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WebContentUpgrade.class.getName(), next.getComponent().getClassName());
        assertEquals("升级个商", next.getStringExtra("Tittle"));
    }

    @Test
    public void startingAGroupIsLeftUnpaidWithoutWechat() {
        String[] user = new String[3];
        ProductOrderActivity order = orderScreen(openGoods("2", "0", user), R.id.llProductD_buy_pin);
        // Starting a group hides the address block.
        assertEquals(View.GONE, order.findViewById(R.id.llOrderA_address).getVisibility());
        tap(order.findViewById(R.id.llPayment_weChat));
        tap(order.findViewById(R.id.tvProductO_submit));
        confirm("请确认是否提交订单");
        toastUntil("请先安装微信客户端");
        // Even without WeChat one myPins record is written, with OrderType 5 and PayStatus 0.
        List<JsonObject> pins = StandIn.server().store().findAll("myPins", "F_UserId", user[0]);
        assertEquals(1, pins.size());
        assertEquals("5", pins.get(0).get("OrderType").getAsString());
        assertEquals("0", pins.get(0).get("PayStatus").getAsString());
    }
}
