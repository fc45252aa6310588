/*
 * Robolectric tests of the activity as a whole: first launch, the instructions dialog, sharing and
 * theming. Each test builds MainActivity through an ActivityController and acts through menus,
 * dialogs and preferences. It then checks the resulting game state, files, intents and colours.
 */
package com.fennevio.game2048classic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launchStartsTwoTileGameAndBacksUpPreferences() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(2, Player.tileCount(activity.board.game));
        assertEquals(0, activity.board.game.score);
        // The file name holds the default SharedPreferences name with a prefix; the test checks
        // only that the file exists after launch.
        assertTrue(new File(activity.getFilesDir(), "1_bkp_com.fennevio.game2048classic_preferences.xml").exists());
    }

    @Test
    public void instructionsShowOnResumeUntilOkIsTapped() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No preference is set before this launch, so the test relies on the instructions dialog
        // showing on a fresh start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        Player.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(Player.prefs().getBoolean("pref_show_instructions_on_init", true));

        // A pause and resume must not show the dialog again: the same dialog object is still the
        // latest, and it is hidden.
        controller.pause().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsScoreHighScoreAndGridSize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scores are set straight on the game, with numbers distinct enough to find in the share
        // text.
        activity.board.game.score = 36;
        activity.board.game.highScore = 1052;

        shadowOf(activity).clickMenuItem(R.id.menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is also the assertion message, so a failure shows what was actually sent.
        assertTrue(text, text.contains("36") && text.contains("1052") && text.contains("4x4"));
    }

    @Test
    public void nonClassicThemeTintsBoardAndStatusBar() {
        MainActivity classic = Robolectric.buildActivity(MainActivity.class).setup().get();
        int classicStatusBar = classic.getWindow().getStatusBarColor();
        assertEquals(classic.getColor(R.color.background), ((ColorDrawable) classic.board.getBackground()).getColor());

        // commit writes synchronously, so the activity built on the next line reads the new theme.
        Player.prefs().edit().putString("pref_theme", "darkblue").commit();
        MainActivity blue = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Compared against the classic activity rather than fixed colours, so the check holds
        // whatever colours the themes define.
        assertNotEquals(classic.getColor(R.color.background), ((ColorDrawable) blue.board.getBackground()).getColor());
        assertNotEquals(classicStatusBar, blue.getWindow().getStatusBarColor());
    }
}
