/*
 * Drives one newcomer flow through Robolectric screens: the ad list, the goods page one ad leads
 * to, that goods' list of open groups, a group's detail and its order screen, ending in an unpaid
 * join. Each step takes the intent the previous screen started and builds the next activity from
 * it, so the checks on extras also test how screens hand data on. The last checks read the records
 * that store() returns to see what submitting the order wrote.
 */
package com.norridor.cheapclub.homeManager.advController;

import static com.norridor.cheapclub.Jobs.ONE_MESSAGE;
import static com.norridor.cheapclub.Jobs.dialogUntil;
import static com.norridor.cheapclub.homeManager.GoodsScreens.logInNewUser;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.homeManager.GoodsScreens.store;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.homeManager.controller.PinOrderActivity;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.model.GroupDetailsModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsOnlyActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24 新手福利: the ads, the PT goods, its open groups and joining one (the order of J22). */
@RunWith(RobolectricTestRunner.class)
public class NewcomerJobTest {

    @Test
    public void adsLeadToThePtGoodsItsGroupsAndAnUnpaidJoin() {
        // The returned user id is the key that later finds this user's submitted join among the
        // myPins records.
        String userId = logInNewUser("2");
        HomeAdvListActivity ads = Robolectric.buildActivity(HomeAdvListActivity.class).setup().get();
        RecyclerView adList = ads.findViewById(R.id.recycler_list);
        // The condition is a lambda so Jobs.until can check it again while the list fills; three
        // rows are needed because rows 2, 1 and 0 are each tapped below.
        Jobs.until(() -> rows(adList) == 3);

        // Each ad row leads somewhere different: row 2 only shows a message dialog, row 1 starts
        // the web page for ad ID 2, and row 0 starts the goods screen for goods 401.
        tap(row(adList, 2));
        assertEquals("活动尚未开启，敬请期待~", dialogUntil(ONE_MESSAGE));
        tap(row(adList, 1));
        Intent web = next(ads, WebContentActivity.class);
        assertEquals("广告详情", web.getStringExtra("Tittle"));
        assertEquals("/App_Ashx/Views/homeAdvDetail.html?ID=2", web.getStringExtra("WebUrl"));
        tap(row(adList, 0));
        Intent goodsIntent = next(ads, AdvPhoneActivity.class);
        assertEquals("401", goodsIntent.getStringExtra("GoodsId"));

        // The goods screen is built from the captured intent, so its GoodsId 401 decides the
        // detail URL checked next.
        AdvPhoneActivity goods = Robolectric.buildActivity(AdvPhoneActivity.class, goodsIntent).setup().get();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "ptgoodDetail.html?ID=401",
                shadowOf((WebView) goods.findViewById(R.id.web_detail)).getLastLoadedUrl());
        tap(goods.findViewById(R.id.tvPhoneAdv_buy));
        Intent listIntent = next(goods, AdvPhoneListActivity.class);
        // TypeFrom 15 is passed on from here, and the product page reached later from the group
        // detail is expected to carry the same value.
        assertEquals(15, listIntent.getIntExtra("TypeFrom", 0));

        AdvPhoneListActivity groups = Robolectric.buildActivity(AdvPhoneListActivity.class, listIntent).setup().get();
        RecyclerView groupList = groups.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(groupList) == 1);
        // The open-place count is not fixed: the expected text is 5 minus the members stored for
        // group 5003, so two stored members would make it "3".
        int joined = store().findAll("pinGroupMembers", "GroupStartID", "5003").size();
        assertEquals(String.valueOf(5 - joined), text(row(groupList, 0), R.id.tvPinL_people));
        tap(row(groupList, 0).findViewById(R.id.tvPinL_tuan));
        Intent detailIntent = next(groups, PinTuanDetailsActivity.class);
        assertEquals("5003", detailIntent.getStringExtra("GroupId"));

        PinTuanDetailsActivity detail = Robolectric.buildActivity(PinTuanDetailsActivity.class, detailIntent).setup().get();
        Jobs.until(() -> text(detail, R.id.tvPinP_title).equals("全家福摄影套餐"));
        // Opening the detail is expected to save the group as a DataBean under PinTuanBean in
        // CommonPreferences; reading it back proves that group 5003 was kept.
        GroupDetailsModel.DataBean saved = (GroupDetailsModel.DataBean) new CommonPreferences(detail).getCommonBean("PinTuanBean");
        assertEquals("5003", saved.getGroupStartID());
        // The product row starts the shop detail page, which must load the same ptgoodDetail URL
        // for goods 401 as the goods screen did.
        tap(detail.findViewById(R.id.llPin_product));
        Intent product = next(detail, ShopDetailsOnlyActivity.class);
        assertEquals(15, product.getIntExtra("TypeFrom", 0));
        ShopDetailsOnlyActivity page = Robolectric.buildActivity(ShopDetailsOnlyActivity.class, product).setup().get();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "ptgoodDetail.html?ID=401",
                shadowOf((WebView) page.findViewById(R.id.web_detail)).getLastLoadedUrl());

        // Join is tapped on the same detail activity that started the product page, so one detail
        // instance serves both paths.
        tap(detail.findViewById(R.id.tvPinD_join));
        Intent orderIntent = next(detail, PinOrderActivity.class);
        PinOrderActivity order = Robolectric.buildActivity(PinOrderActivity.class, orderIntent).setup().get();
        // The order screen totals 99.00 for joining; only the submit tap writes the myPins record.
        assertEquals("合计：99.00元", text(order, R.id.tvPinO_money));
        tap(order.findViewById(R.id.tvPinO_submit));
        // The record exists only after the submission completes, so the test waits for it before
        // reading OrderType and GroupStartID.
        Jobs.until(() -> store().findOne("myPins", "F_UserId", userId) != null);
        JsonObject pin = store().findOne("myPins", "F_UserId", userId);
        assertEquals("4", pin.get("OrderType").getAsString());
        assertEquals("5003", pin.get("GroupStartID").getAsString());
        // After the Alipay attempt fails, the record is expected to keep PayStatus 0, leaving the
        // join unpaid.
        Jobs.alipayFailureUntil();
        assertEquals("0", pin.get("PayStatus").getAsString());
    }
}
