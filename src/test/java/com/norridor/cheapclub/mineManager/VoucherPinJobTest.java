/*
 * Exercises the e-voucher and group-buy screens against the myCoupons and myPins tables of the
 * StandIn server store. addCoupon and addPin insert rows directly, with fixed fields and a status
 * chosen by the caller. Each test then opens ElectronicVoucherActivity or MyPinActivity, waits for
 * the tab lists to load and acts on rows by position. Tabs are found with tabList by an argument
 * key and value, and the ViewPager page is switched before a later tab's list is read. After every
 * action the test checks both the row count and the stored record.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.mineManager.MemberScreens.page;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.mineManager.MemberScreens.tabList;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.foundManager.controller.VoucherDetailsActivity;
import com.norridor.cheapclub.foundManager.controller.VoucherSaleActivity;
import com.norridor.cheapclub.homeManager.controller.PinFinishActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderDetailActivity;
import com.norridor.cheapclub.mineManager.controller.ElectronicVoucherActivity;
import com.norridor.cheapclub.mineManager.controller.MyPinActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J48 my e-vouchers (sell, withdraw, delete, QR code) and J49 my group-buys (detail, cancel, delete, ended group). */
@RunWith(RobolectricTestRunner.class)
public class VoucherPinJobTest {

    /** Adds a voucher of the user in the state; returns its id. */
    private static String addCoupon(String userId, String status, String payDate) {
        // nextId gives a fresh ID for the table, and BuyID, MainTitle, Code and CouponCode are all
        // derived from it so tests can predict them. For example, id "5" gives the number "DZ5"
        // and the QR text "QR5".
        Store store = StandIn.server().store();
        String id = store.nextId("myCoupons", "ID");
        JsonObject coupon = new JsonObject();
        coupon.addProperty("ID", id);
        coupon.addProperty("F_UserId", userId);
        coupon.addProperty("Status", status);
        coupon.addProperty("BuyID", "B" + id);
        coupon.addProperty("BuyType", "2");
        coupon.addProperty("GoodsID", "401");
        coupon.addProperty("LaiyuanType", "1");
        coupon.addProperty("MainTitle", "代金券" + id);
        coupon.addProperty("addr", "深圳市福田区华强北路二十号三楼");
        coupon.addProperty("TypeName", "摄影");
        coupon.addProperty("BuyPrice", "88.00");
        // Only status "3", the state the sell step moves a voucher into, gets a preset sell price.
        // Every other status gets an empty string.
        coupon.addProperty("SellPrice", status.equals("3") ? "70.00" : "");
        coupon.addProperty("Code", "DZ" + id);
        coupon.addProperty("CouponCode", "QR" + id);
        coupon.addProperty("CouponStartDate", "2024-06-01");
        coupon.addProperty("CouponEndDate", "2030-12-31");
        coupon.addProperty("payDate", payDate);
        coupon.addProperty("WorkOrderPayment", "微信支付");
        coupon.add("tag", new JsonArray());
        store.add("myCoupons", coupon);
        return id;
    }

