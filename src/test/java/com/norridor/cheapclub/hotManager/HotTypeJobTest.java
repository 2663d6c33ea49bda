/*
 * Drives the hot-goods category screen (HotTypeActivity) through Robolectric against the test
 * server, using helpers from GoodsScreens to log in and to seed a category with goods before the
 * screen opens. Each test builds the screen from the same Intent that a category tile sends, then
 * waits with Jobs.until for the list to settle before asserting. One test covers the default list,
 * sorting by price, picking an area and opening a goods page. The others cover an empty category
 * and a server that cannot be reached, including the reload after a failure.
 */
package com.norridor.cheapclub.hotManager;

import static com.norridor.cheapclub.homeManager.GoodsScreens.addGoods;
import static com.norridor.cheapclub.homeManager.GoodsScreens.logInNewUser;
import static com.norridor.cheapclub.homeManager.GoodsScreens.newType;
import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static com.norridor.cheapclub.Jobs.toastUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.hotManager.model.HotGoodsListModel;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18 the goods of a category, with area and price filters. */
@RunWith(RobolectricTestRunner.class)
public class HotTypeJobTest {

    /** The category screen as an HTP category tile with showType 1 opens it. */
    private static HotTypeActivity categoryScreen(String typeId) {
        // The extras Title, TypeId and Type 1 are what the screen reads; TypeId selects which
        // category's goods the screen requests.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotTypeActivity.class)
                .putExtra("Title", "热销好物").putExtra("TypeId", typeId).putExtra("Type", 1);
        // setup() takes the activity through create, start and resume, so its first load has
        // already been requested when this returns.
        return Robolectric.buildActivity(HotTypeActivity.class, start).setup().get();
    }

    /**
     * Reads the name text of the row at the given adapter position; row() is expected to fail if
     * that row is not laid out yet, so callers wait on rows() first.
     */
    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.tvHomeL_name);
    }

    @Test
    public void goodsOfTheTypeInTheAreaSortedByPriceAndPickedByDistrict() {
        // Every test logs in a fresh user first, so goods and categories from other tests do not
        // leak in.
        logInNewUser("2");
        String type = newType();
        // Three goods share one category; two have 南山区 addresses and one has a 福田区 address, and
        // the fourth argument differs so that price order can be checked.
        addGoods(type, "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        addGoods(type, "南山台灯", "深圳市南山区后海二号", "59.00", "30.00");
        JsonObject futian = addGoods(type, "福田茶具", "深圳市福田区华强北三号", "39.00", "10.00");
        // This goods is in 南山区 but in a different category, so it must never appear in this
        // screen's list.
        addGoods(newType(), "别类南山水杯", "深圳市南山区科技园四号", "19.00", "9.00");

        HotTypeActivity screen = categoryScreen(type);
        RecyclerView list = screen.findViewById(R.id.refreshL_recycler);
        // Only the two 南山区 goods of this category are listed at first; the 福田区 goods and the goods
        // of the other category are both left out.
        Jobs.until(() -> rows(list) == 2);
        // By default 59.00 comes before 99.00, so the table lamp leads and the rice cooker
        // follows.
        assertEquals("南山台灯", title(list, 0));
        assertEquals("南山电饭煲", title(list, 1));

        // Tapping the price tab reloads the list in the other order: 99.00 comes first and the
        // down arrow is shown.
        tap(screen.findViewById(R.id.llType_price));
        Jobs.until(() -> rows(list) == 2 && title(list, 0).equals("南山电饭煲"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivType_price_down).getVisibility());

        RecyclerView areas = screen.findViewById(R.id.rv_spinner);
        // The area spinner is filled by its own load, which gives three rows; the wait must finish
        // before a row is read or clicked.
        Jobs.until(() -> rows(areas) == 3);
        tap(screen.findViewById(R.id.llType_area));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llType_spinner).getVisibility());
        // Row 1 of the area list is 福田区, the district of the third goods.
        assertEquals("福田区", text(row(areas, 1), R.id.tv_spinner));
        Jobs.pause();
        // The area is picked only once no load is in progress, so that a late price-sorted reply
        // cannot overwrite the filtered list.
        Jobs.until(() -> !screen.isLoadingData());
        row(areas, 1).performClick();
        // Picking an area copies its name into the area tab and closes the drop-down before the
        // filtered list arrives.
        assertEquals("福田区", text(screen, R.id.tvType_area));
        assertEquals(View.GONE, screen.findViewById(R.id.llType_spinner).getVisibility());
        // With 福田区 chosen, only the tea set is left, because it is the only goods of this category
        // in that district.
        Jobs.until(() -> rows(list) == 1 && title(list, 0).equals("福田茶具"));

        tap(row(list, 0));
        // Opening a goods page sends TypeFrom 1 and the ID that the server gave the tea set when
        // it was added.
        Intent detail = next(screen, ShopDetailsActivity.class);
        assertEquals(1, detail.getIntExtra("TypeFrom", 0));
        assertEquals(futian.get("ID").getAsString(), detail.getStringExtra("GoodsId"));
        // The screen also stores the tapped row's bean under HotGoodsBean, so the details screen
        // can read it without another request.
        HotGoodsListModel.DataBean saved = (HotGoodsListModel.DataBean)
                new CommonPreferences(screen).getCommonBean("HotGoodsBean");
        assertEquals("福田茶具", saved.getMainTitle());
    }

    @Test
    public void categoryWithoutGoodsShowsTheEmptyView() {
        logInNewUser("2");
        HotTypeActivity screen = categoryScreen(newType());
        // A category with no goods shows the empty view, and the list becomes INVISIBLE rather
        // than GONE, so its space in the layout is kept.
        Jobs.until(() -> screen.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.refreshL_recycler).getVisibility());
    }

    @Test
    public void failedConnectionIsReported() {
        logInNewUser("2");
        // While the server is unreachable, opening the screen must raise the network_error toast;
        // the wait fails if that toast never appears.
        Jobs.withoutServer(() -> {
            categoryScreen(newType());
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
        });
    }

    @Test
    public void afterAFailedLoadThePriceTabLoadsTheGoods() {
        logInNewUser("2");
        String type = newType();
        addGoods(type, "南山电饭煲", "深圳市南山区科技园一号", "99.00", "50.00");
        // withoutServer returns the body's value here, so the screen opened during the outage can
        // still be used after the server is reachable again.
        HotTypeActivity screen = Jobs.withoutServer(() -> {
            HotTypeActivity opened = categoryScreen(type);
            toastUntil(RuntimeEnvironment.getApplication().getString(R.string.network_error));
            return opened;
        });
        // A tap on the price tab sends a new request, so the goods that failed to load earlier now
        // appear without reopening the screen.
        tap(screen.findViewById(R.id.llType_price));
        RecyclerView list = screen.findViewById(R.id.refreshL_recycler);
        Jobs.until(() -> rows(list) == 1 && title(list, 0).equals("南山电饭煲"));
    }
}
