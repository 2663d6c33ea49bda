/*
 * Tests the coupon list of one goods type: seeds goods and coupons in the StandIn store under a
 * new type, opens the list as a second user and checks the rows, the area filter and the hand-off
 * to the coupon page. The area filter must be used only after the area list has loaded and no load
 * is running. Opening a coupon both starts the shop detail screen and saves the tapped coupon in
 * the app's preferences, and both are checked.
 */
package com.norridor.cheapclub.foundManager;

import static com.norridor.cheapclub.homeManager.GoodsScreens.addCoupon;
import static com.norridor.cheapclub.homeManager.GoodsScreens.addGoods;
import static com.norridor.cheapclub.homeManager.GoodsScreens.logInNewUser;
import static com.norridor.cheapclub.homeManager.GoodsScreens.newType;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.foundManager.controller.FoundTypeActivity;
import com.norridor.cheapclub.foundManager.model.FoundVoucherListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19 the coupons on sale in a category, with area and price filters. */
@RunWith(RobolectricTestRunner.class)
public class FoundTypeJobTest {

    @Test
    public void couponsOnSaleOfTheTypeShowWithTheirSellerAndOpenTheCouponPage() {
        // The first user owns the coupons; its id is what the rows show after 买家.
        String seller = logInNewUser("2");
        String type = newType();
        JsonObject nanshan = addGoods(type, "南山按摩", "深圳市南山区科技园五号", "200.00", "150.00");
        JsonObject futian = addGoods(type, "福田理发", "深圳市福田区华强北六号", "80.00", "60.00");
        addCoupon(seller, nanshan, "3", "90.00");
        addCoupon(seller, nanshan, "3", "120.00");
        // This coupon has status "1" and an empty price, unlike the other three.
        addCoupon(seller, nanshan, "1", "");
        String futianCoupon = addCoupon(seller, futian, "3", "50.00");
        // A second login switches the session, so the list is seen by a different user from the
        // seller.
        logInNewUser("2");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), FoundTypeActivity.class)
                .putExtra("Title", "优惠好券").putExtra("TypeId", type);
        FoundTypeActivity screen = Robolectric.buildActivity(FoundTypeActivity.class, start).setup().get();
        RecyclerView list = screen.findViewById(R.id.refreshL_recycler);
        // Four coupons in the store give exactly two rows here, one for each goods.
        Jobs.until(() -> rows(list) == 2);
        View first = row(list, 0);
        assertEquals("南山按摩代金券", text(first, R.id.tvFoundL_title));
        assertEquals("买家" + seller, text(first, R.id.tvFoundL_seller));
        // The 南山 row shows 90, not 120 or blank.
        assertEquals("90", text(first, R.id.tvFoundL_price));

        RecyclerView areas = screen.findViewById(R.id.rv_spinner);
        // Three area entries must be loaded and the screen idle before the picker is used, so the
        // pick isn't made while a load is still running.
        Jobs.until(() -> rows(areas) == 3 && !screen.isLoadingData());
        tap(screen.findViewById(R.id.llType_area));
        Jobs.pause();
        // Picking the second area closes the picker and reloads the list down to the one 福田 row.
        row(areas, 1).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.llType_spinner).getVisibility());
        Jobs.until(() -> rows(list) == 1 && text(row(list, 0), R.id.tvFoundL_title).equals("福田理发代金券"));

        tap(row(list, 0));
        // The coupon page is opened with TypeFrom 5 and the 福田 coupon's id as GoodsId.
        Intent detail = next(screen, ShopDetailsActivity.class);
        assertEquals(5, detail.getIntExtra("TypeFrom", 0));
        assertEquals(futianCoupon, detail.getStringExtra("GoodsId"));
        // The tapped coupon is also saved under FoundCouponBean in CommonPreferences, and its
        // price and type read back match what was seeded.
        FoundVoucherListModel.DataBean saved = (FoundVoucherListModel.DataBean)
                new CommonPreferences(screen).getCommonBean("FoundCouponBean");
        assertEquals("50.00", saved.getSellPrice());
        assertEquals(type, saved.getTypeID());
    }
}
