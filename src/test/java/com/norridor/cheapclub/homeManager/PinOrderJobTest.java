package com.norridor.cheapclub.homeManager;

import static com.norridor.cheapclub.homeManager.GoodsScreens.addCoupon;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addGoods;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addGroup;
import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.homeManager.GoodsScreens.logInNewUser;
import static com.norridor.cheapclub.homeManager.GoodsScreens.newType;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.homeManager.GoodsScreens.store;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.AlipayManager.AlipayManagerCenter;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.foundManager.controller.VoucherDetailsActivity;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.homeManager.controller.BuyFinishActivity;
import com.norridor.cheapclub.homeManager.controller.PinListActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderDetailActivity;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** J21 joining an open group, J22 placing and paying a goods, coupon or group order, J23 after payment. */
@RunWith(RobolectricTestRunner.class)
public class PinOrderJobTest {

    /**
     * Turns the seeded JsonObject into the app's HotGoodsListModel.DataBean with Gson and saves it
     * under "HotGoodsBean". The goods-order tests call this before building the order screen.
     */
    private static void saveGoodsBean(JsonObject goods) {
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveCommonBean("HotGoodsBean", new Gson().fromJson(goods, HotGoodsListModel.DataBean.class));
    }

    /** The order screen as the goods page opens it (TypeFrom 1) for the mode, joining groupId when given. */
    private static PinOrderActivity orderScreen(int typeFrom, int typePin, String groupId) {
        // When a test is not joining a group it passes groupId as null, and the screen then gets a
        // null GroupStartID extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PinOrderActivity.class)
                .putExtra("TypeFrom", typeFrom).putExtra("TypePin", typePin).putExtra("GroupStartID", groupId);
        return Robolectric.buildActivity(PinOrderActivity.class, start).setup().get();
    }

    /**
     * Waits until the user's record reaches the table, then requires exactly one. A submit that
     * created two records would fail here.
     */
    private static JsonObject onlyRecord(String table, String userId) {
        Jobs.until(() -> store().findOne(table, "F_UserId", userId) != null);
        assertEquals(1, store().findAll(table, "F_UserId", userId).size());
        return store().findOne(table, "F_UserId", userId);
    }

