/*
 * Drives the app's main screen under Robolectric against the StandIn server and checks its tabs,
 * the login check, the back-press exit and how a shared group link is routed. Each test starts
 * logged in through logIn, then builds MainActivity from an intent and lets its startup work run
 * before reading the screen. The preferences field holds the login that Jobs.logIn wrote, so a
 * test can overwrite it or log out before the screen or the check reads it. TabViews does the tab
 * switching and taps, and reads back the screens that were started. sharedLink builds a link
 * intent and routes it the way the package manager would.
 */
package com.norridor.cheapclub.mainManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.StandIn;
import com.norridor.cheapclub.Utils.Service.MyLoginService;
import com.norridor.cheapclub.homeManager.controller.PinTuanDetailsActivity;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.cheapclub.mainManager.fragment.HBApplyFragment;
import com.norridor.cheapclub.mainManager.fragment.HTPFragment;
import com.norridor.cheapclub.mainManager.fragment.MyFragment;
import com.norridor.cheapclub.mainManager.fragment.PromoteFragment;
import com.norridor.cheapclub.mainManager.fragment.ZiXunFragment;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J6 app shell (tabs, services, login timeout, exit) and J7 a shared group-buy link. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobTest {

    /**
     * The login written by Jobs.logIn. Tests rewrite it to fake an unknown user or clear it to act
     * logged out.
     */
    private CommonPreferences preferences;

    /**
     * Runs before every test, so each test begins with the StandIn server called and a logged-in
     * user saved.
     */
    @Before
    public void logIn() {
        StandIn.server();
        preferences = Jobs.logIn(RuntimeEnvironment.getApplication());
    }

    private static MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start and resume. Jobs.until is then given a
        // condition that already holds, the same step TabViews takes after each tap, before the
        // test reads the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Jobs.until(() -> true);
        return main;
    }

    @Test
    public void shellShowsTheFiveTabsAndTheCentreButtonSelectsTheThird() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Starting the shell asks for MyLoginService. This reads the first service the activity
        // started.
        assertEquals(MyLoginService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Tab 0 is in place under the tag "tab0" right after setup, before any switch.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof ZiXunFragment);
        Class<?>[] tabs = {ZiXunFragment.class, HTPFragment.class, PromoteFragment.class, HBApplyFragment.class, MyFragment.class};
        // The tabs are visited from last to first, so every call moves away from the current tab,
        // including the final step back to tab 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            assertEquals(tabs[i], TabViews.showTab(main, i, Fragment.class).getClass());
        }

        FragmentTabHost tabHost = main.findViewById(R.id.tabhost);
        TextView centre = main.findViewById(R.id.main_tv_center);
        // The centre label starts in text_tab_main. Selecting tab 2 through the centre image turns
        // it default_color, and switching to tab 4 turns it back.
        assertEquals(main.getResources().getColor(R.color.text_tab_main), centre.getCurrentTextColor());
        TabViews.tap(main.findViewById(R.id.main_image_center));
        assertEquals(2, tabHost.getCurrentTab());
        assertEquals(main.getResources().getColor(R.color.default_color), centre.getCurrentTextColor());
        TabViews.showTab(main, 4, MyFragment.class);
        assertEquals(main.getResources().getColor(R.color.text_tab_main), centre.getCurrentTextColor());
    }

    @Test
    public void loginCheckKeepsAValidLoginAndSendsATimedOutOneToLogin() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(main).clearNextStartedActivities();
        // The same message is sent twice: first with the valid login from logIn, then after the
        // user id is replaced.
        CheapClubApp.getInstance().getOrderHandler().sendEmptyMessage(293);
        int[] rounds = {0};
        Jobs.until(() -> ++rounds[0] > 50);      // about a second for the reply
        // A login the server accepts leaves the screen open and the login flag still set.
        assertFalse(main.isFinishing());
        assertTrue(preferences.getIsLoginTag());

        // The stand-in knows no user 9999: its login has timed out.
        preferences.saveUserLoginInfo("9999", "13900000000", "", "", "1", "", "", "", "", "");
        // The stored user is now 9999, which the server does not know. The same check therefore
        // finishes the activity, starts LoginActivity with the timeout message in its "Message"
        // extra, and clears the login flag.
        CheapClubApp.getInstance().getOrderHandler().sendEmptyMessage(293);
        Jobs.until(main::isFinishing);
        Intent login = TabViews.next(main, LoginActivity.class);
        assertEquals("登录超时", login.getStringExtra("Message"));
        assertFalse(preferences.getIsLoginTag());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Takes the same pause that TabViews takes before a tap. The first back press only shows
        // the "press again" toast and keeps the activity, and the second press finishes it.
        Jobs.pause();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The link as the share screens write its data (groupId, GoodsType, goodsId, invitCode), sent to
     * the activity that the package manager resolves for it, as a browser does.
     */
    private static Intent sharedLink(String groupId, String goodsType, String goodsId) {
        // Builds the JSON payload by concatenation, with the arguments inserted as they are.
        // Callers pass plain digits, so no quoting is needed.
        String uo = "{\"groupId\":\"" + groupId + "\",\"GoodsType\":\"" + goodsType + "\",\"goodsId\":\"" + goodsId
                + "\",\"invitCode\":\"13800138000\"}";
        // Uri.encode percent-encodes the JSON so it travels as one uo query value. The BROWSABLE
        // category limits the match to activities that accept links from a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pin.example/share?uo=" + Uri.encode(uo)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null when no activity matches, which would fail here. The
        // exported assertion shows the target can be started from outside the app.
        ActivityInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertTrue(resolved.exported);
        // Pins the intent to the resolved component, so buildActivity receives what the system
        // would deliver.
        return link.setClassName(resolved.packageName, resolved.name);
    }

    @Test
    public void sharedGroupLinkOpensTheGroup() {
        Intent link = sharedLink("5001", "1", "101");
        // The link resolves to MainActivity, which then opens the group screen itself.
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity main = controller.get();
        // The payload's goodsId, groupId and GoodsType come back as extras. With GoodsType "1",
        // TypeFrom is 12.
        Intent group = TabViews.next(main, PinTuanDetailsActivity.class);
        assertEquals("101", group.getStringExtra("GoodsId"));
        assertEquals("5001", group.getStringExtra("GroupId"));
        assertEquals("1", group.getStringExtra("GoodsType"));
        assertEquals(12, group.getIntExtra("TypeFrom", 0));

        // newIntent delivers a second link to the running activity. With GoodsType "4", TypeFrom
        // is 15, so TypeFrom follows the goods type.
        controller.newIntent(sharedLink("5003", "4", "401"));
        assertEquals(15, TabViews.next(main, PinTuanDetailsActivity.class).getIntExtra("TypeFrom", 0));
    }

    @Test
    public void sharedGroupLinkAsksForLoginFirst() {
        // With the user logged out, the same link starts LoginActivity and finishes the main
        // screen instead of opening the group.
        preferences.userLogoutApp();
        MainActivity main = startMain(sharedLink("5001", "1", "101"));
        TabViews.next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
