/*
 * Boots the app the way the launcher would, from the manifest's launcher entry, and prints what
 * the first screen and any open dialog show and which activity it starts next. The StandIn server
 * is started first. The main looper is then run for one second before the screen is read, and for
 * five more before the next started activity is checked, so posted and delayed work has run.
 */
package com.norridor.cheapclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The host's part of the start, as Android would do it: the Application named by the manifest is
 * created, the manifest's launcher activity is resolved and launched, and this prints what the
 * screen shows and the screen it hands on to. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs before anything of the app is built, so cheapclub.server already holds the running
        // server's address by the time the app can read it.
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // The activity class is loaded by the name the package manager resolved, so the test
        // follows whatever the manifest marks as launcher.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + screen.getName());

        // setup() takes the activity through create, start and resume with the same launch intent
        // the system would pass.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Idling the main looper for one simulated second runs work the screen posted or delayed,
        // so the printed text is what shows after start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen shows: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        // Only the most recently created dialog is checked, and it is printed only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shows: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }

        // Five more simulated seconds let timed hand-offs fire; if no activity was started by
        // then, the output says it is waiting for the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Hands on to: " + (next == null ? "nothing yet (waiting for the user)" : next.getComponent().getClassName()));
    }

    /**
     * Depth-first walk that appends each visible, non-empty TextView's text in layout order,
     * separated by " | "; a title "A" followed by a button "B" gives "A | B".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
