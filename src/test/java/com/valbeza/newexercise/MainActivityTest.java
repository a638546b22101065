/*
 * Robolectric tests for the workout screen, plus static helpers that GymLogTest and PranayamTest
 * reuse. A workout's timing runs off the main thread and posts its display changes to the main
 * looper. So the helpers sleep in real time and idle the looper until Start shows again or a word
 * is spoken. A text watcher collects any display text set from another thread. The tests cover
 * defaults from the launcher entry, a full run with its spoken prompts, pause, stop and a restart,
 * help toasts, presets kept in SharedPreferences and listed in the options menu, and drawer and
 * back navigation.
 */
package com.valbeza.newexercise;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the full lifecycle each time, so a second call after changes acts as a relaunch that
     * has to reread saved values.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void fill(MainActivity a, String sets, String rest, String reps, String interval) {
        a.editText1.setText(sets);
        a.editText2.setText(rest);
        a.editText3.setText(reps);
        a.editText4.setText(interval);
    }

    /** Lets the main thread run what the worker posts, until Start shows again. */
    static void awaitIdle(Button start) throws InterruptedException {
        // Up to 150 rounds of 100 ms, about 15 s. Each round sleeps so the worker can advance in
        // real time, then runs what it has posted, including the change that shows Start. If Start
        // is still hidden after the last round, the assert fails instead of the test hanging.
        for (int n = 0; n < 150 && start.getVisibility() != View.VISIBLE; n++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    /**
     * Polls up to 50 rounds of 100 ms, about 5 s, without idling the looper, since the shadow
     * records a word as soon as speak is called.
     */
    static void awaitSpoken(TextToSpeech tts, String word) throws InterruptedException {
        for (int n = 0; n < 50 && !shadowOf(tts).getSpokenTextList().contains(word); n++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(tts).getSpokenTextList().contains(word));
    }

    /** Collects each text that the displays are given off the main thread, where Android throws. */
    static List<String> offMainThread(TextView... displays) {
        // A copy-on-write list, because the watcher adds to it from the worker thread while the
        // test thread reads it.
        final List<String> off = new CopyOnWriteArrayList<>();
        for (TextView v : displays) {
            v.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence t, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence t, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable e) {
                    // Only text set from another thread is kept, so a run is correct only if this
                    // list is still empty at its end.
                    if (!Looper.getMainLooper().isCurrentThread()) {
                        off.add(e.toString());
                    }
                }
            });
        }
        return off;
    }

    /** The drawer slides as it is drawn: a second on, one frame drawn ends the slide. */
    static void settleDrawer(Activity a) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 1 by 1 bitmap is enough to run a draw pass, since only the pass matters and not the
        // image. The last idle runs whatever that pass posts.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(getMainLooper()).idle();
    }

    static void navigate(Activity a, int id) {
        // Runs the menu item's action, as a tap on the drawer entry would, without opening the
        // drawer. Whatever the screen starts in response is read back with getNextStartedActivity.
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
    }

    /** The README's start command: the launcher entry opens the workout screen. */
    @Test
    public void launcherOpensWorkoutScreenWithDefaults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher entry is resolved from the manifest rather than named, so the MainActivity
        // cast below fails if any other screen is the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity a = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // In fill's parameter order the defaults are 3 sets, 10 rest, 10 reps and an interval of
        // 2.
        assertEquals(Arrays.asList("3", "10", "10", "2"), Arrays.asList(a.editText1.getText().toString(),
                a.editText2.getText().toString(), a.editText3.getText().toString(), a.editText4.getText().toString()));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Workout Rep Counter", toolbar.getTitle().toString());
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle has no id, so it is found by its content description on the toolbar.
        toolbar.findViewsWithText(toggle, "Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws if no toggle was found, which fails the test before the drawer check.
        toggle.get(0).performClick();
        settleDrawer(a);
        assertTrue(a.drawer.isDrawerOpen(GravityCompat.START));
        System.out.println("Opened " + launcher.getSimpleName() + ": sets " + a.editText1.getText()
                + ", rest " + a.editText2.getText() + ", reps " + a.editText3.getText()
                + ", interval " + a.editText4.getText() + ", drawer open");
    }

    /** A workout runs to its end, speaks its prompts, and its values open the next launch. */
    @Test
    public void workoutCountsToEndAndIsRemembered() throws Exception {
        MainActivity a = open();
        // 1 set, 1 rest, 2 reps and an interval of 1 keep the whole run to a few seconds.
        fill(a, "1", "1", "2", "1");
        // The watchers are attached before Start, so every display update of the run is checked.
        List<String> off = offMainThread(a.Set_val, a.Reps_val, a.In_val, a.Rest_val);
        a.Start.performClick();
        // Checked right after the click, before any idling, so the switch to the running layout
        // must happen at once on the main thread.
        assertEquals(View.INVISIBLE, a.Start.getVisibility());
        for (View v : new View[] {a.Pause, a.Stop, a.Set_val, a.Rest_val, a.Reps_val, a.In_val}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        awaitIdle(a.Start);

        // Traced for this input: SET and the set number 1, then READY, then rep numbers 1 and 2,
        // then And Rest when the only set ends.
        assertEquals(Arrays.asList("SET", "1", "READY", "1", "2", "And Rest"), shadowOf(a.tts).getSpokenTextList());
        // At the end the set and rep displays keep their last counts, 1 and 2, while the interval
        // and rest displays are back at 0.
        assertEquals(Arrays.asList("1", "2", "0", "0"), Arrays.asList(a.Set_val.getText().toString(),
                a.Reps_val.getText().toString(), a.In_val.getText().toString(), a.Rest_val.getText().toString()));
        assertEquals(View.INVISIBLE, a.Stop.getVisibility());
        assertEquals(Collections.emptyList(), off);
        // A new activity shows 2 reps, so the values of a started workout are kept for the next
        // launch.
        assertEquals("2", open().editText3.getText().toString());
    }

    @Test
    public void emptyFieldStartsNothing() {
        MainActivity a = open();
        // One empty field is enough for the refusal.
        a.editText3.setText("");
        a.Start.performClick();
        assertEquals("FILL ALL DETAILS...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.Start.getVisibility());
        // The refused start saves nothing: a new screen still shows the default of 10 reps.
        assertEquals("10", open().editText3.getText().toString());
    }

    /** Starts a workout of one set, one rep, 1 s interval and 1 s rest, and waits for its first word. */
    private static MainActivity startOneRepWorkout() throws InterruptedException {
        MainActivity a = open();
        fill(a, "1", "1", "1", "1");
        a.Start.performClick();
        // Waiting for SET makes sure the worker has begun before the caller pauses or stops it.
        awaitSpoken(a.tts, "SET");
        return a;
    }

    /** Paused during the set's lead-in, no rep is counted for three seconds; resumed, it ends. */
    @Test
    public void pauseHoldsTheCountUntilResumed() throws Exception {
        MainActivity a = startOneRepWorkout();
        a.Pause.performClick();
        assertEquals("PLAY", a.Pause.getText().toString());
        // Three seconds is far beyond the 1 s interval, so a rep counted while paused would show
        // up as a spoken 1 after READY.
        Thread.sleep(3000);
        assertEquals(Arrays.asList("SET", "1", "READY"), shadowOf(a.tts).getSpokenTextList());

        a.Pause.performClick();
        assertEquals("PAUSE", a.Pause.getText().toString());
        awaitIdle(a.Start);
        // With one rep, the run ends after a single 1 and And Rest. No repeated word shows that
        // resuming did not replay the lead-in.
        assertEquals(Arrays.asList("SET", "1", "READY", "1", "And Rest"), shadowOf(a.tts).getSpokenTextList());
    }

    /** Stop returns the screen to idle at once and the worker counts no rep after it. */
    @Test
    public void stopEndsTheWorkout() throws Exception {
        MainActivity a = startOneRepWorkout();
        a.Stop.performClick();
        // Checked before any idling, so Stop must restore the buttons at once on the main thread,
        // not through the worker.
        assertEquals(View.VISIBLE, a.Start.getVisibility());
        assertEquals(View.INVISIBLE, a.Pause.getVisibility());
        // 3.5 s covers the lead-in and the one rep that a worker still running would reach. The
        // idle then runs anything such a worker posted.
        Thread.sleep(3500);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("SET", "1", "READY"), shadowOf(a.tts).getSpokenTextList());
        // Start must still be visible, so nothing posted by the stopped worker hid it again.
        assertEquals(View.VISIBLE, a.Start.getVisibility());
    }

    /** Start pressed at once after Stop runs one workout; the stopped worker says no more. */
    @Test
    public void startRightAfterStopRunsOneWorkout() throws Exception {
        MainActivity a = startOneRepWorkout();
        a.Stop.performClick();
        // There is no wait between Stop and Start, so the old worker may still be alive when the
        // new run begins.
        a.Start.performClick();
        awaitIdle(a.Start);
        // Exactly one And Rest: if two workers stayed live, each would end its set and say it.
        assertEquals(1, Collections.frequency(shadowOf(a.tts).getSpokenTextList(), "And Rest"));
    }

    @Test
    public void helpButtonsExplainTheirFields() {
        checkHelp(open(), "Number of Sets to do... ", "Resting Time between Two Sets... ",
                "Number of Repetitions... ", "Time Interval between Two Repetitions... ");
    }

    /** Each "?" button, in screen order, toasts its text. */
    static void checkHelp(Activity a, String... texts) {
        ArrayList<View> help = new ArrayList<>();
        // Starting from the drawer layout covers the whole screen. findViewsWithText matches any
        // view whose text contains "?", ignoring case, so the size check guards against extra
        // matches. The order is the view tree's.
        a.findViewById(R.id.drawer_layout).findViewsWithText(help, "?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(texts.length, help.size());
        for (int k = 0; k < texts.length; k++) {
            help.get(k).performClick();
            // The latest toast is read right after each click, so each button is matched to its
            // own text.
            assertEquals(texts[k], ShadowToast.getTextOfLatestToast());
        }
    }

    private static void addPreset(MainActivity a, String name, String sets) {
        // Opens the add mode first. Only the name and sets are set, so the other fields keep their
        // defaults, and the preset stores those.
        navigate(a, R.id.nav_add);
        a.name.setText(name);
        a.editText1.setText(sets);
        a.but_add.performClick();
    }

    /** A preset is saved under its name in the five lists; an empty field is refused. */
    @Test
    public void addPresetSavesItsFiveLists() {
        MainActivity a = open();
        navigate(a, R.id.nav_add);
        assertEquals(View.VISIBLE, a.name.getVisibility());
        assertEquals(View.VISIBLE, a.but_add.getVisibility());
        assertEquals(View.INVISIBLE, a.Start.getVisibility());
        // Add with the name still empty gets the same refusal toast as an empty workout field.
        a.but_add.performClick();
        assertEquals("FILL ALL DETAILS...", ShadowToast.getTextOfLatestToast());

        addPreset(a, "Squats", "4");
        assertEquals("Activity Added to RIGHT TOP MENU...", ShadowToast.getTextOfLatestToast());
        // Names are stored as a list's bracketed string form in file MI under key Menu. Each field
        // has its own file and key; file "4", key "04" holds the interval field, whose default is
        // 2.
        assertEquals("[Squats]", a.getSharedPreferences("MI", Context.MODE_PRIVATE).getString("Menu", null));
        assertEquals("[4]", a.getSharedPreferences("1", Context.MODE_PRIVATE).getString("01", null));
        assertEquals("[2]", a.getSharedPreferences("4", Context.MODE_PRIVATE).getString("04", null));
    }

    /** Saves two presets, the first named with a comma, then relaunches the screen. */
    private static MainActivity openWithTwoPresets() {
        MainActivity first = open();
        // The comma in the first name is the hard case. Stored as "[Squats, wide, Push ups]", a
        // plain split on commas would give three names. The later menu size of 2 checks that they
        // come back as two.
        addPreset(first, "Squats, wide", "4");
        addPreset(first, "Push ups", "5");
        // A new activity must read both presets back from preferences.
        return open();
    }

    private static Menu presetMenu(MainActivity a) {
        // Idling first runs any pending options-menu build before the menu is read.
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** Presets show in the options menu after a relaunch, and one loads. */
    @Test
    public void presetsShowAfterRelaunchAndLoad() {
        MainActivity a = openWithTwoPresets();
        Menu menu = presetMenu(a);
        assertEquals(2, menu.size());
        assertEquals("Push ups", menu.getItem(1).getTitle().toString());
        // Item ids follow list positions here: id 1 is the second preset, Push ups.
        menu.performIdentifierAction(1, 0);
        // The item opens a dialog; its Load button fills the fields and toasts the name.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_load).performClick();
        assertEquals("Push ups", ShadowToast.getTextOfLatestToast());
        assertEquals("Push ups", a.name.getText().toString());
        assertEquals("5", a.editText1.getText().toString());
        // The interval of 2 is the default saved with the preset, and it loads along with its 5
        // sets.
        assertEquals("2", a.editText4.getText().toString());
    }

    /** A deleted preset leaves the lists, the preferences and the menu. */
    @Test
    public void deletePresetRemovesItEverywhere() {
        MainActivity a = openWithTwoPresets();
        // Id 0 is the first preset, "Squats, wide".
        presetMenu(a).performIdentifierAction(0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_del).performClick();

        assertEquals(Arrays.asList("Push ups"), a.list);
        assertEquals("[5]", a.getSharedPreferences("1", Context.MODE_PRIVATE).getString("01", null));
        assertEquals(1, presetMenu(a).size());
        // A relaunch shows whether the deletion was saved and not only applied in memory.
        MainActivity again = open();
        assertEquals("Push ups", presetMenu(again).getItem(0).getTitle().toString());
        assertEquals(Arrays.asList("5"), again.list1);
    }

    /** The drawer's items, with a field left empty: no thread that they start dies on it. */
    @Test
    public void drawerOpensEachTarget() throws Exception {
        // Replacing the default handler collects exceptions from any thread the drawer items
        // start, instead of losing them. The old handler is put back before the assert so later
        // tests are not affected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        MainActivity a = open();
        // The empty field is the edge case here: leaving the screen must not make any thread fail
        // on it.
        a.editText1.setText("");
        checkDrawerTargets(a, R.id.nav_gym, GymLog.class, R.id.nav_pran, Pranayam.class);
        navigate(a, R.id.nav_home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 300 ms gives such a thread time to run and fail before the handler is restored.
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(Collections.emptyList(), crashes);
    }

    /** The drawer items every screen shares: two screens, the store page and the share link. */
    static void checkDrawerTargets(Activity a, int one, Class<?> first, int other, Class<?> second) {
        navigate(a, one);
        assertEquals(first.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        navigate(a, other);
        assertEquals(second.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With activity checks off by default, the market intent is recorded even though nothing
        // can resolve it.
        navigate(a, R.id.nav_send);
        assertEquals("market://details?id=com.valbeza.newexercise",
                shadowOf(a).getNextStartedActivity().getDataString());
        // Second pass: only the web store page resolves, and with checks on, starting a market
        // intent that nothing handles throws. The screen must therefore fall back to the page.
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.valbeza.newexercise"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(page, browser);
        shadowOf(a.getApplication()).checkActivities(true);
        navigate(a, R.id.nav_send);
        assertEquals(page.getData(), shadowOf(a).getNextStartedActivity().getData());
        // Checks are turned off again so the share step does not need a registered handler.
        shadowOf(a.getApplication()).checkActivities(false);

        navigate(a, R.id.nav_share);
        // The share item opens a web link whose text query parameter holds the invitation; only
        // the host and its opening words are checked.
        Uri share = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", share.getHost());
        assertTrue(share.getQueryParameter("text").startsWith("Hi! I am using this FREE WORKOUT REPCOUNTER app."));
    }

    /** Back closes the drawer, then, with no ad loaded, only toasts. */
    @Test
    public void backClosesDrawerThenPointsToMenu() {
        checkBack(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static void checkBack(Activity a) {
        androidx.drawerlayout.widget.DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Toasts are cleared so the count below sees only what Back shows.
        ShadowToast.reset();
        a.onBackPressed();
        settleDrawer(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the drawer and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        a.onBackPressed();
        assertEquals("USE MENU TO NAVIGATE..", ShadowToast.getTextOfLatestToast());
        // The second Back must toast without finishing the screen.
        assertFalse(a.isFinishing());
    }
}
