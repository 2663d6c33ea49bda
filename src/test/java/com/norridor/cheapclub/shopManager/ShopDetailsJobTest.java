/*
 * Robolectric tests for ShopDetailsActivity that check the prices it shows, the WebView URL it
 * loads, and the activities it starts with their extras. Each test first logs in a user of a given
 * user type, then adds goods, groups or coupons through the GoodsScreens helpers. Only after that
 * does it build the page, because the page is set up with data that already exists. goodsPage
 * stores the goods bean in CommonPreferences before starting the activity, and loadedUrl reads the
 * last URL from the page's WebView shadow. Later steps tap views and inspect the next started
 * Intent. Changing the user type on a live page changes what the same tap does.
 */
package com.norridor.cheapclub.shopManager;

import static com.norridor.cheapclub.Jobs.confirm;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addCoupon;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addGoods;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addGroup;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.homeManager.GoodsScreens.logInNewUser;
import static com.norridor.cheapclub.homeManager.GoodsScreens.newType;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.BaseViewManager.BaseWebDetailActivity;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.homeManager.controller.PinListActivity;
import com.norridor.cheapclub.homeManager.controller.PinOrderActivity;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20 the goods or coupon page: open groups, buying, the 个商 gate and navigation to the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsJobTest {

    /** The goods page as the category list opens it, with the goods saved as "HotGoodsBean". */
    private static ShopDetailsActivity goodsPage(JsonObject goods) {
        // The bean is written before buildActivity so it is already in preferences when setup()
        // runs. Gson maps the JsonObject's properties onto HotGoodsListModel.DataBean by field
        // name.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveCommonBean("HotGoodsBean", new Gson().fromJson(goods, HotGoodsListModel.DataBean.class));
        // TypeFrom 1 is the category-list entry. The first test checks that this same value is
        // passed on to both PinListActivity and PinOrderActivity.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)
                .putExtra("TypeFrom", 1).putExtra("GoodsId", goods.get("ID").getAsString());
        // setup() takes the activity through create, start and resume, so views and the first load
        // are in place when it returns.
        return Robolectric.buildActivity(ShopDetailsActivity.class, start).setup().get();
    }

    private static String loadedUrl(ShopDetailsActivity page) {
        // The shadow records the URL of the last loadUrl call and returns null if nothing was
        // loaded.
        return shadowOf((WebView) page.findViewById(R.id.web_detail)).getLastLoadedUrl();
    }

    @Test
    public void goodsPageShowsPricesAndOpenGroupsAndBuysAlone() {
        // The first user is kept as the group's starter. Logging in a second fresh user at the
        // next step means the page is viewed by someone who did not start the group.
        String starter = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        addGroup(goods, "1", 3, "2030-06-30 20:00:00", starter);
        logInNewUser("2");

        ShopDetailsActivity page = goodsPage(goods);
        // The detail URL is the web server base plus goodDetail.html and the goods ID.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "goodDetail.html?ID=" + goods.get("ID").getAsString(), loadedUrl(page));
        // Prices stored as "99.00" and "50.00" appear as "¥99" and "¥50", so the page drops the
        // ".00".
        assertEquals("¥99", text(page, R.id.tvShopD_price_self));
        assertEquals("¥50", text(page, R.id.tvShopD_price_pin));
        // The join row is checked through Jobs.until rather than at once, so it may become visible
        // after setup() returns.
        Jobs.until(() -> page.findViewById(R.id.llPin_join).getVisibility() == View.VISIBLE);

        tap(page.findViewById(R.id.tvPinJoin_tuan));
        // The group list gets the same GoodsId, and TypeFrom 1 is passed through unchanged.
        Intent groups = next(page, PinListActivity.class);
        assertEquals(goods.get("ID").getAsString(), groups.getStringExtra("GoodsId"));
        assertEquals(1, groups.getIntExtra("TypeFrom", 0));

        tap(page.findViewById(R.id.llShopD_buy_self));
        Intent order = next(page, PinOrderActivity.class);
        // Buying alone starts the order with TypePin 2. Starting a group uses 3, and the coupon
        // purchase uses 1.
        assertEquals(2, order.getIntExtra("TypePin", 0));
        assertEquals(1, order.getIntExtra("TypeFrom", 0));
    }

    @Test
    public void startingAGroupNeedsTheUpgradeForUserType1() {
        logInNewUser("1");
        JsonObject goods = addGoods(newType(), "南山台灯", "深圳市南山区后海二号", "59.00", "30.00");
        ShopDetailsActivity page = goodsPage(goods);
        tap(page.findViewById(R.id.llShopD_buy_pin));
        // A type "1" user tapping the group purchase gets the upgrade confirmation. Confirming it
        // leads to WebContentUpgrade instead of an order.
        confirm("您需升级为个商方可发起拼团");
        // The extra key "Tittle" is spelled as it is here; the page must use the same key.
        assertEquals("升级个商", next(page, WebContentUpgrade.class).getStringExtra("Tittle"));

        // The type is changed on the page that is already open. The second tap succeeding shows
        // the user type is read at tap time, not at creation.
        new CommonPreferences(page).saveUserType("2");
        tap(page.findViewById(R.id.llShopD_buy_pin));
        assertEquals(3, next(page, PinOrderActivity.class).getIntExtra("TypePin", 0));
    }

    @Test
    public void couponPageOffersOnlyTheCouponPurchase() {
        String seller = logInNewUser("2");
        JsonObject goods = addGoods(newType(), "福田理发", "深圳市福田区华强北六号", "80.00", "60.00");
        String couponId = addCoupon(seller, goods, "3", "50.00");
        // The coupon is read back from the store by the ID addCoupon returned, so the bean saved
        // next matches what the server holds.
        JsonObject coupon = com.norridor.cheapclub.homeManager.GoodsScreens.store().findOne("myCoupons", "ID", couponId);
        logInNewUser("2");
        // Coupons take a different route from goods: the bean is saved under "FoundCouponBean" and
        // the page is started with TypeFrom 5 and the coupon ID as GoodsId.
        new CommonPreferences(RuntimeEnvironment.getApplication())
                .saveCommonBean("FoundCouponBean", new Gson().fromJson(coupon, FoundVoucherListModel.DataBean.class));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)
                .putExtra("TypeFrom", 5).putExtra("GoodsId", couponId);
        ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class, start).setup().get();

        // With TypeFrom 5 the page loads couponDetail.html instead of goodDetail.html.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "couponDetail.html?ID=" + couponId, loadedUrl(page));
        // The group-purchase block is hidden, so tvShopD_buy is the only purchase left.
        assertEquals(View.GONE, page.findViewById(R.id.llShopD_pin).getVisibility());
        tap(page.findViewById(R.id.tvShopD_buy));
        Intent order = next(page, PinOrderActivity.class);
        assertEquals(5, order.getIntExtra("TypeFrom", 0));
        assertEquals(1, order.getIntExtra("TypePin", 0));
    }

    @Test
    public void navigationFromThePageStartsLocatingTheUser() {
        logInNewUser("2");
        JsonObject goods = addGoods(newType(), "南山按摩", "深圳市南山区科技园五号", "200.00", "150.00");
        ShopDetailsActivity page = goodsPage(goods);
        // The GPS provider is enabled and location permissions granted before gotoNavigation is
        // called, since the call is what starts locating.
        shadowOf((LocationManager) page.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        ((BaseWebDetailActivity<?>) page).new JsInterface().gotoNavigation(goods.get("ID").getAsString());
        // The wait dialog's title is read from the huibase library's resources, not the app's R.
        assertEquals("正在获取位置信息..", dialogUntil(com.norridor.huibase.R.id.huibase_tv_wait_title));
    }
}
