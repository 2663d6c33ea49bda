/*
 * Covers the HTP group-buying screens end to end through Robolectric against the StandIn server,
 * comparing what the screens show with the records in its Store. The category list leads to a
 * goods page, a goods page leads to its match history and to a group's detail, and a group's
 * detail leads to its goods page and its share sheet. Each test waits with Jobs.until for a screen
 * to load before asserting, and reads the next Intent that the screen started before building the
 * following screen from it. The static helpers field, fetch, newGroup and openGroupOf are shared
 * with HtpOrderJobTest.
 */
package com.norridor.cheapclub.htpManager;

import static com.norridor.cheapclub.Jobs.next;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.htpManager.controller.GoodsDetailsOnlyActivity;
import com.norridor.cheapclub.htpManager.controller.HtpGoodsDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpHistoryPinListActivity;
import com.norridor.cheapclub.htpManager.controller.HtpPinDetailsActivity;
import com.norridor.cheapclub.htpManager.controller.HtpTypeActivity;
import com.norridor.cheapclub.htpManager.model.HtpGoodsListModel;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** J13 HTP category list, J15 HTP goods page, match history, group detail and share. */
@RunWith(RobolectricTestRunner.class)
public class HtpGoodsJobTest {

    /**
     * The test reads from and writes into this same Store, so expected values come from the data
     * that the server answers with.
     */
    private final Store store = StandIn.server().store();
    private CommonPreferences preferences;

    @Before
    public void logIn() {
        // The preferences from the login are kept so tests can read the beans that screens save
        // into them.
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    /** A private field of the object. */
    static Object field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException here.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** GET of a page of the stand-in. */
    static String fetch(String url) throws Exception {
        // getResponseCode sends the request; any status other than 200 fails the test before the
        // body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so the whole body comes back as
            // one token; an empty body makes next() throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** A new open group of the goods holding the given number of members (not users of the app). */
    static String newGroup(Store store, String goodsId, int persons, int members) {
        JsonObject group = new JsonObject();
        // nextId gives a new GroupStartID, so the new group never collides with the seeded ones.
        String groupId = store.nextId("htpGroups", "GroupStartID");
        group.addProperty("GroupStartID", groupId);
        group.addProperty("GoodsID", goodsId);
        group.addProperty("GroupPersons", String.valueOf(persons));
        group.addProperty("F_CreateDate", "2024-06-20 10:00:00");
        // An empty SuccessTime is what marks the group as still open, and openGroupOf relies on
        // it.
        group.addProperty("SuccessTime", "");
        JsonArray list = new JsonArray();
        // The members are numbered from 0, so a call with members 2 adds users 390 and 391 with
        // names 团员0 and 团员1.
        for (int i = 0; i < members; i++) {
            JsonObject member = new JsonObject();
            member.addProperty("JoinUserId", "39" + i);
            member.addProperty("F_RealName", "团员" + i);
            member.addProperty("F_HeadIcon", "");
            member.addProperty("payDate", "2024-06-20 10:0" + i + ":00");
            // No member is marked as winning yet; completing the group is what sets one
            // IsZhongJiang to 1.
            member.addProperty("IsZhongJiang", "0");
            member.addProperty("OrderID", "");
            list.add(member);
        }
        group.add("Members", list);
        store.add("htpGroups", group);
        return groupId;
    }

    /** The group that the goods' buyers are matched into now. */
    static JsonObject openGroupOf(Store store, String goodsId) {
        // Returns the first group in findAll order whose SuccessTime is empty, so if a goods has
        // several open groups, that order decides which one is returned.
        for (JsonObject group : store.findAll("htpGroups", "GoodsID", goodsId)) {
            if (group.get("SuccessTime").getAsString().isEmpty()) {
                return group;
            }
        }
        // A goods with no open group fails the test with an AssertionError rather than returning
        // null.
        throw new AssertionError("no open group of goods " + goodsId);
    }

    @Test
    public void categoryListsItsGoodsAndOpensTheGoodsPage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpTypeActivity.class)
                .putExtra("TypeName", "数码家电").putExtra("TypeId", "19");
        HtpTypeActivity category = Robolectric.buildActivity(HtpTypeActivity.class, start).setup().get();
        RecyclerView list = category.findViewById(R.id.recycler_view);
        // The expected rows are every seeded goods of TypeID 19, in Store order; the click below
        // assumes the list shows them in that same order.
        List<JsonObject> goods = store.findAll("htpGoods", "TypeID", "19");
        Jobs.until(() -> rows(list) == goods.size());
        assertEquals("数码家电", text(category, R.id.tv_top_center));

        Jobs.pause();
        row(list, 0).performClick();
        // The goods page is opened with TypeFrom 21, the ID of the first goods, and the id of that
        // goods' open group as GroupId.
        Intent details = next(category, HtpGoodsDetailsActivity.class);
        assertEquals(21, details.getIntExtra("TypeFrom", 0));
        assertEquals(goods.get(0).get("ID").getAsString(), details.getStringExtra("GoodsId"));
        // The tapped row's bean is saved under HtpGoodsBean, which is where the order screen later
        // reads the goods from.
        HtpGoodsListModel.DataBean saved = (HtpGoodsListModel.DataBean) preferences.getCommonBean("HtpGoodsBean");
        assertEquals(goods.get(0).get("MainTitle").getAsString(), saved.getMainTitle());
        assertEquals(openGroupOf(store, details.getStringExtra("GoodsId")).get("GroupStartID").getAsString(),
                details.getStringExtra("GroupId"));
    }

