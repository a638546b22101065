/*
 * Robolectric tests for the breathing screen, built like the workout tests and reusing
 * MainActivityTest's helpers. Those helpers wait on the worker, catch off-thread display updates,
 * and check help toasts, drawer targets and Back. The tests cover defaults, a full session's
 * speech and kept values, the refusal of an empty field, pause, stop and a restart right after a
 * stop.
 */
package com.valbeza.newexercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PranayamTest {

    private static Pranayam open() {
        return Robolectric.buildActivity(Pranayam.class).setup().get();
    }

    private static void fill(Pranayam a, String in, String out, String rep) {
        a.editText1.setText(in);
        a.editText2.setText(out);
        a.editText3.setText(rep);
    }

    @Test
    public void opensWithDefaults() {
        Pranayam a = open();
        // In fill's parameter order the defaults are 9 in, 7 out and 10 repetitions.
        assertEquals(Arrays.asList("9", "7", "10"), Arrays.asList(a.editText1.getText().toString(),
                a.editText2.getText().toString(), a.editText3.getText().toString()));
    }

    /** Each repetition breathes in and out, the session ends idle, and its values are kept. */
    @Test
    public void sessionRunsToRestAndIsRemembered() throws Exception {
        Pranayam a = open();
        // 1 s in, 1 s out and 2 repetitions give READY, then BREATHE IN and BREATHE OUT twice,
        // then And Rest.
        fill(a, "1", "1", "2");
        List<String> off = MainActivityTest.offMainThread(a.Rep_val, a.Bin_val, a.Bout_val);
        a.Start.performClick();
        for (View v : new View[] {a.Pause, a.Stop, a.Bin_val, a.Bout_val, a.Rep_val}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        MainActivityTest.awaitIdle(a.Start);

        assertEquals(Arrays.asList("READY", "BREATHE IN", "BREATHE OUT", "BREATHE IN", "BREATHE OUT", "And Rest"),
                shadowOf(a.tts).getSpokenTextList());
        // Rep_val keeps its last count, 2, while both breath timers end at 0.
        assertEquals(Arrays.asList("2", "0", "0"), Arrays.asList(a.Rep_val.getText().toString(),
                a.Bin_val.getText().toString(), a.Bout_val.getText().toString()));
        assertEquals(View.INVISIBLE, a.Pause.getVisibility());
        assertEquals(Collections.emptyList(), off);
        assertEquals("2", open().editText3.getText().toString());
    }

    @Test
    public void emptyFieldStartsNothing() {
        Pranayam a = open();
        a.editText2.setText("");
        a.Start.performClick();
        assertEquals("FILL ALL DETAILS...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.Start.getVisibility());
    }

    /** Paused, no breath is called; resumed, it goes on; stopped, it ends before breathing out. */
    @Test
    public void pauseHoldsAndStopEnds() throws Exception {
        Pranayam a = open();
        // A 3 s breathe-in keeps the first breath running when Stop is pressed later.
        fill(a, "3", "1", "1");
        a.Start.performClick();
        // Paused right after Start, so during the three seconds nothing past READY may be spoken.
        a.Pause.performClick();
        assertEquals("PLAY", a.Pause.getText().toString());
        Thread.sleep(3000);
        assertEquals(Arrays.asList("READY"), shadowOf(a.tts).getSpokenTextList());

        a.Pause.performClick();
        assertEquals("PAUSE", a.Pause.getText().toString());
        MainActivityTest.awaitSpoken(a.tts, "BREATHE IN");
        a.Stop.performClick();
        assertEquals(View.VISIBLE, a.Start.getVisibility());
        assertEquals(View.INVISIBLE, a.Stop.getVisibility());
        // 4 s outlasts the rest of the 3 s breathe-in plus the 1 s breathe-out, so a worker still
        // running would have said BREATHE OUT.
        Thread.sleep(4000);
        assertEquals(Arrays.asList("READY", "BREATHE IN"), shadowOf(a.tts).getSpokenTextList());
        assertEquals(View.VISIBLE, a.Start.getVisibility());
    }

    /** Start pressed at once after Stop runs one session; the stopped worker says no more. */
    @Test
    public void startRightAfterStopRunsOneSession() throws Exception {
        Pranayam a = open();
        fill(a, "1", "1", "1");
        a.Start.performClick();
        // Stop comes after READY, so the list holds two READYs: one from the stopped session and
        // one from the new session.
        MainActivityTest.awaitSpoken(a.tts, "READY");
        a.Stop.performClick();
        a.Start.performClick();
        MainActivityTest.awaitIdle(a.Start);
        assertEquals(Arrays.asList("READY", "READY", "BREATHE IN", "BREATHE OUT", "And Rest"),
                shadowOf(a.tts).getSpokenTextList());
    }

    @Test
    public void helpButtonsExplainTheirFields() {
        MainActivityTest.checkHelp(open(), "Time Settings for Breathing In... ",
                "Time Settings for Breathing Out... ", "Number of Repetition... ");
    }

    /** Leaving by the drawer, with no repetitions set, says nothing. */
    @Test
    public void drawerAndBack() throws Exception {
        Pranayam a = open();
        // With 0 repetitions, leaving by the drawer must not reach speech. The 300 ms sleep before
        // the check gives any thread it started time to speak.
        a.editText3.setText("0");
        MainActivityTest.checkDrawerTargets(a, R.id.nav_home, MainActivity.class, R.id.nav_gym, GymLog.class);
        MainActivityTest.checkBack(a);
        Thread.sleep(300);
        assertEquals(Collections.emptyList(), shadowOf(a.tts).getSpokenTextList());
    }
}
