/*
 * Drives the upgrade and invitation screens end to end under Robolectric, checking them against
 * the order and user tables of the StandIn server store. Each test logs in a fresh user with
 * logInNewUser and builds WebContentUpgrade with a title extra that decides which web page it
 * loads. It then follows started intents screen by screen, building each next activity from the
 * intent the previous one recorded. Assertions read both the views and the store, so every UI step
 * is checked against the record it should leave behind.
 */
package com.norridor.cheapclub.mineManager;

import static com.norridor.cheapclub.mineManager.MemberScreens.logInNewUser;
import static com.norridor.cheapclub.mineManager.MemberScreens.page;
import static com.norridor.cheapclub.Jobs.row;
import static com.norridor.cheapclub.Jobs.rows;
import static com.norridor.cheapclub.Jobs.tap;
import static com.norridor.cheapclub.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.mineManager.upgradeController.UpgradeListActivity;
import com.norridor.cheapclub.mineManager.upgradeController.UpgradeProductActivity;
import com.norridor.cheapclub.shopManager.controller.BuyOrderActivity;
import com.norridor.cheapclub.shopManager.controller.BuyResultActivity;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J52 upgrade to 个商 (packages, products, order, payment) and J53 invitation pages with the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    /**
     * Builds and fully sets up the web screen. The title goes under the extra key "Tittle",
     * spelled exactly so, and it alone decides which page URL the screen loads, as the four titles
     * used below show.
     */
    private static WebContentUpgrade webPage(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentUpgrade.class).putExtra("Tittle", title);
        return Robolectric.buildActivity(WebContentUpgrade.class, intent).setup().get();
    }

    /**
     * Reads the last URL that Robolectric's WebView shadow recorded as loaded. No page is fetched,
     * so the tests pass this URL to page() to get the served HTML.
     */
    private static String loadedUrl(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void upgradeOrderIsCreatedAndUnpaidAlipayKeepsTheMemberRole() {
        // The returned array holds the user id at index 0, the invite code at 1 and an address id
        // at 2, as this file's assertions use them. Role "1" is the user type that is checked
        // again at the end.
        String[] user = logInNewUser("1");
        WebContentUpgrade upgrade = webPage("升级个商");
        String url = loadedUrl(upgrade, R.id.web_content);
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "chengweituishang.html?", url);
        assertTrue(page(url).contains("购买任意一款升级套餐即可成为个商"));

        tap(upgrade.findViewById(R.id.llWeb_now_buy));
        // The buy button starts the package list for a result, so the intent comes from the
        // for-result queue and not from getNextStartedActivity.
        Intent next = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        UpgradeListActivity packages = Robolectric.buildActivity(UpgradeListActivity.class, next).setup().get();
        RecyclerView list = packages.findViewById(R.id.recycler_view);
        // The list fills asynchronously from the server, so the test waits until both packages are
        // bound before reading any row.
        Jobs.until(() -> rows(list) == 2);
        View first = row(list, 0);
        assertEquals("个商升级礼包（家居版）", text(first, R.id.tvUpgrade_title));

        tap(first);
        next = shadowOf(packages).getNextStartedActivityForResult().intent;
        UpgradeProductActivity products = Robolectric.buildActivity(UpgradeProductActivity.class, next).setup().get();
        RecyclerView productList = products.findViewById(R.id.recycler_list);
        Jobs.until(() -> rows(productList) == 2);
        // Row 1 is the second product. Tapping it starts a plain activity, which is why this step
        // uses getNextStartedActivity.
        tap(row(productList, 1));
        next = shadowOf(products).getNextStartedActivity();
        WebContentActivity productPage = Robolectric.buildActivity(WebContentActivity.class, next).setup().get();
        assertTrue(page(loadedUrl(productPage, R.id.web_content)).contains("纯棉四件套"));

        // The buy button inside the first package row leads to the order screen, not the row
        // itself. The row view is still the one read before the product detail detour.
        tap(first.findViewById(R.id.tvUpgrade_buy));
        next = shadowOf(packages).getNextStartedActivityForResult().intent;
        BuyOrderActivity buy = Robolectric.buildActivity(BuyOrderActivity.class, next).setup().get();
        // Waits until the default address is shown before paying, so that the order is placed with
        // the address id that the custAddrID check below expects.
        Jobs.until(() -> text(buy, R.id.tvOrderA_address).endsWith("海德三道一号"));
        tap(buy.findViewById(R.id.tvBuyO_pay));

        Store store = StandIn.server().store();
        // The order is written by the server in reply to the pay tap, so the test polls the store
        // instead of reading it once.
        Jobs.until(() -> store.findOne("upgradeOrders", "F_UserId", user[0]) != null);
        JsonObject order = store.findOne("upgradeOrders", "F_UserId", user[0]);
        assertEquals("1101", order.get("GoodsID").getAsString());
        assertEquals(user[2], order.get("custAddrID").getAsString());
        assertEquals("399.00", order.get("payMoney").getAsString());

        // TypeResult 0, the buy screen staying open, Status still "0" and the user type still "1"
        // together show that an unpaid order does not change the member's role.
        Intent result = MemberScreens.startedUntil(buy, BuyResultActivity.class);
        assertEquals(0, result.getIntExtra("TypeResult", -1));
        assertFalse(buy.isFinishing());
        assertEquals("0", order.get("Status").getAsString());
        assertEquals("1", new CommonPreferences(RuntimeEnvironment.getApplication()).getUserType());
    }

    @Test
    public void invitePagesCarryTheInviteCodeAndOpenTheShareSheet() {
        String[] user = logInNewUser("2");
        WebContentUpgrade invite = webPage("邀请会员");
        String url = loadedUrl(invite, R.id.web_content);
        // The invite page URL carries the user's invite code as the code query parameter.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "invitetuike.html?code=" + user[1], url);
        assertTrue(page(url).contains("邀请码：" + user[1]));
        assertEquals("分享", text(invite, R.id.tv_top_right));

        // Tapping the top-right share label shows a dialog, and picking the WeChat entry must
        // dismiss it.
        tap(invite.findViewById(R.id.tv_top_right));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        tap(share.findViewById(R.id.llShareC_weChat));
        assertFalse(share.isShowing());

        // A different title on the same screen class loads the merchant invite page with the same
        // code.
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "inviteshangjia.html?code=" + user[1],
                loadedUrl(webPage("邀请商家"), R.id.web_content));
    }

    @Test
    public void invitedMembersPageListsWhomTheUserInvited() {
        String[] user = logInNewUser("2");
        Store store = StandIn.server().store();
        JsonObject invited = new JsonObject();
        // The invited user is written straight into the store with InviterId set to the logged-in
        // user, so the page can only find them through that link.
        invited.addProperty("F_UserId", store.nextId("users", "F_UserId"));
        invited.addProperty("F_Account", "13511112222");
        invited.addProperty("F_RealName", "吴新人");
        invited.addProperty("F_GroupRoleId", "1");
        invited.addProperty("InviterId", user[0]);
        store.add("users", invited);

        String html = page(loadedUrl(webPage("邀请的会员"), R.id.web_content));
        // The expected text shows the phone masked, keeping its first three and last four digits.
        assertTrue(html.contains("吴新人  135****2222"));
        assertTrue(html.contains("共1人"));
    }
}