    @Test
    public void openGroupsOfTheGoodsLeadToTheGroupAndItsOrder() {
        String starter = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        // Three groups are seeded, and only the first is expected in the list. The second also
        // names member "1001", and the third ended in 2024.
        String groupId = addGroup(goods, "1", 3, "2030-06-30 20:00:00", starter);
        addGroup(goods, "1", 2, "2030-06-30 20:00:00", starter, "1001");
        addGroup(goods, "1", 3, "2024-01-01 00:00:00", starter);
        // A second login switches to another user, so the starter's group shows as one to join.
        logInNewUser("2");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), PinListActivity.class)
                .putExtra("TypeFrom", 1).putExtra("GoodsId", goods.get("ID").getAsString());
        PinListActivity list = Robolectric.buildActivity(PinListActivity.class, start).setup().get();
        RecyclerView groups = list.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(groups) == 1);
        // The row's "2" and the detail's 还差2人 both agree with the seeded 3 less its one member,
        // the starter.
        assertEquals("2", text(row(groups, 0), R.id.tvPinL_people));
        tap(row(groups, 0).findViewById(R.id.tvPinL_tuan));
        Intent detailIntent = next(list, PinTuanDetailsActivity.class);
        assertEquals(groupId, detailIntent.getStringExtra("GroupId"));

        PinTuanDetailsActivity detail = Robolectric.buildActivity(PinTuanDetailsActivity.class, detailIntent).setup().get();
        Jobs.until(() -> text(detail, R.id.tvPinD_number).equals("还差2人拼团成功"));
        assertEquals("南山电饭煲", text(detail, R.id.tvPinP_title));
        // The starter is shown as 买家 followed by the starter's id, and as the group's only member.
        assertEquals("开团人：买家" + starter, text(detail, R.id.tvPinP_person));
        assertEquals(1, rows(detail.findViewById(R.id.rvPinD_personnel)));

        tap(detail.findViewById(R.id.llPin_product));
        assertEquals(1, next(detail, ShopDetailsOnlyActivity.class).getIntExtra("TypeFrom", 0));
        tap(detail.findViewById(R.id.tvPinD_join));
        Intent order = next(detail, PinOrderActivity.class);
        // Joining from the detail opens the order screen in mode 4, carrying the group's id.
        assertEquals(4, order.getIntExtra("TypePin", 0));
        assertEquals(groupId, order.getStringExtra("GroupStartID"));
    }

    @Test
    public void buyingAloneCreatesAnUnpaidOrderThatAlipayLeavesUnpaid() {
        String userId = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "南山台灯", "深圳市南山区后海二号", "59.00", "30.00");
        saveGoodsBean(goods);
        PinOrderActivity order = orderScreen(1, 2, null);
        // The screen has loaded once the balance-use text reads "0.00". Buying alone (TypePin 2)
        // totals the first price, 59.00.
        Jobs.until(() -> text(order, R.id.tvHBPay_use).equals("0.00"));
        assertEquals("合计：59.00元", text(order, R.id.tvPinO_money));

        // Buying alone submits without a confirmation dialog, unlike starting a group.
        tap(order.findViewById(R.id.tvPinO_submit));
        JsonObject stored = onlyRecord("orders", userId);
        assertEquals(goods.get("ID").getAsString(), stored.get("GoodsID").getAsString());
        assertEquals("59.00", stored.get("payMoney").getAsString());
        assertEquals("待付款", stored.get("StatusStr").getAsString());

        Jobs.alipayFailureUntil();
        // The app keeps the id of the order being paid in orderPayModel, and it must match the
        // stored order.
        assertEquals(stored.get("ID").getAsString(), CheapClubApp.getInstance().orderPayModel.getPayOrder());
        assertFalse(order.isFinishing());
        // An empty payDate shows that the order was never paid.
        assertEquals("", stored.get("payDate").getAsString());
    }

    @Test
    public void startingAGroupAsksFirstAndWechatLeavesItUnpaid() {
        String userId = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "南山按摩", "深圳市南山区科技园五号", "200.00", "150.00");
        saveGoodsBean(goods);
        // TypePin 3 starts a group, which asks the toast_pin_group question before anything is
        // stored.
        PinOrderActivity order = orderScreen(1, 3, null);
        tap(order.findViewById(R.id.llPayment_weChat));
        tap(order.findViewById(R.id.tvPinO_submit));
        confirm(RuntimeEnvironment.getApplication().getString(R.string.toast_pin_group));

        JsonObject pin = onlyRecord("myPins", userId);
        // The starter's record is expected to have OrderType "3" and PinRole "2", and to point at
        // the goods.
        assertEquals("3", pin.get("OrderType").getAsString());
        assertEquals("2", pin.get("PinRole").getAsString());
        assertEquals(goods.get("ID").getAsString(), pin.get("GoodsID").getAsString());
        toastUntil("请先安装微信客户端");
        assertEquals("0", pin.get("PayStatus").getAsString());
        assertFalse(order.isFinishing());
    }

    @Test
    public void alipaysSuccessWithItsMemoOpensTheFinishScreen() throws Exception {
        logInNewUser("2");
        saveGoodsBean(addGoods(newType(), "南山台灯", "深圳市南山区后海二号", "59.00", "30.00"));
        PinOrderActivity order = orderScreen(1, 2, null);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "处理成功");
        // The handler is private, so reflection reaches it. Message 1 carries a result map shaped
        // like the SDK's, with the success status this test is named for.
        Field handler = AlipayManagerCenter.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(new AlipayManagerCenter(order, order))).handleMessage(Message.obtain(null, 1, result));
        // The success path opens the finish screen and closes the order screen.
        next(order, BuyFinishActivity.class);
        assertTrue(order.isFinishing());
    }

    @Test
    public void joiningAGroupCreatesAnUnpaidJoinOnlyWhileTheUserMayJoin() {
        String starter = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "福田茶具", "深圳市福田区华强北三号", "39.00", "10.00");
        String open = addGroup(goods, "1", 3, "2030-06-30 20:00:00", starter);
        String full = addGroup(goods, "1", 2, "2030-06-30 20:00:00", starter, "1001");
        saveGoodsBean(goods);

        // The current user started the open group, so joining it is refused with a toast.
        PinOrderActivity own = orderScreen(1, 4, open);
        tap(own.findViewById(R.id.tvPinO_submit));
        toastUntil("您已参加该拼团");
        // This screen is built for the full group before the next login, and it is submitted as
        // the new user.
        PinOrderActivity late = orderScreen(1, 4, full);
        String userId = logInNewUser("2");
        tap(late.findViewById(R.id.tvPinO_submit));
        toastUntil("该拼团已结束");
        // Neither refusal may leave a join record for the user.
        assertNull(store().findOne("myPins", "F_UserId", userId));

        PinOrderActivity order = orderScreen(1, 4, open);
        tap(order.findViewById(R.id.tvPinO_submit));
        JsonObject pin = onlyRecord("myPins", userId);
        // A join stores OrderType "1" with the joined group's id, and it stays unpaid with
        // PayStatus "0" after the Alipay failure.
        assertEquals("1", pin.get("OrderType").getAsString());
        assertEquals(open, pin.get("GroupStartID").getAsString());
        Jobs.alipayFailureUntil();
        assertEquals("0", pin.get("PayStatus").getAsString());
    }

    @Test
    public void buyingACouponOnSaleCreatesAnUnpaidOrderButNotForTheSeller() {
        String seller = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "福田理发", "深圳市福田区华强北六号", "80.00", "60.00");
        String couponId = addCoupon(seller, goods, "3", "50.00");
        // The coupon is read back from the Store and saved as "FoundCouponBean" for the coupon
        // order screen to use.
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveCommonBean("FoundCouponBean",
                new Gson().fromJson(store().findOne("myCoupons", "ID", couponId), FoundVoucherListModel.DataBean.class));

        // TypeFrom 5 with TypePin 1 orders the saved coupon. The seller is turned away, and no
        // order is stored for them.
        PinOrderActivity own = orderScreen(5, 1, null);
        tap(own.findViewById(R.id.tvPinO_submit));
        toastUntil("不能购买自己出售的电子券");
        assertNull(store().findOne("orders", "F_UserId", seller));

        String buyer = logInNewUser("2");
        PinOrderActivity order = orderScreen(5, 1, null);
        // The total is the coupon's asked price of 50.00, not a price of the goods.
        assertEquals("合计：50.00元", text(order, R.id.tvPinO_money));
        tap(order.findViewById(R.id.tvPinO_submit));
        JsonObject stored = onlyRecord("orders", buyer);
        assertEquals(couponId, stored.get("ConponID").getAsString());
        assertEquals("50.00", stored.get("payMoney").getAsString());
        Jobs.alipayFailureUntil();
        // After the failed payment the coupon keeps its status "3".
        assertEquals("3", store().findOne("myCoupons", "ID", couponId).get("Status").getAsString());
    }

    @Test
    public void orderOnAFailedConnectionIsReported() {
        String userId = logInNewUser("2");
        saveGoodsBean(addGoods(newType(), "南山水杯", "深圳市南山区后海七号", "19.00", "9.00"));
        PinOrderActivity order = orderScreen(1, 3, null);
        // The submit and its confirmation run while the server is unreachable. After the error
        // toast no join record exists.
        Jobs.withoutServer(() -> {
            tap(order.findViewById(R.id.tvPinO_submit));
            confirm(RuntimeEnvironment.getApplication().getString(R.string.toast_pin_group));
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
        });
        assertNull(store().findOne("myPins", "F_UserId", userId));
    }

    /** After payment as the order screen opens it: TypeFrom, TypePin, OrderId, TypeId. */
    private static BuyFinishActivity finishScreen(int typeFrom, int typePin, String typeId) {
        // The finish screen gets a fixed OrderId of "77", which the voucher link is expected to
        // pass on unchanged.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BuyFinishActivity.class)
                .putExtra("TypeFrom", typeFrom).putExtra("TypePin", typePin).putExtra("OrderId", "77")
                .putExtra("TypeId", typeId);
        return Robolectric.buildActivity(BuyFinishActivity.class, start).setup().get();
    }

    @Test
    public void afterBuyingGoodsAloneGuessLikeShowsGoodsOfTheTypeAndTheOrderIsAVoucher() {
        logInNewUser("2");
        String type = newType();
        addGoods(type, "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        addGoods(type, "南山台灯", "深圳市南山区后海二号", "59.00", "30.00");
        addGoods(type, "福田茶具", "深圳市福田区华强北三号", "39.00", "10.00");
        BuyFinishActivity finish = finishScreen(1, 2, type);
        RecyclerView list = finish.findViewById(R.id.recycler_list);
        // Three goods share the type, and the guess-you-like list is expected to show two of them.
        Jobs.until(() -> rows(list) == 2);

        tap(finish.findViewById(R.id.tvBuyF_detail));
        Intent voucher = next(finish, VoucherDetailsActivity.class);
        assertEquals("77", voucher.getStringExtra("OrderId"));
        // A goods order opens the voucher with BuyType "1", and a coupon order opens it with "2".
        assertEquals("1", voucher.getStringExtra("BuyType"));
        tap(finish.findViewById(R.id.tvBuyF_back));
        assertTrue(finish.isFinishing());
        // The back button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
    }

    @Test
    public void afterBuyingACouponGuessLikeLeavesOutTheUsersOwnCoupons() {
        String other = logInNewUser("2");
        String type = newType();
        JsonObject goods = addGoods(type, "南山按摩", "深圳市南山区科技园五号", "200.00", "150.00");
        addCoupon(other, goods, "3", "90.00");
        String userId = logInNewUser("2");
        // The buyer's own coupon at 95.00 must be left out. Only the other user's 90.00 coupon is
        // shown, without decimals.
        addCoupon(userId, goods, "3", "95.00");
        BuyFinishActivity finish = finishScreen(5, 1, type);
        RecyclerView list = finish.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(list) == 1);
        assertEquals("90", text(row(list, 0), R.id.tvFoundL_price));
        tap(finish.findViewById(R.id.tvBuyF_detail));
        assertEquals("2", next(finish, VoucherDetailsActivity.class).getStringExtra("BuyType"));
    }

    @Test
    public void afterJoiningAGroupGuessLikeShowsOpenGroupsOfTheType() {
        String starter = logInNewUser("2");
        String type = newType();
        JsonObject goods = addGoods(type, "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        addGroup(goods, "1", 3, "2030-06-30 20:00:00", starter);
        addGroup(goods, "1", 3, "2024-01-01 00:00:00", starter);
        logInNewUser("2");
        BuyFinishActivity finish = finishScreen(2, 4, type);
        RecyclerView list = finish.findViewById(R.id.recycler_list);
        // Of the two groups of the type, only the one ending in 2030 is expected in the list.
        Jobs.until(() -> rows(list) == 1);
        tap(finish.findViewById(R.id.tvBuyF_detail));
        // After a join, the detail link opens the group order detail with OrderType "1".
        assertEquals("1", next(finish, PinOrderDetailActivity.class).getStringExtra("OrderType"));
    }
}
