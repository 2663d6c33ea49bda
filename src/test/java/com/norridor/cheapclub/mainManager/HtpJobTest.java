/*
 * Robolectric checks of the HTP tab of MainActivity (tab index 1, HTPFragment). Each test logs in,
 * then opens the tab through showTab, which waits until the category tiles load and either goods
 * rows or the empty view appear. The test then compares what is on screen with the records in the
 * Store returned by StandIn.server(). Taps are checked through the Intent of the next started
 * activity. Tests that clear IsHot flags on shared store records do so under synchronized(store)
 * and restore them in finally, so later tests still see the same hot goods.
 */
package com.norridor.cheapclub.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.foundManager.controller.FoundTypeActivity;
import com.norridor.cheapclub.homeManager.advController.HomeAdvListActivity;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentTypeActivity;
import com.norridor.cheapclub.hotManager.controller.HotTypeActivity;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpTypeActivity;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mainManager.fragment.HTPFragment;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.controller.ShopListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.HBShopActivity;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J12 the HTP zone: banner, server-driven category tiles, HTP goods. */
@RunWith(RobolectricTestRunner.class)
public class HtpJobTest {

    private Store store;
    private CommonPreferences preferences;
    private MainActivity main;
    private View tab;

    /**
     * Only logs in and fetches the store; the tab is opened later by showTab so a test can change
     * the store before the first load, as noHotGoodsShowsTheEmptyView does.
     */
    @Before
    public void openTheHtpTab() {
        store = StandIn.server().store();
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    private void showTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = TabViews.showTab(main, 1, HTPFragment.class).getView();
        // The goods side accepts either rows or the visible empty view, so the wait also ends when
        // no goods are hot.
        Jobs.until(() -> count(R.id.rvHtp_type) > 0 && (count(R.id.recycler_htp) > 0
                || tab.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE));
    }

    private int count(int listId) {
        RecyclerView list = tab.findViewById(listId);
        // A list with no adapter yet counts as 0, which lets the polling in showTab run before the
        // fragment has set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String rowText(int listId, int pos, int textId) {
        RecyclerView list = tab.findViewById(listId);
        // Measuring and laying out at 1080 by 4000 pixels binds the visible rows. A position
        // beyond that height has no view holder, and the cast line then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(textId)).getText().toString();
    }

    private List<JsonObject> hotGoods() {
        // Returns the htpGoods records whose IsHot is "1", in table order; row 0 of the goods list
        // is expected to match the first of them.
        return store.findAll("htpGoods", "IsHot", "1");
    }

    /** Taps the tile of the stand-in's category with this ID (tiles come in table order). */
    private Intent tapTile(String id, Class<? extends android.app.Activity> expected) {
        int pos = 0;
        // Tiles follow htpTypes table order, so the table index of the ID is the tile position. An
        // ID that is not in the table runs past the end and get throws.
        while (!id.equals(store.table("htpTypes").get(pos).getAsJsonObject().get("ID").getAsString())) {
            pos++;
        }
        TabViews.tapItem(tab.findViewById(R.id.rvHtp_type), pos);
        return TabViews.next(main, expected);
    }

    private static String title(JsonObject record) {
        return record.get("Title").getAsString();
    }

    @Test
    public void tabShowsTheCategoriesAndTheHotGoods() {
        showTab();
        assertEquals(store.table("htpTypes").size(), count(R.id.rvHtp_type));
        for (int i = 0; i < count(R.id.rvHtp_type); i++) {
            assertEquals(title(store.table("htpTypes").get(i).getAsJsonObject()), rowText(R.id.rvHtp_type, i, R.id.tvHomeType_tittle));
        }
        // The goods list is capped at 10 rows: with 14 hot goods it shows 10, with 3 it shows 3.
        assertEquals(Math.min(10, hotGoods().size()), count(R.id.recycler_htp));
        JsonObject first = hotGoods().get(0);
        assertEquals(first.get("MainTitle").getAsString(), rowText(R.id.recycler_htp, 0, R.id.tvHtpL_name));

        TabViews.tapItem(tab.findViewById(R.id.recycler_htp), 0);
        Intent goods = TabViews.next(main, HtpGoodsDetailsActivity.class);
        // A goods tap sends TypeFrom 21, while the search box below sends 10; 0 is the default for
        // a missing extra.
        assertEquals(21, goods.getIntExtra("TypeFrom", 0));
        assertEquals(first.get("ID").getAsString(), goods.getStringExtra("GoodsId"));
        assertEquals(first.get("GroupStartID").getAsString(), goods.getStringExtra("GroupId"));
        // The tap also saves the tapped row's bean in preferences under HtpGoodsBean, checked here
        // by ID.
        assertEquals(first.get("ID").getAsString(), ((HtpGoodsListModel.DataBean) preferences.getCommonBean("HtpGoodsBean")).getID());

        TabViews.tap(tab.findViewById(R.id.llHome_search));
        assertEquals(10, TabViews.next(main, SearchActivity.class).getIntExtra("TypeFrom", 0));
        TabViews.tap(tab.findViewById(R.id.ivHome_news));
        TabViews.next(main, NoticeListActivity.class);
    }

