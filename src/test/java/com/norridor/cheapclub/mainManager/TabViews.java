/*
 * Helpers that act on the main screen's views as a user would, then let the app respond, for the
 * tab tests. Every tap is wrapped the same way: Jobs.pause before the click, and Jobs.until with a
 * condition that already holds after it. showTab switches the FragmentTabHost and waits for the
 * tab fragment's view. next checks which activity the screen started.
 */
package com.norridor.cheapclub.mainManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norridor.banner.Banner;
import com.norridor.cheapclub.Jobs;
import com.norridor.cheapclub.R;

import java.lang.reflect.Field;

/** Taps on the main screen's views as a user makes them, for the tests of the tabs. */
final class TabViews {

    private TabViews() {
    }

    /** Switches the main screen to tab i and returns its fragment once its view exists. */
    static <T extends Fragment> T showTab(FragmentActivity main, int i, Class<T> type) {
        FragmentTabHost tabHost = main.findViewById(R.id.tabhost);
        tabHost.setCurrentTab(i);
        // Polls the fragment tagged "tab"+i, the tag the tab host gives it. Its view is created
        // after setCurrentTab returns, so returning earlier would hand tests a fragment with no
        // widgets.
        Jobs.until(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            return fragment != null && fragment.getView() != null;
        });
        // type.cast throws ClassCastException if the tab holds another fragment type, so a wrong
        // tab fails here.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag("tab" + i));
    }

    /** Taps item pos of a list (after a layout pass, as the screen would draw it). */
    static void tapItem(RecyclerView list, int pos) {
        // A RecyclerView binds no rows until it is measured and laid out. 1080 by 4000 pixels lets
        // the first rows bind; a row beyond that height stays unbound and fails the assertNotNull
        // below.
        lay(list, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("no item " + pos, holder);
        Jobs.pause();
        holder.itemView.performClick();
        Jobs.until(() -> true);
    }

    /** Shows page pos of a banner and taps it. */
    static void tapBanner(Banner banner, int pos) {
        ViewPager pager = banner.getViewPager();
        // The pager's current item minus the banner's real position is the item that shows real
        // page 0; adding pos reaches the wanted page. For example, item 5 showing real page 1 with
        // pos 3 gives 5 - 1 + 3 = item 7.
        pager.setCurrentItem(pager.getCurrentItem() - banner.getCurrentRealPosition() + pos, false);
        View shown = null;
        // A ViewPager's children are not kept in item order, so the shown page is found by the
        // item position stored in each child's layout params.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (pagerPosition(page) == pager.getCurrentItem()) {
                shown = page;
            }
        }
        assertNotNull("no banner page " + pos, shown);
        Jobs.pause();
        shown.performClick();
        Jobs.until(() -> true);
    }

    /** The pager item a page of a ViewPager shows (kept in its layout params). */
    private static int pagerPosition(View page) {
        try {
            // ViewPager.LayoutParams.position is not public, so it is read by reflection. Any
            // reflection failure becomes an AssertionError that fails the test.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a plain view. */
    static void tap(View view) {
        Jobs.pause();
        view.performClick();
        Jobs.until(() -> true);
    }

    /** The next screen the activity started (its Intent), or fails. */
    static Intent next(Activity activity, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns. Successive calls therefore step
        // through the started screens in order, and asking twice for one start fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void lay(View view, int height) {
        // Measures at exactly 1080 wide and the given height, then lays the view out at that same
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }
}
