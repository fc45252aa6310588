/*
 * Checks that grid size and swipe sensitivity changed in SettingsActivity reach MainActivity. It
 * first when the user returns to it, then when a fresh MainActivity is built. The test follows
 * Android's real order: it opens settings from the menu and pauses and stops the main activity. It
 * edits both preferences, tears settings down, and then restarts the original controller. A
 * lifecycle recorder captures whichever MainActivity is created after the restart, and the
 * assertions run against that instance.
 */
package com.fennevio.game2048classic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only by Recorder, so it stays null unless a MainActivity is created after the recorder
     * is registered.
     */
    private MainActivity recreated;

    @Test
    public void gridSizeAndSensitivityTakeEffectOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Tile[][] fourByFour = activity.board.game.grid.tiles;
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Mirrors Android pausing and stopping the caller when settings covers it, so the later
        // restart is a real return.
        controller.pause().stop();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        PreferenceActivity screen = settings.get();
        ((ListPreference) screen.findPreference("pref_tile_size")).setValue("5");
        ((SeekBarPreference) screen.findPreference("pref_sensitivity")).setProgress(300);
        settings.pause().stop().destroy();

        // Registered only now, so the first MainActivity's creation is not recorded and only the
        // one created on return is.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Recorder());
        controller.restart().resume();
        // Runs main-looper work posted during the restart, including any recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(5, recreated.board.game.grid.tiles.length);
        // The test expects a sensitivity progress of 300 to yield a threshold of 200.
        assertEquals(200, SwipeListener.threshold);

        // commit() writes synchronously, so the next activity built reads these values.
        Player.prefs().edit().putInt("pref_sensitivity", 490).putString("pref_tile_size", "4").commit();
        GameLogic game = Robolectric.buildActivity(MainActivity.class).setup().get().board.game;
        // Here a progress of 490 is expected to yield 20.
        assertEquals(20, SwipeListener.threshold);
        Player.assertBoard(fourByFour, game);
    }

    private class Recorder implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
            recreated = (MainActivity) activity;
        }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    }
}
