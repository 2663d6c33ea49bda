/*
 * Checks the content screens of a logged-in user against the StandIn store: the news tab of
 * MainActivity with its articles, ad banner, notice ticker and pop-up ad; the paged ZiXunActivity
 * news list; the notice list; and where each banner leads. The @Before method logs in and keeps
 * the store. The expected values are worked out from the store, mostly through newestFirst, so the
 * tests follow whatever data it holds. Screens load asynchronously, so Jobs.until waits on list
 * counts or banner sizes before asserting. Tests that change the store do so under its lock and
 * undo the change in a finally block so later tests see the original data.
 */
package com.norridor.cheapclub.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.banner.Banner;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.carManager.controller.CarPublicListActivity;
import com.norridor.cheapclub.homeManager.controller.NoticeListActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.homeManager.controller.ZiXunActivity;
import com.norridor.cheapclub.homeManager.model.BannerGoodsModel;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mainManager.fragment.HBApplyFragment;
import com.norridor.cheapclub.mainManager.fragment.HTPFragment;
import com.norridor.cheapclub.mainManager.fragment.ZiXunFragment;
import com.norridor.cheapclub.productShopManager.controller.ProductDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopDetailsActivity;
import com.norridor.cheapclub.shopManager.controller.ShopHBDetailsActivity;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** J8 banners, J9 news (tab, list, pop-up ad) and J10 notices. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobTest {

    private Store store;
    /**
     * The preferences Jobs.logIn returns; the banner test reads the saved goods bean from them.
     */
    private CommonPreferences preferences;

    @Before
    public void logIn() {
        store = StandIn.server().store();
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int count(RecyclerView list) {
        // Counts 0 while no adapter is set, so Jobs.until can poll before the list has been
        // filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        // A RecyclerView has view holders only after layout, so the list is measured and laid out
        // at 1080 by 4000 pixels first. Positions that fall outside that area still have no
        // holder, and the lookup below would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** The records of a table with field = value (all when field is null), newest F_CreateDate first. */
    private List<JsonObject> newestFirst(String table, String field, String value) {
        List<JsonObject> records = new ArrayList<>();
        // With a field given, value must not be null, and every record must have that field, or
        // getAsString fails.
        store.table(table).forEach(e -> {
            JsonObject record = e.getAsJsonObject();
            if (field == null || value.equals(record.get(field).getAsString())) {
                records.add(record);
            }
        });
        // Sorts on the F_CreateDate text in reverse. The dates use fixed-width "yyyy-MM-dd
        // HH:mm:ss" text, so text order matches time order: "2099-01-01 08:00:00" comes before any
        // earlier date.
        records.sort(Comparator.comparing((JsonObject r) -> r.get("F_CreateDate").getAsString()).reversed());
        return records;
    }

    @Test
    public void newsTabShowsArticlesNoticesBannersAndThePopUpAd() {
        MainActivity main = startMain();
        ZiXunFragment news = TabViews.showTab(main, 0, ZiXunFragment.class);
        View view = news.getView();
        RecyclerView articles = view.findViewById(R.id.recycler_part);
        Banner banner = view.findViewById(R.id.banner_zi_xun);
        Banner ticker = view.findViewById(R.id.banner_bo_bao);
        Jobs.until(() -> count(articles) > 0 && banner.getRealCount() > 0 && ticker.getRealCount() > 0);

        // The tab lists only news with IsTui "1", newest first, and shows a first page of at most
        // 10 of them.
        List<JsonObject> picked = newestFirst("news", "IsTui", "1");
        assertEquals(Math.min(10, picked.size()), count(articles));
        assertEquals(picked.get(0).get("MainTitle").getAsString(), rowText(articles, 0, R.id.tvZX_title));
        assertEquals(store.findAll("banners", "Place", "news").size(), banner.getRealCount());
        assertEquals(store.table("notices").size(), ticker.getRealCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.llZX_bo_bao).getVisibility());

        TabViews.tapItem(articles, 0);
        Intent detail = TabViews.next(main, WebContentActivity.class);
        assertEquals("资讯详情", detail.getStringExtra("Tittle"));
        // The article URL is the server base URL plus the newsDetail path and the record ID,
        // whereas the notice URL below is relative.
        assertEquals(BaseHuiApp.APP_SERVER_SUO_URL + "/App_Ashx/Views/newsDetail.html?ID=" + picked.get(0).get("ID").getAsString(),
                detail.getStringExtra("WebUrl"));

        TabViews.tapBanner(ticker, 0);
        Intent notice = TabViews.next(main, WebContentActivity.class);
        assertEquals("通知详情", notice.getStringExtra("Tittle"));
        assertEquals("/App_Ashx/Views/noticeDetail.html?ID=" + newestFirst("notices", null, null).get(0).get("ID").getAsString(),
                notice.getStringExtra("WebUrl"));

        TabViews.tap(view.findViewById(R.id.llZX_more));
        TabViews.next(main, ZiXunActivity.class);

        // The pop-up ad is the first "popup" ad of the stand-in, a car-pool ad (RedirectType "8").
        Jobs.until(() -> advert() != null);
        Dialog advert = advert();
        assertEquals("8", store.findAll("banners", "Place", "popup").get(0).get("RedirectType").getAsString());
        TabViews.tap(advert.findViewById(R.id.ivAdv_home));
        TabViews.next(main, CarPublicListActivity.class);
        // Tapping the ad opens the car-pool list and closes the ad dialog.
        assertFalse(advert.isShowing());
    }

    private static Dialog advert() {
        // Searches every dialog shown so far instead of only the latest one, so the ad is still
        // found if another dialog opened after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ivAdv_home) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void pullingTheNewsTabFetchesTheNewArticles() {
        MainActivity main = startMain();
        ZiXunFragment news = TabViews.showTab(main, 0, ZiXunFragment.class);
        RecyclerView articles = news.getView().findViewById(R.id.recycler_part);
        Jobs.until(() -> count(articles) > 0);

        JsonObject fresh = new JsonObject();
        fresh.addProperty("ID", "9901");
        fresh.addProperty("MainTitle", "社区图书角今日开放");
        fresh.addProperty("Img", "/upload/news/books.jpg");
        // The 2099 date makes this the newest article, so after a refresh it must be the first
        // row.
        fresh.addProperty("F_CreateDate", "2099-01-01 08:00:00");
        fresh.addProperty("ReadNum", "0");
        fresh.addProperty("IsTui", "1");
        // The record is added under the store's lock. The finally block below removes it again so
        // the news table is back to its original state for other tests.
        synchronized (store) {
            store.add("news", fresh);
        }
        try {
            // startRefresh returns true only when a refresh actually begins; the wait then holds
            // until the new article heads the list.
            assertTrue(((SmartRefreshLayout) news.getView().findViewById(R.id.refresh_zi_xun)).startRefresh());
            Jobs.until(() -> "社区图书角今日开放".equals(rowText(articles, 0, R.id.tvZX_title)));
        } finally {
            synchronized (store) {
                store.table("news").remove(fresh);
            }
        }
    }

    @Test
    public void newsListPagesOnLoadMoreAndStartsAgainOnRefresh() {
        ZiXunActivity list = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        int total = store.table("news").size();
        // The list shows a first page of at most 10 rows.
        Jobs.until(() -> count(rows) == Math.min(10, total));
        assertEquals(newestFirst("news", null, null).get(0).get("MainTitle").getAsString(), rowText(rows, 0, R.id.tvZX_title));

        // Each load-more adds up to 10 rows. With 23 news records, the first pass waits for 20
        // rows and the second for 23.
        for (int shown = 10; shown < total; shown += 10) {
            int expected = Math.min(shown + 10, total);
            assertTrue(refresh.startLoadMore());
            Jobs.until(() -> count(rows) == expected);
        }
        assertTrue(refresh.startLoadMore());            // the page after the last one is empty
        Jobs.until(() -> !refresh.startLoadMore());      // no more data: load-more stops
        assertEquals(total, count(rows));

        // Retries until no refresh is running and a new one starts. A refresh reloads only the
        // first page, so the count falls back to at most 10.
        Jobs.until(() -> !refresh.isRefreshing() && refresh.startRefresh());
        Jobs.until(() -> count(rows) == Math.min(10, total));

        TabViews.tapItem(rows, 1);
        Intent detail = TabViews.next(list, WebContentActivity.class);
        assertEquals("资讯详情", detail.getStringExtra("Tittle"));
    }

    @Test
    public void newsListWithoutTheServerSaysSo() {
        Jobs.withoutServer(() -> {
            ZiXunActivity list = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
            String error = list.getString(R.string.network_error);
            Jobs.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, count(list.findViewById(R.id.recycler_view)));
        });
    }

    @Test
    public void noticesListNewestFirstAndOpenTheirPage() {
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView rows = notices.findViewById(R.id.recycler_list);
        List<JsonObject> expected = newestFirst("notices", null, null);
        // The notice list shows every notice at once, newest first.
        Jobs.until(() -> count(rows) == expected.size());
        assertEquals(expected.get(0).get("Title").getAsString(), rowText(rows, 0, R.id.tvNotice_tittle));
        assertEquals(View.GONE, notices.findViewById(R.id.llEmpty_bg).getVisibility());

        TabViews.tapItem(rows, 1);
        Intent page = TabViews.next(notices, WebContentActivity.class);
        assertEquals("通知详情", page.getStringExtra("Tittle"));
        // Row 1 opens the page of the second-newest notice, identified by its record ID.
        assertEquals("/App_Ashx/Views/noticeDetail.html?ID=" + expected.get(1).get("ID").getAsString(), page.getStringExtra("WebUrl"));
    }

    @Test
    public void noNoticesShowsTheEmptyView() {
        List<JsonObject> saved = new ArrayList<>();
        // Empties the notices table under the store's lock. The finally block puts the same
        // records back.
        synchronized (store) {
            store.table("notices").forEach(e -> saved.add(e.getAsJsonObject()));
            saved.forEach(store.table("notices")::remove);
        }
        try {
            NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
            Jobs.until(() -> notices.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE);
            assertEquals(0, count(notices.findViewById(R.id.recycler_list)));
        } finally {
            synchronized (store) {
                saved.forEach(store.table("notices")::add);
            }
        }
    }

    @Test
    public void bannersOpenTheirPageOrTheirGoods() {
        MainActivity main = startMain();
        Banner news = TabViews.showTab(main, 0, ZiXunFragment.class).getView().findViewById(R.id.banner_zi_xun);
        // The test expects exactly 3 news banners. Index 0 opens an ad page, index 1 opens
        // ShopDetailsActivity with TypeFrom 13, and index 2 opens ProductDetailsActivity with
        // TypeFrom 20.
        Jobs.until(() -> news.getRealCount() == 3);
        List<JsonObject> records = store.findAll("banners", "Place", "news");

        TabViews.tapBanner(news, 0);
        Intent page = TabViews.next(main, WebContentActivity.class);
        assertEquals("广告详情", page.getStringExtra("Tittle"));
        assertEquals("/App_Ashx/Views/advDetail.html?ID=" + records.get(0).get("ID").getAsString(), page.getStringExtra("WebUrl"));

        TabViews.tapBanner(news, 1);
        // Goods banners start their screen only after an asynchronous step, so the test waits for
        // a started activity before taking it.
        Jobs.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent goods = TabViews.next(main, ShopDetailsActivity.class);
        assertEquals(13, goods.getIntExtra("TypeFrom", 0));
        assertEquals(records.get(1).get("GoodsID").getAsString(), goods.getStringExtra("GoodsId"));
        // The goods bean saved under "BannerGoodsBean" has to belong to the goods that were
        // opened.
        assertEquals(goods.getStringExtra("GoodsId"), ((BannerGoodsModel.DataBean) preferences.getCommonBean("BannerGoodsBean")).getID());

        TabViews.tapBanner(news, 2);
        Jobs.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent product = TabViews.next(main, ProductDetailsActivity.class);
        assertEquals(20, product.getIntExtra("TypeFrom", 0));
        assertEquals(records.get(2).get("GoodsID").getAsString(), product.getStringExtra("GoodsId"));

        Banner htp = TabViews.showTab(main, 1, HTPFragment.class).getView().findViewById(R.id.banner_htp);
        Jobs.until(() -> htp.getRealCount() > 0);
        TabViews.tapBanner(htp, 0);
        Jobs.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent hbGoods = TabViews.next(main, ShopHBDetailsActivity.class);
        assertEquals(14, hbGoods.getIntExtra("TypeFrom", 0));
        assertEquals(store.findAll("banners", "Place", "htp").get(0).get("GoodsID").getAsString(), hbGoods.getStringExtra("GoodsId"));
        assertNotNull(hbGoods.getStringExtra("GroupId"));

        Banner hb = TabViews.showTab(main, 3, HBApplyFragment.class).getView().findViewById(R.id.banner_ying_yong);
        // The banner on tab index 3 holds one slide per "hbshop" banner record.
        Jobs.until(() -> hb.getRealCount() == store.findAll("banners", "Place", "hbshop").size());
    }

    @Test
    public void bannerOfGoodsNoLongerSoldSaysSo() {
        MainActivity main = startMain();
        Banner news = TabViews.showTab(main, 0, ZiXunFragment.class).getView().findViewById(R.id.banner_zi_xun);
        Jobs.until(() -> news.getRealCount() == 3);
        // Finds the product behind the third news banner and renames its ID to "gone" so the
        // lookup by GoodsID finds nothing. The finally block restores the original ID.
        JsonObject tea = store.findOne("productGoods", "ID", store.findAll("banners", "Place", "news").get(2).get("GoodsID").getAsString());
        String id = tea.get("ID").getAsString();
        synchronized (store) {
            tea.addProperty("ID", "gone");
        }
        try {
            TabViews.tapBanner(news, 2);
            Jobs.until(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
            // With the goods missing, only the toast appears and no screen is started.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            synchronized (store) {
                tea.addProperty("ID", id);
            }
        }
    }
}
