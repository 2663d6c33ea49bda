/*
 * Robolectric checks of three MainActivity tabs: the HB apps hub (index 3, HBApplyFragment),
 * promotion tiers (index 2, PromoteFragment) and the member centre (index 4, MyFragment). Each
 * test logs in as in @Before, builds a fresh MainActivity through showTab, and polls with
 * Jobs.until until server data appears. It then compares views with Store records and taps views
 * to check the Intent of the next started activity. Tests that change the logged-in user or the
 * store undo the store change in finally. One test opens the tab with the server away and checks
 * the retry once the server is back.
 */
package com.norridor.cheapclub.mainManager;

import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.norridor.cheapclub.hbApplyManager.HBBuyingGoods;
import com.norridor.cheapclub.hbApplyManager.HBExchangeActivity;
import com.norridor.cheapclub.hbApplyManager.HBGardenActivity;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.htpManager.controller.HtpOrderListActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mainManager.fragment.HBApplyFragment;
import com.norridor.cheapclub.mainManager.fragment.MyFragment;
import com.norridor.cheapclub.mainManager.fragment.PromoteFragment;
import com.norridor.cheapclub.mineManager.controller.BankListActivity;
import com.norridor.cheapclub.mineManager.controller.ContributionActivity;
import com.norridor.cheapclub.mineManager.controller.ElectronicVoucherActivity;
import com.norridor.cheapclub.mineManager.controller.HomeActivity;
import com.norridor.cheapclub.mineManager.controller.MyPinActivity;
import com.norridor.cheapclub.mineManager.controller.OrderTypeActivity;
import com.norridor.cheapclub.mineManager.controller.ProfitsActivity;
import com.norridor.cheapclub.mineManager.controller.RewardActivity;
import com.norridor.cheapclub.mineManager.controller.SettingActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.promoteManager.controller.PromoteListActivity;
import com.norridor.cheapclub.shopManager.taskManager.TaskListActivity;
import com.norridor.cheapclub.zxing.activity.CaptureActivity;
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

import java.math.BigDecimal;
import java.time.Duration;

/** J29 the HB apps hub, the overview of J34 (promotion tiers) and of J39 (member centre). */
@RunWith(RobolectricTestRunner.class)
public class MemberTabsJobTest {

    private Store store;
    private CommonPreferences preferences;
    private MainActivity main;

