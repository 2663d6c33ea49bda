package com.norridor.cheapclub.shopManager;

import static com.norridor.cheapclub.shopManager.HbScreens.fetch;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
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
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.productShopManager.controller.FragmentProductGoods;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopDetailsActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopListActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** J28 HB merchants: categories, merchants, merchant page with map, phone, navigation and goods tabs. */
@RunWith(RobolectricTestRunner.class)
public class HbShopJobTest {

    private final Store store = StandIn.server().store();

    @Before
    public void logIn() {
        // Every test starts logged in, because the merchant screens are opened directly rather
        // than from a logged-in home screen.
        Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    private static String field(JsonObject record, String name) {
        // The field must exist: record.get returns null for a missing name, and getAsString then
        // throws.
        return record.get(name).getAsString();
    }

    /** The list of the goods tab (0 physical goods, 1 HB shop goods), or null while it has no view. */
    private static RecyclerView goodsTab(HBShopDetailsActivity page, int tab) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentProductGoods && fragment.getView() != null) {
                try {
                    // Both tabs are FragmentProductGoods, so the private int "type" is read to
                    // tell them apart. A reflection failure becomes an AssertionError that fails
                    // the test.
                    Field type = FragmentProductGoods.class.getDeclaredField("type");
                    type.setAccessible(true);
                    if (type.getInt(fragment) == tab) {
                        return fragment.getView().findViewById(R.id.recycler_part);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    private HBShopDetailsActivity shopPage(String shopId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HBShopDetailsActivity.class).putExtra("ShopId", shopId);
        HBShopDetailsActivity page = Robolectric.buildActivity(HBShopDetailsActivity.class, start).setup().get();
        // The scroll view becomes visible once the merchant has loaded; for an unknown shop it
        // stays GONE, as the last test checks.
        Jobs.until(() -> page.findViewById(R.id.sc_hb_shop).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void directoryListsCategoriesAndMerchantsAndOpensThem() {
        HBShopActivity directory = Robolectric.buildActivity(HBShopActivity.class).setup().get();
        RecyclerView types = directory.findViewById(R.id.rvHBShop_type);
        RecyclerView shops = directory.findViewById(R.id.recycler_list);
        // Waits until both lists hold every stored category and merchant, since the two load
        // separately.
        Jobs.until(() -> rows(types) == store.table("hbShopTypes").size() && rows(shops) == store.table("hbShops").size());
        JsonObject firstShop = store.table("hbShops").get(0).getAsJsonObject();
        assertEquals(field(firstShop, "shopName"), text(row(shops, 0), R.id.tvHBShop_title));

        tap(row(shops, 0));
        assertEquals(field(firstShop, "ID"), next(directory, HBShopDetailsActivity.class).getStringExtra("ShopId"));
        JsonObject firstType = store.table("hbShopTypes").get(0).getAsJsonObject();
        tap(row(types, 0));
        Intent category = next(directory, HBShopListActivity.class);
        assertEquals(field(firstType, "ID"), category.getStringExtra("TypeId"));

        HBShopListActivity list = Robolectric.buildActivity(HBShopListActivity.class, category).setup().get();
        RecyclerView ofType = list.findViewById(R.id.recycler_view);
        int count = store.findAll("hbShops", "TypeID", field(firstType, "ID")).size();
        Jobs.until(() -> rows(ofType) == count);
        assertEquals(field(firstType, "Title"), text(list, R.id.tv_top_center));
    }

    @Test
    public void aDirectoryThatFailedToLoadIsLoadedByPullingDown() {
        // The directory opens while the server is unreachable and is returned still empty. The
        // pull-down below runs with the server back and loads every merchant.
        HBShopActivity directory = Jobs.withoutServer(() -> {
            HBShopActivity opened = Robolectric.buildActivity(HBShopActivity.class).setup().get();
            Jobs.until(() -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
            return opened;
        });
        ((SmartRefreshLayout) directory.findViewById(R.id.refresh_layout_hb)).startRefresh();
        RecyclerView shops = directory.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(shops) == store.table("hbShops").size());
    }

    @Test
    public void merchantsAreFilteredByTheSavedArea() {
        // Saves Guangzhou as the area, so the directory lists only merchants whose Shi is "广州市".
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveMapLocationNames("广东省", "广州市", "");
        HBShopActivity directory = Robolectric.buildActivity(HBShopActivity.class).setup().get();
        RecyclerView shops = directory.findViewById(R.id.recycler_list);
        int inCity = store.findAll("hbShops", "Shi", "广州市").size();
        // inCity > 0 and inCity below the total make sure the filter has something to show and
        // something to drop.
        Jobs.until(() -> rows(shops) == inCity && inCity > 0 && inCity < store.table("hbShops").size());
    }

    @Test
    public void merchantPageShowsItsDetailsPageAndGoodsAndCallsIt() throws Exception {
        JsonObject shop = store.findOne("hbShops", "ID", "1");
        HBShopDetailsActivity page = shopPage("1");
        assertEquals(field(shop, "shopName"), text(page, R.id.tvHBShopD_name));
        assertEquals("地址：" + field(shop, "addr"), text(page, R.id.tvHBShopD_address));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llHBShopD_map).getVisibility());

        // Advances the main looper clock by 600 ms, so work posted with a delay up to that runs
        // before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WebView web = page.findViewById(R.id.web_detail);
        String url = BaseHuiApp.APP_SERVER_WEB_URL + "shopDetail.html?ID=1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(url).contains(field(shop, "shopRemark")));
        // Robolectric's WebView never finishes a page by itself, so onPageFinished is called by
        // hand before waiting for the goods tab.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The HB goods tab (1) shows one row for each id in the merchant's GoodsIDs array, and its
        // first row shows the title of the first of those goods.
        int goods = shop.getAsJsonArray("GoodsIDs").size();
        Jobs.until(() -> rows(goodsTab(page, 1)) == goods && goods > 0);
        View first = row(goodsTab(page, 1), 0);
        assertEquals(field(store.findOne("shopGoods", "ID", shop.getAsJsonArray("GoodsIDs").get(0).getAsString()), "MainTitle"),
                ((TextView) first.findViewById(R.id.tvHotL_name)).getText().toString());
        tap(first);
        // A goods row opens the goods page with TypeFrom 3.
        assertEquals(3, next(page, ShopDetailsActivity.class).getIntExtra("TypeFrom", 0));

        // CALL_PHONE is granted first, so the tap places the call with "tel:" plus the stored
        // telephone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(page.findViewById(R.id.ivHBShopD_call));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + field(shop, "shopTelephone"), call.getDataString());
    }

    @Test
    public void navigationStartsLocatingTheUser() {
        HBShopDetailsActivity page = shopPage("1");
        // GPS is enabled and location permission granted, so the navigation tap starts locating
        // and shows the wait dialog with "正在获取位置信息..".
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(page.findViewById(R.id.llHBShopD_navigation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在获取位置信息..", ((TextView) dialog.findViewById(com.norridor.huibase.R.id.huibase_tv_wait_title)).getText().toString());
    }

    @Test
    public void anUnknownMerchantShowsTheServerMessage() {
        // No merchant in hbShops has ID 999, so the server's message is toasted and the content
        // stays hidden.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HBShopDetailsActivity.class).putExtra("ShopId", "999");
        HBShopDetailsActivity page = Robolectric.buildActivity(HBShopDetailsActivity.class, start).setup().get();
        Jobs.until(() -> "商铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.sc_hb_shop).getVisibility());
    }
}