    @Test
    public void eachCategoryShowTypeOpensItsScreen() {
        showTab();
        // Each tapped ID covers one showType branch, so IDs 11 to 19 must all exist in htpTypes.
        Intent hot = tapTile("11", HotTypeActivity.class);                   // showType 1
        assertEquals(title(store.findOne("htpTypes", "ID", "11")), hot.getStringExtra("Title"));
        assertEquals("11", hot.getStringExtra("TypeId"));
        assertEquals(1, hot.getIntExtra("Type", 0));
        assertEquals("12", tapTile("12", FoundTypeActivity.class).getStringExtra("TypeId"));   // showType 2
        Intent htpType = tapTile("19", HtpTypeActivity.class);               // showType 5
        assertEquals(title(store.findOne("htpTypes", "ID", "19")), htpType.getStringExtra("TypeName"));
        assertEquals("19", htpType.getStringExtra("TypeId"));

        // showType 3: the HB goods list shows the category as its title.
        Intent hbList = tapTile("13", ShopListActivity.class);
        assertEquals("13", hbList.getStringExtra("TypeId"));
        // The list is started with the tile's own Intent to check that the category title reaches
        // the screen's header.
        ShopListActivity shopList = Robolectric.buildActivity(ShopListActivity.class, hbList).setup().get();
        assertEquals(title(store.findOne("htpTypes", "ID", "13")),
                ((TextView) shopList.findViewById(R.id.tv_top_center)).getText().toString());

        // showType 4: four fixed titles open the app's own screens, any other its web page.
        tapTile("14", ExchangeListActivity.class);
        tapTile("15", HBShopActivity.class);
        tapTile("16", HomeAdvListActivity.class);
        assertEquals("\u9080\u8bf7\u4f1a\u5458", tapTile("17", WebContentUpgrade.class).getStringExtra("Tittle"));
        Intent web = tapTile("18", WebContentTypeActivity.class);
        assertEquals(title(store.findOne("htpTypes", "ID", "18")), web.getStringExtra("Tittle"));
        assertEquals(store.findOne("htpTypes", "ID", "18").get("Url").getAsString(), web.getStringExtra("WebUrl"));
    }

    @Test
    public void pullingRefreshesTheGoods() {
        showTab();
        JsonObject first = hotGoods().get(0);
        synchronized (store) {
            // Unflagging the first hot good makes the next hot good the first. The lock keeps this
            // write from interleaving with other code that locks the store.
            first.addProperty("IsHot", "0");
        }
        try {
            // startRefresh returns false if no refresh begins, so the assertion fails fast instead
            // of waiting.
            assertTrue(((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout_htp)).startRefresh());
            // This is read after the change: with hot goods A, B, C and A unflagged, row 0 should
            // become B. With only one hot good, get(0) throws.
            String next = hotGoods().get(0).get("MainTitle").getAsString();
            Jobs.until(() -> next.equals(rowText(R.id.recycler_htp, 0, R.id.tvHtpL_name)));
        } finally {
            synchronized (store) {
                first.addProperty("IsHot", "1");
            }
        }
    }

    @Test
    public void noHotGoodsShowsTheEmptyView() {
        // A copy of the list fixes the exact records to restore, because once they are unflagged a
        // new findAll would return none of them.
        List<JsonObject> hot = new ArrayList<>(hotGoods());
        synchronized (store) {
            hot.forEach(goods -> goods.addProperty("IsHot", "0"));
        }
        try {
            // Opened after the unflagging, so the first load already has no hot goods and
            // showTab's wait ends on the empty view.
            showTab();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.llEmpty_bg).getVisibility());
            assertEquals("\u6682\u65e0\u5546\u54c1", ((TextView) tab.findViewById(R.id.tvEmpty_bg)).getText().toString());
            assertEquals(0, count(R.id.recycler_htp));
        } finally {
            synchronized (store) {
                hot.forEach(goods -> goods.addProperty("IsHot", "1"));
            }
        }
    }
}