    @Test
    public void vouchersAreSoldShownWithdrawnAndDeleted() {
        String userId = logInNewUser("2")[0];
        // payDate sets the list order, newest first. The later toSell therefore comes before toUse
        // in the status-1 tab, which is why row 0 is toSell and row 1 is toUse below.
        String toSell = addCoupon(userId, "1", "2024-06-02 10:00:00");
        String toUse = addCoupon(userId, "1", "2024-06-01 10:00:00");
        String onSale = addCoupon(userId, "3", "2024-05-01 10:00:00");
        String used = addCoupon(userId, "2", "2024-04-01 10:00:00");
        Store store = StandIn.server().store();

        ElectronicVoucherActivity vouchers = Robolectric.buildActivity(ElectronicVoucherActivity.class).setup().get();
        // The status-1 tab holds toSell and toUse only. onSale and used sit in the status-3 and
        // status-2 tabs.
        Jobs.until(() -> rows(tabList(vouchers, "Status", 1)) == 2);
        View first = row(tabList(vouchers, "Status", 1), 0);
        assertEquals("代金券" + toSell, text(first, R.id.tvVoucherL_title));

        tap(first.findViewById(R.id.tvVoucherL_sale));
        Intent next = shadowOf(vouchers).getNextStartedActivityForResult().intent;
        VoucherSaleActivity sale = Robolectric.buildActivity(VoucherSaleActivity.class, next).setup().get();
        tap(sale.findViewById(R.id.llVoucherD_product));
        ShopDetailsOnlyActivity goods = Robolectric.buildActivity(ShopDetailsOnlyActivity.class,
                Jobs.next(sale, ShopDetailsOnlyActivity.class)).setup().get();
        String url = shadowOf((WebView) goods.findViewById(R.id.web_detail)).getLastLoadedUrl();
        // A voucher with LaiyuanType "1" opens the couponDetail page keyed by its GoodsID. Compare
        // the advert case below, which opens ptgoodDetail.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "couponDetail.html?ID=401", url);
        assertTrue(page(url).contains(store.findOne("advGoods", "ID", "401").get("MainTitle").getAsString()));
        // Submitting with no price is refused with a toast, and the screen stays open.
        tap(sale.findViewById(R.id.tvVoucherS_submit));
        assertEquals("请设置出售价格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) sale.findViewById(R.id.etVoucherS_price)).setText("60");
        tap(sale.findViewById(R.id.tvVoucherS_submit));
        // A valid price closes the sale screen once the server answers. The stored voucher then
        // has status "3" and the price with two decimals, so "60" becomes "60.00".
        Jobs.until(sale::isFinishing);
        assertEquals("3", store.findOne("myCoupons", "ID", toSell).get("Status").getAsString());
        assertEquals("60.00", store.findOne("myCoupons", "ID", toSell).get("SellPrice").getAsString());

        // Row 1 is toUse. Its use button opens the detail screen showing the QR text and the
        // voucher number.
        tap(row(tabList(vouchers, "Status", 1), 1).findViewById(R.id.tvVoucherL_use));
        next = shadowOf(vouchers).getNextStartedActivityForResult().intent;
        VoucherDetailsActivity detail = Robolectric.buildActivity(VoucherDetailsActivity.class, next).setup().get();
        assertEquals("QR" + toUse, text(detail, R.id.tvVoucherD_code));
        assertEquals("DZ" + toUse, text(detail, R.id.tvVoucherD_number));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivVoucherD_image)).getDrawable();
        // A positive bitmap width shows that an image was actually set on the view.
        assertTrue(qr.getBitmap().getWidth() > 0);

        ((ViewPager) vouchers.findViewById(R.id.vp_voucher)).setCurrentItem(2);
        // Page 2 of the pager is the status-3 tab. It now holds the seeded onSale voucher and
        // toSell, just put on sale, and onSale is row 1 because its payDate is older.
        Jobs.until(() -> rows(tabList(vouchers, "Status", 3)) == 2);
        View saleRow = row(tabList(vouchers, "Status", 3), 1);
        assertEquals("出售价：¥ 70.00", text(saleRow, R.id.tvVoucherL_money));
        // Withdrawing takes the voucher off sale: it leaves this tab and its stored status goes
        // back to "1".
        tap(saleRow.findViewById(R.id.tvVoucherL_withdraw));
        Jobs.until(() -> rows(tabList(vouchers, "Status", 3)) == 1);
        assertEquals("1", store.findOne("myCoupons", "ID", onSale).get("Status").getAsString());

