/*
 * Tests the alliance home screen shown by HomeActivity: its categories, the group strip and two
 * merchant tabs, each leading to a shop detail and then a goods screen, plus restoring the tabs
 * after recreate and dialing the service line. Each tap is followed by reading the intent the
 * tapped screen started and building the next activity from it, so the TypeFrom extras decide
 * which goods screen a shop opens. Merchant lists sit in HomeFragment's tab fragments and are
 * reached through getItemList.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.mineManager.MemberScreens.page;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.carManager.controller.CarPublicListActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mainManager.fragment.HomeFragment;
import com.norridor.cheapclub.mineManager.controller.HomeActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.productShopManager.controller.ProductShopDetailActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J50 商家联盟: categories, group strip, merchant tabs, merchant detail with its goods, the service line. */
@RunWith(RobolectricTestRunner.class)
public class AllianceJobTest {

    /**
     * Returns null while the tab's fragment has no view yet; the waits call this again on each
     * check, so they pick up the list once it exists.
     */
    private static RecyclerView merchants(HomeFragment home, int tab) {
        Fragment fragment = home.getItemList().get(tab).fragment;
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recycler_part);
    }

    @Test
    public void alliancePageListsMerchantsAndOpensTheirGoods() {
        logInNewUser("2");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        RecyclerView types = activity.findViewById(R.id.rvHome_type);
        RecyclerView pins = activity.findViewById(R.id.rv_pin_now);
        // The four lists fill separately, and waiting for every count at once ensures all rows
        // tapped below are present.
        Jobs.until(() -> rows(types) == 4 && rows(pins) >= 1 && rows(merchants(home, 0)) == 1 && rows(merchants(home, 1)) == 1);
        assertEquals("南山区", text(activity, R.id.tvHome_location));
        assertEquals("多功能电饭煲三升", text(row(pins, 0), R.id.tvPinNow_title));
        assertEquals("南山小厨", text(row(merchants(home, 1), 0), R.id.tvProductS_title));

        tap(row(types, 0));
        // The first category opens CarPublicListActivity.
        assertEquals(CarPublicListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(row(merchants(home, 0), 0));
        // The shop detail is started for a result; tab 0 passes TypeFrom 1 and tab 1 passes
        // TypeFrom 2 further down.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProductShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("TypeFrom", 0));
        ProductShopDetailActivity shop = Robolectric.buildActivity(ProductShopDetailActivity.class, next).setup().get();
        assertEquals("茶香阁茶叶店", text(shop, R.id.tvProductSD_name));
        RecyclerView goods = shop.findViewById(R.id.rvProductSD_goods);
        Jobs.until(() -> rows(goods) == 1);

        tap(row(goods, 0));
        // From the TypeFrom 1 shop a goods tap opens ProductDetailsActivity with TypeFrom 18,
        // while the TypeFrom 2 shop below opens ShopDetailsActivity instead.
        next = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(18, next.getIntExtra("TypeFrom", 0));
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, next).setup().get();
        assertEquals("¥268", text(product, R.id.tvProductD_price_self));
        String url = shadowOf((WebView) product.findViewById(R.id.web_detail)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "entityGoodDetail.html?ID=601", url);
        // page(url) gives the page served for that URL, which must contain the 10% 鸿包 deduction
        // text.
        assertTrue(page(url).contains("鸿包最高抵扣商品价格的10%"));

        tap(row(merchants(home, 1), 0));
        next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, next.getIntExtra("TypeFrom", 0));
        ProductShopDetailActivity diner = Robolectric.buildActivity(ProductShopDetailActivity.class, next).setup().get();
        RecyclerView dishes = diner.findViewById(R.id.rvProductSD_goods);
        Jobs.until(() -> rows(dishes) == 1);
        tap(row(dishes, 0));
        assertEquals("101", Jobs.next(diner, ShopDetailsActivity.class).getStringExtra("GoodsId"));
    }

    @Test
    public void merchantTabsComeBackWhenTheScreenIsTurned() {
        logInNewUser("2");
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        // recreate rebuilds the activity as a configuration change does; the child fragment at
        // index 1 has to come back and show the second tab's merchant again.
        turned.recreate();
        HomeFragment home = (HomeFragment) turned.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView restored = home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_part);
        Jobs.until(() -> rows(restored) == 1);
        assertEquals("南山小厨", text(row(restored, 0), R.id.tvProductS_title));
    }

    @Test
    public void serviceIconDialsTheServiceLine() {
        logInNewUser("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // MainActivity is set up before HomeActivity, and the dial intent is later read through
        // MainActivity's shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(activity.findViewById(R.id.ivHome_news));
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        tap(service.findViewById(R.id.tvService_phone));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number is only checked to be eleven digits after tel:, not a fixed value.
        assertTrue(call.getDataString().matches("tel:\\d{11}"));
    }
}
