/*
 * Checks the search screen for HTP goods (TypeFrom 10) and shop goods (TypeFrom 1) against the
 * store behind StandIn.server(), taking each expected count from the store instead of a fixed
 * number. Every test logs in through Jobs.logIn first and reads the saved history back from the
 * same CommonPreferences. The helpers open a screen, type a word and press search, or read the
 * history chips from the flow layout. Records a test adds are removed in a finally block, so later
 * title counts are unchanged.
 */
package com.norridor.cheapclub.homeManager;

import static com.norridor.cheapclub.Jobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.homeManager.controller.SearchActivity;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.huibase.FlowlayoutManaget.FlowLayoutScrollView;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J14: searching HTP goods (TypeFrom 10) and goods (TypeFrom 1), with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * The store is read directly by titled to work out which ids a search should return.
     */
    private final Store store = StandIn.server().store();
    private CommonPreferences preferences;

    @Before
    public void logIn() {
        // Kept so the tests can read back the saved history, which is stored per TypeFrom.
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    private static SearchActivity open(int typeFrom) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("TypeFrom", typeFrom);
        return Robolectric.buildActivity(SearchActivity.class, start).setup().get();
    }

    private static RecyclerView search(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.etSearch_words)).setText(word);
        search.findViewById(R.id.tvSearch_search).performClick();
        return search.findViewById(R.id.recycler_view);
    }

    /** IDs of the records of the table whose title holds the word. */
    private List<String> titled(String table, String word) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : store.table(table)) {
            JsonObject record = element.getAsJsonObject();
            // Matching is a plain contains on MainTitle; a record without MainTitle or ID makes
            // get return null and throws.
            if (record.get("MainTitle").getAsString().contains(word)) {
                ids.add(record.get("ID").getAsString());
            }
        }
        return ids;
    }

    private static List<String> historyShown(SearchActivity search) {
        // getFlowLayout gives the ViewGroup with one child per history word, in display order.
        ViewGroup flow = ((FlowLayoutScrollView) search.findViewById(R.id.flow_history)).getFlowLayout();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            words.add(((TextView) flow.getChildAt(i).findViewById(R.id.tvSearch_history)).getText().toString());
        }
        return words;
    }

    @Test
    public void htpSearchShowsMatchesKeepsHistoryAndOpensTheGoods() {
        SearchActivity search = open(10);
        List<String> ids = titled("htpGoods", "耳");
        RecyclerView list = search(search, "耳");
        Jobs.until(() -> list.getAdapter().getItemCount() == ids.size());
        search(search, "米");
        Jobs.until(() -> list.getAdapter().getItemCount() == titled("htpGoods", "米").size());
        // History is stored oldest first, joined by ",,,": searching "耳" then "米" gives "耳,,,米".
        assertEquals("耳,,,米", preferences.getHistorySearchTextInfo(10));

        // the next visit shows the history, newest first; a tap searches again
        SearchActivity again = open(10);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llSearch_history).getVisibility());
        List<String> shown = historyShown(again);
        assertEquals(2, shown.size());
        // The screen shows the history newest first, so "米" leads.
        assertEquals("米", shown.get(0));
        ViewGroup flow = ((FlowLayoutScrollView) again.findViewById(R.id.flow_history)).getFlowLayout();
        // Child 1 is "耳"; tapping it searches again and moves it to the newest end, so the history
        // becomes "米,,,耳".
        flow.getChildAt(1).performClick();
        RecyclerView found = again.findViewById(R.id.recycler_view);
        Jobs.until(() -> found.getAdapter().getItemCount() == ids.size());
        assertEquals("米,,,耳", preferences.getHistorySearchTextInfo(10));

        Jobs.pause();
        row(found, 0).performClick();
        Intent details = shadowOf(again).getNextStartedActivity();
        assertEquals(HtpGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // An HTP result opens the goods detail with TypeFrom 21 and the id of the first matching
        // record.
        assertEquals(21, details.getIntExtra("TypeFrom", 0));
        assertEquals(ids.get(0), details.getStringExtra("GoodsId"));

        again.findViewById(R.id.llSearch_cancel).performClick();
        // Cancel clears the saved history to an empty string.
        assertEquals("", preferences.getHistorySearchTextInfo(10));
    }

    @Test
    public void goodsSearchOpensTheGoodsDetail() {
        SearchActivity search = open(1);
        List<String> ids = titled("shopGoods", "电饭煲");
        RecyclerView list = search(search, "电饭煲");
        Jobs.until(() -> list.getAdapter().getItemCount() == ids.size());
        Jobs.pause();
        row(list, 0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(ShopDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ids.get(0), details.getStringExtra("GoodsId"));
    }

    @Test
    public void newSearchAfterLoadingMoreStartsAtTheFirstPage() {
        List<JsonObject> added = new ArrayList<>();
        // Eleven copies of goods "301", one more than the 10 rows of the first page; each gets its
        // own id, type 8999, IsHot "0", no GroupStartID and a title from "试用装0" to "试用装10".
        for (int i = 0; i < 11; i++) {
            JsonObject goods = store.findOne("htpGoods", "ID", "301").deepCopy();
            goods.remove("GroupStartID");
            goods.addProperty("ID", store.nextId("htpGoods", "ID"));
            goods.addProperty("TypeID", "8999");
            goods.addProperty("IsHot", "0");
            goods.addProperty("MainTitle", "试用装" + i);
            store.add("htpGoods", goods);
            added.add(goods);
        }
        try {
            SearchActivity search = open(10);
            RecyclerView list = search(search, "试用装");
            Jobs.until(() -> list.getAdapter().getItemCount() == 10);
            // startLoadMore returns true when loading starts; the next page takes the count from
            // 10 to 11.
            assertTrue(((SmartRefreshLayout) search.findViewById(R.id.refresh_layout)).startLoadMore());
            Jobs.until(() -> list.getAdapter().getItemCount() == 11);
            // A new word after paging must replace the list with its own matches, not add them to
            // the 11 rows.
            search(search, "耳");
            Jobs.until(() -> list.getAdapter().getItemCount() == titled("htpGoods", "耳").size());
        } finally {
            // The copies are removed while the store's monitor is held, even when an assertion
            // fails, so the table ends with the records it had before the test.
            synchronized (store) {
                for (JsonObject goods : added) {
                    store.table("htpGoods").remove(goods);
                }
            }
        }
    }

    @Test
    public void emptyWordIsNotSearchedAndNoMatchShowsTheEmptyView() {
        SearchActivity search = open(10);
        search(search, "");
        // An empty word shows only the prompt toast and saves no history.
        assertEquals("请输入要搜索的信息", ShadowToast.getTextOfLatestToast());
        assertEquals("", preferences.getHistorySearchTextInfo(10));

        RecyclerView list = search(search, "没有这种商品");
        // Both conditions are awaited together: no rows and the empty view visible.
        Jobs.until(() -> list.getAdapter().getItemCount() == 0
                && search.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE);
    }
}