        ((ViewPager) vouchers.findViewById(R.id.vp_voucher)).setCurrentItem(1);
        // Page 1 is the status-2 tab, which holds only the used voucher.
        Jobs.until(() -> rows(tabList(vouchers, "Status", 2)) == 1);
        tap(row(tabList(vouchers, "Status", 2), 0).findViewById(R.id.tvVoucherL_delete));
        // confirm answers the delete prompt carrying this message. After that, both the row and
        // the store record are gone.
        confirm("确定要删除此张电子券吗？");
        Jobs.until(() -> rows(tabList(vouchers, "Status", 2)) == 0);
        assertNull(store.findOne("myCoupons", "ID", used));
    }

    @Test
    public void voucherFromAnAdvertOpensThePageOfItsGoods() {
        String userId = logInNewUser("2")[0];
        String id = addCoupon(userId, "1", "2024-06-02 10:00:00");
        Store store = StandIn.server().store();
        // The stored record is edited in place after addCoupon, so the screen sees LaiyuanType "2"
        // and goods "402" when it loads.
        store.findOne("myCoupons", "ID", id).addProperty("LaiyuanType", "2");
        store.findOne("myCoupons", "ID", id).addProperty("GoodsID", "402");
        String title = store.findOne("advGoods", "ID", "402").get("MainTitle").getAsString();

        ElectronicVoucherActivity vouchers = Robolectric.buildActivity(ElectronicVoucherActivity.class).setup().get();
        Jobs.until(() -> rows(tabList(vouchers, "Status", 1)) == 1);
        View voucher = row(tabList(vouchers, "Status", 1), 0);
        tap(voucher);
        // For an advert voucher, tapping the row opens ptgoodDetail keyed by the voucher's own ID.
        // The sale screen's product link below uses the GoodsID instead.
        assertGoodsPage(Jobs.next(vouchers, ShopDetailsOnlyActivity.class), id, title);
        tap(voucher.findViewById(R.id.tvVoucherL_sale));
        VoucherSaleActivity sale = Robolectric.buildActivity(VoucherSaleActivity.class,
                Jobs.next(vouchers, VoucherSaleActivity.class)).setup().get();
        tap(sale.findViewById(R.id.llVoucherD_product));
        assertGoodsPage(Jobs.next(sale, ShopDetailsOnlyActivity.class), "402", title);
    }

    /** Opens the goods screen; it loads the PT goods page of the ID, which shows the title. */
    private static void assertGoodsPage(Intent intent, String id, String title) {
        // Checks both the exact URL and that the served page contains the title read from
        // advGoods, so a wrong ID fails one check or the other.
        ShopDetailsOnlyActivity goods = Robolectric.buildActivity(ShopDetailsOnlyActivity.class, intent).setup().get();
        String url = shadowOf((WebView) goods.findViewById(R.id.web_detail)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "ptgoodDetail.html?ID=" + id, url);
        assertTrue(page(url).contains(title));
    }

    @Test
    public void voucherBoughtByAnOrderIsFoundByThatOrder() {
        String userId = logInNewUser("2")[0];
        String id = addCoupon(userId, "1", "2024-06-03 10:00:00");
        // With TypeFrom 1 the detail screen looks the voucher up by the order's BuyID and BuyType
        // rather than by its ID. addCoupon set BuyID to "B" plus the id and BuyType to "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherDetailsActivity.class)
                .putExtra("TypeFrom", 1).putExtra("OrderId", "B" + id).putExtra("BuyType", "2");
        VoucherDetailsActivity detail = Robolectric.buildActivity(VoucherDetailsActivity.class, intent).setup().get();
        Jobs.until(() -> text(detail, R.id.tvVoucherD_code).equals("QR" + id));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llVoucherD_main).getVisibility());

        // The same order id with BuyType "1" matches no voucher, and the screen reports that with
        // a toast.
        intent.putExtra("BuyType", "1");
        Robolectric.buildActivity(VoucherDetailsActivity.class, intent).setup();
        toastUntil("电子券不存在");
    }

    /** Adds a group-buy of the user; returns its id. */
    private static String addPin(String userId, String role, String orderType, String joinStatus, String statusText, String created) {
        // Only the passed values vary between pins. GroupPersons "3" with JointNums "1" makes the
        // detail screen report two people still missing.
        Store store = StandIn.server().store();
        String id = store.nextId("myPins", "ID");
        JsonObject pin = new JsonObject();
        pin.addProperty("ID", id);
        pin.addProperty("F_UserId", userId);
        pin.addProperty("PinRole", role);
        pin.addProperty("OrderType", orderType);
        pin.addProperty("OrderCode", "PIN" + id);
        pin.addProperty("GroupStartID", "");
        pin.addProperty("GoodsID", "101");
        pin.addProperty("TypeID", "11");
        pin.addProperty("JoinStatus", joinStatus);
        pin.addProperty("JoinStatusStr", statusText);
        pin.addProperty("F_CreateDate", created);
        pin.addProperty("MainTitle", "拼团商品" + id);
        pin.addProperty("GroupPrice", "169.00");
        pin.addProperty("GroupPersons", "3");
        pin.addProperty("JointNums", "1");
        pin.addProperty("CouponStartDate", "2024-06-01");
        pin.addProperty("CouponEndDate", "2024-12-31");
        pin.addProperty("deliveryFee", "0");
        pin.add("tag", new JsonArray());
        store.add("myPins", pin);
        return id;
    }

    @Test
    public void groupBuysAreShownCancelledAndDeleted() {
        String userId = logInNewUser("2")[0];
        // A role "1" pin in progress goes to the joined tab and the role "2" pin to the started
        // tab. The pins with JoinStatus "2" and "3" go to the ended tab.
        String joined = addPin(userId, "1", "1", "1", "拼团中", "2024-06-05 10:00:00");
        addPin(userId, "2", "3", "1", "拼团中", "2024-06-04 10:00:00");
        String won = addPin(userId, "1", "6", "2", "拼团成功", "2024-05-05 10:00:00");
        String failed = addPin(userId, "1", "1", "3", "拼团未成功", "2024-05-04 10:00:00");
        Store store = StandIn.server().store();

        MyPinActivity pins = Robolectric.buildActivity(MyPinActivity.class).setup().get();
        Jobs.until(() -> rows(tabList(pins, "NameTitle", "我的参与")) == 1 && rows(tabList(pins, "NameTitle", "我的发起")) == 1);
        View joinedRow = row(tabList(pins, "NameTitle", "我的参与"), 0);
        assertEquals("拼团商品" + joined, text(joinedRow, R.id.tvPinMy_name));

        tap(joinedRow);
        Intent next = shadowOf(pins).getNextStartedActivityForResult().intent;
        assertEquals(PinOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        PinOrderDetailActivity detail = Robolectric.buildActivity(PinOrderDetailActivity.class, next).setup().get();
        // The title changes only once the detail has loaded, so waiting on it keeps the people
        // count from being read too early.
        Jobs.until(() -> text(detail, R.id.tv_top_center).equals("已参与拼团"));
        // Three group persons minus one joined leaves two, which is the number in this text.
        assertEquals("还差2人拼单成功", text(detail, R.id.tvOrderP_people));
        tap(detail.findViewById(R.id.tvOrderP_cancel));
        // Cancelling closes the detail screen and sets the stored JoinStatus to "0".
        Jobs.until(detail::isFinishing);
        assertEquals("0", store.findOne("myPins", "ID", joined).get("JoinStatus").getAsString());

        ((ViewPager) pins.findViewById(R.id.vp_type)).setCurrentItem(2);
        // Page 2 is the ended tab. It shows won, failed and the just-cancelled joined pin, which
        // makes three rows.
        Jobs.until(() -> rows(tabList(pins, "NameTitle", "拼团结束")) == 3);
        // Newest first, row 2 is failed, the oldest pin. After the delete is confirmed its record
        // is removed.
        tap(row(tabList(pins, "NameTitle", "拼团结束"), 2).findViewById(R.id.tvPinMy_delete));
        confirm("确定要删除此条拼团订单吗？");
        Jobs.until(() -> rows(tabList(pins, "NameTitle", "拼团结束")) == 2);
        assertNull(store.findOne("myPins", "ID", failed));

        // After the delete, row 1 is won. Tapping it opens the finished-group screen rather than
        // the order detail.
        tap(row(tabList(pins, "NameTitle", "拼团结束"), 1));
        next = shadowOf(pins).getNextStartedActivityForResult().intent;
        assertEquals(PinFinishActivity.class.getName(), next.getComponent().getClassName());
        PinFinishActivity finish = Robolectric.buildActivity(PinFinishActivity.class, next).setup().get();
        assertEquals("恭喜您拼团成功", text(finish, R.id.tvPinF_status));
        assertNotNull(store.findOne("myPins", "ID", won));
    }

    @Test
    public void membersGetNoStartedTab() {
        // A role "1" user gets only two pages, with the ended tab at index 1, so there is no
        // started tab.
        logInNewUser("1");
        MyPinActivity pins = Robolectric.buildActivity(MyPinActivity.class).setup().get();
        ViewPager pager = pins.findViewById(R.id.vp_type);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("拼团结束", pager.getAdapter().getPageTitle(1));
    }
}