    @Before
    public void logIn() {
        store = StandIn.server().store();
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new MainActivity each call and keeps it in main; TabViews.next and shadowOf(main)
     * read started intents from it, so a test must call this before tapping.
     */
    private View showTab(int i, Class<? extends androidx.fragment.app.Fragment> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return TabViews.showTab(main, i, type).getView();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Laying out at a fixed 1080 by 4000 pixels binds the view holders. A row outside that height
     * yields null, and the findViewById call throws.
     */
    private static TextView rowView(RecyclerView list, int pos, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String money(JsonObject record, String field) {
        // setScale(2) is called without a rounding mode: "12.5" gives "12.50", while a value with
        // three or more non-zero decimals throws ArithmeticException.
        return new BigDecimal(record.get(field).getAsString()).setScale(2).toPlainString();
    }

    @Test
    public void hbAppsShowTheBannerAndOpenEachApp() {
        View tab = showTab(3, HBApplyFragment.class);
        Banner banner = tab.findViewById(R.id.banner_ying_yong);
        // Waits until the banner holds exactly as many pages as there are banners with Place
        // "hbshop".
        Jobs.until(() -> banner.getRealCount() == store.findAll("banners", "Place", "hbshop").size());
        assertEquals("鸿包应用", text(tab, R.id.tvTopM_tittle));

        TabViews.tapBanner(banner, 1);
        assertEquals("广告详情", TabViews.next(main, WebContentActivity.class).getStringExtra("Tittle"));

        RecyclerView apps = tab.findViewById(R.id.rv_ying_yong);
        // Five app tiles: the first four open the screens listed in order, and the fifth opens the
        // scanner.
        assertEquals(5, count(apps));
        Class<?>[] screens = {HBBuyingGoods.class, HBGardenActivity.class, HBExchangeActivity.class, TaskListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            String title = rowView(apps, i, R.id.tvYingY_title).getText().toString();
            TabViews.tapItem(apps, i);
            // Each tap's Intent is taken at once, so the started-activity queue stays in step with
            // the loop index.
            Intent app = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), app.getComponent().getClassName());
            // Each app screen receives the tile's own displayed text as its Tittle extra.
            assertEquals(title, app.getStringExtra("Tittle"));
        }
        // Granting the camera and storage permissions first lets the fifth tile start the scanner
        // directly; the next test covers the path where the permissions are asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabViews.tapItem(apps, 4);
        // The scanner is started for a result, so it is read from the for-result queue rather than
        // the plain started-activity queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a fragment's request code reaches the
        // activity with extra bits set above it.
        assertEquals(11002, scan.requestCode & 0xffff);     // the fragment's own request code
    }

    @Test
    public void hbAppsScanOpensOnceTheCameraIsAllowed() {
        View tab = showTab(3, HBApplyFragment.class);
        // No permissions are granted here, so the tap records a permission request instead of
        // starting the scanner.
        TabViews.tapItem(tab.findViewById(R.id.rv_ying_yong), 4);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants exactly what was asked, then replays the result to the activity as the system
        // would after the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);     // all PERMISSION_GRANTED
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void hbAppsRetryTheBannerWhenTheServerIsAway() {
        // The tab is opened and the network_error toast awaited while the server is unreachable;
        // the view is returned for the checks that follow with the server back.
        View tab = Jobs.withoutServer(() -> {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View shown = TabViews.showTab(main, 3, HBApplyFragment.class).getView();
            String error = main.getString(R.string.network_error);
            Jobs.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            return shown;
        });
        Banner banner = tab.findViewById(R.id.banner_ying_yong);
        assertEquals(0, banner.getRealCount());
        // Advancing the main looper clock by five seconds runs the delayed retry; with the server
        // reachable again, the banner fills.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Jobs.until(() -> banner.getRealCount() > 0);
    }

    @Test
    public void promoteTabShowsTheTierAndOffersTheUpgrade() {
        View tab = showTab(2, PromoteFragment.class);
        // User 1001 is the logged-in member. Tixi is a tier number, used below as an index into
        // the tier names.
        JsonObject member = store.findOne("pubSortMembers", "F_UserId", "1001");
        String tier = member.get("Tixi").getAsString();
        // The upgrade cost is the JiFenNext of the member's current tier row.
        String cost = store.findOne("pubSortTiers", "Tixi", tier).get("JiFenNext").getAsString();
        Jobs.until(() -> text(tab, R.id.tvPromote_name_tixi).length() > 0 && text(tab, R.id.tvPromote_money).length() > 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llPromote_update).getVisibility());
        String[] tiers = {"新人区", "第一体系", "第二体系", "第三体系", "第四体系", "第五体系", "第六体系", "第七体系", "第八体系", "第九体系"};
        // Tier "3", for example, selects the fourth name. A tier outside 0 to 9 throws here.
        assertEquals(tiers[Integer.parseInt(tier)], text(tab, R.id.tvPromote_name_tixi));
        assertEquals(store.table("pubSortSettings").get(0).getAsJsonObject().get("Sharemoney").getAsString(),
                text(tab, R.id.tvPromote_money));
        // An upgrade is offered only below tier 9 and when ShengJiYuE covers the cost: tier 2 with
        // 500 against a cost of 300 shows the button, while tier 9 never does. When it is not
        // offered, the view is INVISIBLE, not GONE.
        boolean canUpgrade = Integer.parseInt(tier) < 9
                && new BigDecimal(member.get("ShengJiYuE").getAsString()).compareTo(new BigDecimal(cost)) >= 0;
        assertEquals(canUpgrade ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.tvPromote_update).getVisibility());

        TabViews.tap(tab.findViewById(R.id.tvPromote_entrance));
        Intent entrance = TabViews.next(main, PromoteListActivity.class);
        assertEquals(1, entrance.getIntExtra("BuyType", -1));
        // A member in the scheme opens the list with BuyType 1 and their tier as TypeUpgrade; the
        // user outside the scheme below gets 0 for both. -1 marks a missing extra.
        assertEquals(Integer.parseInt(tier), entrance.getIntExtra("TypeUpgrade", -1));
        TabViews.tap(tab.findViewById(R.id.tvPromote_now));
        TabViews.next(main, ContributionActivity.class);
        TabViews.tap(tab.findViewById(R.id.tvPromote_history));
        TabViews.next(main, ContributionActivity.class);

        TabViews.tap(tab.findViewById(R.id.tvPromote_update));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog embeds the cost string exactly as stored, with no reformatting.
        assertEquals("升级进入下一体系，将扣除" + cost + "升级贡献值",
                ((TextView) confirm.findViewById(com.norridor.huibase.R.id.huibase_tv_two_message)).getText().toString());
        TabViews.tap(confirm.findViewById(com.norridor.huibase.R.id.huibase_tv_two_no));
        assertFalse(confirm.isShowing());
        // Cancelling must leave the member's stored tier unchanged.
        assertEquals(tier, store.findOne("pubSortMembers", "F_UserId", "1001").get("Tixi").getAsString());
    }