    @Test
    public void categoryWithoutGoodsShowsTheEmptyView() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpTypeActivity.class)
                .putExtra("TypeName", "空").putExtra("TypeId", "no-such-type");
        HtpTypeActivity category = Robolectric.buildActivity(HtpTypeActivity.class, start).setup().get();
        // Both conditions are needed: zero rows alone is also true before the reply arrives, and
        // only the visible empty view shows that the load has finished.
        Jobs.until(() -> rows(category.findViewById(R.id.recycler_view)) == 0
                && category.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unreachableServerShowsTheNetworkToast() {
        Jobs.withoutServer(() -> {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpTypeActivity.class)
                    .putExtra("TypeName", "数码家电").putExtra("TypeId", "19");
            Robolectric.buildActivity(HtpTypeActivity.class, start).setup();
            // The toast is compared by text, so any earlier toast with a different message does
            // not end the wait.
            Jobs.until(() -> RuntimeEnvironment.getApplication().getString(R.string.network_error)
                    .equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void goodsPageShowsHistoryAndTheHistoricGroup() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpGoodsDetailsActivity.class)
                .putExtra("TypeFrom", 21).putExtra("GoodsId", "301").putExtra("GroupId", "7001");
        HtpGoodsDetailsActivity details = Robolectric.buildActivity(HtpGoodsDetailsActivity.class, start).setup().get();
        // The goods description is a web page built from APP_SERVER_WEB_URL and the goods ID, and
        // fetching it shows that the server really serves the goods named by that ID.
        String page = shadowOf((WebView) details.findViewById(R.id.web_detail)).getLastLoadedUrl();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "htcgoodDetail.cshtml?ID=301", page);
        assertTrue(fetch(page).contains("无线降噪蓝牙耳机"));

        View history = details.findViewById(R.id.tvHtpGoods_history);
        // The history link only becomes visible once the goods data has loaded, so clicking
        // earlier would test nothing.
        Jobs.until(() -> history.getVisibility() == View.VISIBLE);
        Jobs.pause();
        history.performClick();
        Intent toHistory = next(details, HtpHistoryPinListActivity.class);
        assertEquals("301", toHistory.getStringExtra("GoodsId"));

        HtpHistoryPinListActivity historyList = Robolectric.buildActivity(HtpHistoryPinListActivity.class, toHistory).setup().get();
        RecyclerView groups = historyList.findViewById(R.id.recycler_list);
        // Goods 301 has two past groups in the seed data, and the first row's detail button opens
        // group 6002.
        Jobs.until(() -> rows(groups) == 2);
        Jobs.pause();
        row(groups, 0).findViewById(R.id.tvGroupH_detail).performClick();
        Intent toGroup = next(historyList, HtpPinDetailsActivity.class);
        assertEquals("6002", toGroup.getStringExtra("GroupId"));

        HtpPinDetailsActivity group = Robolectric.buildActivity(HtpPinDetailsActivity.class, toGroup).setup().get();
        // An ended group shows its ended title, lists all five participants and hides the bottom
        // bar that holds the join button.
        Jobs.until(() -> "拼团结束".equals(text(group, R.id.tv_top_center)));
        assertEquals(5, rows(group.findViewById(R.id.rvHtpPinD_personnel)));
        assertEquals(View.GONE, group.findViewById(R.id.llHtpPinD_bottom).getVisibility());
    }

    @Test
    public void matchingOpensTheOpenGroupItsGoodsAndTheShareSheet() throws Exception {
        JsonObject open = openGroupOf(store, "305");
        String groupId = open.get("GroupStartID").getAsString();
        // The places still free are the group size minus its members; for example, a group of 5
        // with 3 members has 2 free places, and the screen shows that count.
        int left = open.get("GroupPersons").getAsInt() - open.getAsJsonArray("Members").size();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpGoodsDetailsActivity.class)
                .putExtra("TypeFrom", 21).putExtra("GoodsId", "305").putExtra("GroupId", groupId);
        HtpGoodsDetailsActivity details = Robolectric.buildActivity(HtpGoodsDetailsActivity.class, start).setup().get();
        Jobs.pause();
        // The pin button on a goods page opens the open group that was passed in as GroupId, not a
        // newly created one.
        details.findViewById(R.id.tvHtpGoods_pin).performClick();
        Intent toGroup = next(details, HtpPinDetailsActivity.class);
        assertEquals(groupId, toGroup.getStringExtra("GroupId"));

        HtpPinDetailsActivity group = Robolectric.buildActivity(HtpPinDetailsActivity.class, toGroup).setup().get();
        Jobs.until(() -> ("还差" + left + "人拼团成功").equals(text(group, R.id.tvHtpPinD_number)));
        assertEquals("东北黑木耳礼盒", text(group, R.id.tvPinP_title));
        assertEquals(View.VISIBLE, group.findViewById(R.id.llHtpPinD_bottom).getVisibility());
        // The head row has one slot for each place in the group, filled or not, so its count
        // equals GroupPersons.
        assertEquals(open.get("GroupPersons").getAsInt(), rows(group.findViewById(R.id.rvHtpPinD_head)));

        Jobs.pause();
        // The product row of a group opens the plain goods page, which loads the same detail URL
        // as the HTP goods page.
        group.findViewById(R.id.llPin_product).performClick();
        Intent toGoods = next(group, GoodsDetailsOnlyActivity.class);
        GoodsDetailsOnlyActivity goods = Robolectric.buildActivity(GoodsDetailsOnlyActivity.class, toGoods).setup().get();
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "htcgoodDetail.cshtml?ID=305",
                shadowOf((WebView) goods.findViewById(R.id.web_detail)).getLastLoadedUrl());

        Jobs.pause();
        group.findViewById(R.id.llHtpPinD_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // the link shared opens the group's page
        String link = (String) field(field(group, "shareDialog"), "shareUrl");
        // The link carries the group id, GoodsType 6, the goods id and the logged-in user's invite
        // code.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "xinstallthree.cshtml?groupId=" + groupId + "&GoodsType=6&goodsId=305"
                + "&invitCode=13800138000", link);
        // The shared page shows the same number of free places as the app does.
        assertTrue(fetch(link).contains("还差" + left + "人拼团成功"));
        Jobs.pause();
        share.findViewById(R.id.llShareC_weChat).performClick();
        // Choosing a share target closes the sheet.
        assertFalse(share.isShowing());
    }

    @Test
    public void unknownGroupTellsAndCloses() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtpPinDetailsActivity.class)
                .putExtra("TypeFrom", 21).putExtra("GroupId", "no-such-group");
        HtpPinDetailsActivity group = Robolectric.buildActivity(HtpPinDetailsActivity.class, start).setup().get();
        // oneDialog is set only after the group request fails, so the wait checks for null before
        // it asks whether the dialog is showing.
        Jobs.until(() -> group.oneDialog != null && group.oneDialog.isShowing());
        assertEquals("该拼团不存在", ((TextView) group.oneDialog.findViewById(R.id.huibase_tv_one_message)).getText().toString());
        group.oneDialog.findViewById(R.id.huibase_tv_one_yes).performClick();
        assertTrue(group.isFinishing());
        // Confirming the message finishes the screen with RESULT_OK, which tells the caller to
        // refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
    }
}
