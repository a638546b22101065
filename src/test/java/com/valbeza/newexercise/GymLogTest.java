/*
 * Robolectric tests for the gym counter screen. They check that it opens from the workout screen's
 * drawer, that plus, minus and reset change the count, and that the total survives a new launch.
 * Drawer and back behaviour are checked through MainActivityTest's shared helpers.
 */
package com.valbeza.newexercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GymLogTest {

    /**
     * Each call runs a new activity through its whole lifecycle, so calling it again acts as a
     * relaunch that must read back the kept total.
     */
    private static GymLog open() {
        return Robolectric.buildActivity(GymLog.class).setup().get();
    }

    /** Opened from the workout screen's drawer, the counter starts at 0. */
    @Test
    public void opensFromDrawerAtZero() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.navigate(main, R.id.nav_gym);
        // The drawer item only records the intent it starts; that intent is then used to open
        // GymLog the way the app would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        GymLog a = Robolectric.buildActivity(GymLog.class, intent).setup().get();
        assertEquals("0", a.Value.getText().toString());
    }

    /** + and - count (never below 0), Reset sets 0, and each total is kept. */
    @Test
    public void countsAndKeepsTheTotal() {
        GymLog a = open();
        a.Plus.performClick();
        a.Plus.performClick();
        a.Plus.performClick();
        a.Minus.performClick();
        assertEquals("2", a.Value.getText().toString());
        // A second, new GymLog already shows 2, so the total outlives the activity that counted
        // it.
        assertEquals("2", open().Value.getText().toString());

        a.Reset.performClick();
        // Minus right after Reset tests the floor: the value stays 0 rather than going to -1.
        a.Minus.performClick();
        assertEquals("0", a.Value.getText().toString());
        // Reopened after the reset, one plus gives 1, so the reset total of 0 was kept as well.
        GymLog again = open();
        again.Plus.performClick();
        assertEquals("1", again.Value.getText().toString());
    }

    @Test
    public void drawerAndBack() {
        GymLog a = open();
        MainActivityTest.checkDrawerTargets(a, R.id.nav_home, MainActivity.class, R.id.nav_pran, Pranayam.class);
        MainActivityTest.checkBack(a);
    }
}