    @Test
    public void promoteTabForAUserOutsideTheSchemeOffersOnlyTheEntrance() {
        // A user 1901 with no promotion record is added to users and removed again in finally.
        JsonObject user = new JsonObject();
        user.addProperty("F_UserId", "1901");
        user.addProperty("F_Account", "13800001901");
        user.addProperty("F_RealName", "李新");
        user.addProperty("Password", "123456");
        synchronized (store) {
            store.add("users", user);
        }
        try {
            // The saved login is switched to 1901 so the tab asks the server about that user.
            // @Before logs in again for every test.
            preferences.saveUserLoginInfo("1901", "13800001901", "李新", "", "1", "会员", "", "", "", "");
            View tab = showTab(2, PromoteFragment.class);
            // The tier reply (status -1) hides the upgrade row and names no tier.
            Jobs.until(() -> tab.findViewById(R.id.llPromote_update).getVisibility() == View.GONE);
            assertEquals("", text(tab, R.id.tvPromote_name_tixi));
            TabViews.tap(tab.findViewById(R.id.tvPromote_entrance));
            Intent entrance = TabViews.next(main, PromoteListActivity.class);
            assertEquals(0, entrance.getIntExtra("BuyType", -1));
            assertEquals(0, entrance.getIntExtra("TypeUpgrade", -1));
        } finally {
            synchronized (store) {
                store.table("users").remove(user);
            }
        }
    }

