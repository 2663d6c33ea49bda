/*
 * Checks the start-up flow through SplashActivity. On first launch a privacy dialog appears, and
 * both agreeing and cancelling lead on to GuideActivity. Agreeing stores the consent, while
 * cancelling leaves it unset so the next launch asks again. The guide's start button clears the
 * first-login flag and opens LoginActivity. On later launches the splash screen counts down to
 * LoginActivity, or, once Jobs.logIn has stored a user, its skip button opens MainActivity. The
 * main looper is idled explicitly because Robolectric runs posted work and timers only then.
 */
package com.norridor.cheapclub.loginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.loginManager.controller.GuideActivity;
import com.norridor.cheapclub.loginManager.controller.LoginActivity;
import com.norridor.cheapclub.loginManager.controller.SplashActivity;
import com.norridor.cheapclub.mainManager.controller.MainActivity;
import com.norridor.huibase.Utils.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J1: privacy consent, first-run guide, splash countdown. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private final CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());

    private Dialog privacyDialogOf(Activity splash) {
        // Fails unless the latest dialog is showing and holds the privacy content view, which
        // tells it apart from any other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(dialog.getWindow().findViewById(R.id.tvPrivacy_content) != null);
        return dialog;
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so the countdown test can assert that no
        // navigation has happened yet. Reading the intent takes it off the queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreesThenGuideLeadsToLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = privacyDialogOf(splash);

        Jobs.pause();
        dialog.getWindow().findViewById(R.id.tvPrivacy_agree).performClick();
        // Runs the work posted by the agree click so that both the preference and the started
        // intent are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getIsAgreement());
        assertEquals(GuideActivity.class.getName(), nextScreen(splash));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        // Moves the pager to index 2 and idles the looper before the start button is tapped.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.pause();
        guide.findViewById(R.id.tvGuide_start).performClick();
        assertFalse(preferences.getFistLoginTag());
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
    }

    @Test
    public void cancellingGoesOnAndAsksAgainNextLaunch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Jobs.pause();
        privacyDialogOf(splash).getWindow().findViewById(R.id.tvPrivacy_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getIsAgreement());
        assertEquals(GuideActivity.class.getName(), nextScreen(splash));

        privacyDialogOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void laterLaunchCountsDownToLoginOrMain() {
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started after 2 seconds, but after a further 3 seconds (5 in all) the login
        // screen is. This bounds the countdown to between 2 and 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));

        Jobs.logIn(RuntimeEnvironment.getApplication());
        Activity loggedIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.pause();
        // With a stored user, the skip button leads to MainActivity without waiting for the
        // countdown.
        loggedIn.findViewById(R.id.tvSplash_pass).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(loggedIn));
    }
}