    /**
     * Counts user 1001's orders in the given table whose Status matches, returned as text to
     * compare with badge text directly.
     */
    private String orderCount(String table, String status) {
        int n = 0;
        for (JsonObject order : store.findAll(table, "F_UserId", "1001")) {
            if (status.equals(order.get("Status").getAsString())) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private static void assertBadge(RecyclerView grid, int pos, String expected) {
        TextView badge = rowView(grid, pos, R.id.tvMineType_number);
        // A zero count hides the badge (GONE) instead of showing "0".
        if (expected.equals("0")) {
            assertEquals(View.GONE, badge.getVisibility());
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(expected, badge.getText().toString());
        }
    }

    @Test
    public void memberCentreShowsTheFiguresAndBadges() {
        View tab = showTab(4, MyFragment.class);
        // A non-empty income figure is the sign that the member data has loaded.
        Jobs.until(() -> text(tab, R.id.tvMy_income).length() > 0);
        JsonObject assets = store.findOne("memberAssets", "F_UserId", "1001");
        assertEquals("会员中心", text(tab, R.id.tvTopM_tittle));
        assertEquals(preferences.getUserNickName(), text(tab, R.id.tvMy_name));
        assertEquals(preferences.getUserRole(), text(tab, R.id.tvMy_user_type));
        assertEquals(assets.get("OtherName").getAsString(), text(tab, R.id.tvMy_bie));
        JsonObject balances = store.findOne("balances", "F_UserId", "1001");
        assertEquals(money(balances, "YuE"), text(tab, R.id.tvMy_income));
        assertEquals(money(balances, "HBYuE"), text(tab, R.id.tvMy_reward));
        assertEquals(money(assets, "LeiJiGongXianZhi"), text(tab, R.id.tvMy_contribution));

        RecyclerView orders = tab.findViewById(R.id.rvMy_order);
        // Badge positions map to statuses: the order grid shows Status 1 and 2, and the HTP order
        // grid shows Status 0, 1 and 2.
        assertBadge(orders, 0, orderCount("orders", "1"));
        assertBadge(orders, 1, orderCount("orders", "2"));
        RecyclerView htpOrders = tab.findViewById(R.id.rvMy_order_htp);
        assertBadge(htpOrders, 0, orderCount("htpOrders", "0"));
        assertBadge(htpOrders, 1, orderCount("htpOrders", "1"));
        assertBadge(htpOrders, 2, orderCount("htpOrders", "2"));
    }

    @Test
    public void memberCentreRowsAndTilesOpenTheirScreens() {
        View tab = showTab(4, MyFragment.class);
        Jobs.until(() -> text(tab, R.id.tvMy_income).length() > 0);

        TabViews.tap(tab.findViewById(R.id.llMy_income));
        // -1 is the default here, so a missing TypeFrom extra fails rather than passing as 0.
        assertEquals(0, TabViews.next(main, ProfitsActivity.class).getIntExtra("TypeFrom", -1));
        TabViews.tap(tab.findViewById(R.id.llMy_reward));
        TabViews.next(main, RewardActivity.class);
        TabViews.tap(tab.findViewById(R.id.llMy_contribution));
        TabViews.next(main, ContributionActivity.class);
        TabViews.tap(tab.findViewById(R.id.llMy_order));
        TabViews.next(main, OrderTypeActivity.class);
        TabViews.tap(tab.findViewById(R.id.ivTopM_right));
        TabViews.next(main, SettingActivity.class);
        TabViews.tap(tab.findViewById(R.id.ivMy_invite));
        assertEquals("邀请会员", TabViews.next(main, WebContentUpgrade.class).getStringExtra("Tittle"));
        TabViews.tapItem(tab.findViewById(R.id.rvMy_order_htp), 2);
        // The third HTP order tile passes its position, 2, as TypeFrom.
        assertEquals(2, TabViews.next(main, HtpOrderListActivity.class).getIntExtra("TypeFrom", -1));

        RecyclerView tiles = tab.findViewById(R.id.rvMy_type);
        assertEquals(4, count(tiles));
        TabViews.tapItem(tiles, 0);
        assertEquals(1, TabViews.next(main, BankListActivity.class).getIntExtra("TypeFrom", -1));
        TabViews.tapItem(tiles, 1);
        TabViews.next(main, ElectronicVoucherActivity.class);
        TabViews.tapItem(tiles, 2);
        TabViews.next(main, HomeActivity.class);
        TabViews.tapItem(tiles, 3);
        TabViews.next(main, MyPinActivity.class);
    }

    @Test
    public void memberCentreOfAnUnknownUserShowsTheServersMessage() {
        // User 9999 does not exist on the server, so the member request fails with the server's
        // own message as a toast.
        preferences.saveUserLoginInfo("9999", "13900000000", "", "", "1", "", "", "", "", "");
        View tab = showTab(4, MyFragment.class);
        Jobs.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(tab, R.id.tvMy_income));
        // The income stays empty, yet the name view still shows text even though the saved
        // nickname is empty.
        assertTrue(text(tab, R.id.tvMy_name).length() > 0);
    }
}
