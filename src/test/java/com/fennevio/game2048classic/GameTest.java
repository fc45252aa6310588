/*
 * Robolectric tests of play through the real activity: swipes, d-pad keys, menu items and the
 * end-of-game dialogs. Direct calls on GameLogic cover the merge and undo rules. launch turns the
 * instructions off and sound on before each activity is built. Every test sets its own board with
 * Player.setBoard, so random spawns never decide a result.
 */
package com.fennevio.game2048classic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * A full board whose only move is the merge of the first two tiles of the top row; after it,
     * and whatever spawns at the end of that row, no move is left.
     */
    private static int[][] lastMoveBoard(int first) {
        // Each inner array is a row from the top, as Player.setBoard reads it. With 32, moving
        // left turns the top row into 64 32 64 and a spawned 2 or 4, and no row or column then
        // holds equal neighbours. With 1024 the top row becomes 2048 32 64 and a spawn.
        return new int[][]{{first, first, 32, 64}, {8, 16, 8, 128}, {16, 8, 16, 8}, {8, 16, 8, 16}};
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameLogic game;

    @Before
    public void launch() {
        // commit, not apply, so the values are written before the activity is built on the next
        // line.
        Player.prefs().edit().putBoolean("pref_show_instructions_on_init", false).putBoolean("pref_sound", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = activity.board.game;
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void swipeMovesOncePerGestureMergesWithSoundAndSpawns() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Player.setBoard(game, new int[][]{{2, 2, 4, 0}});

        // Points are x, y pairs. The move to 80,100 is 270 px left, which the test expects to pass
        // the threshold, and the last point adds no second move. One left move turns 2 2 4 into 4
        // 4, spawns a third tile and scores 4.
        Player.touch(activity.board, 350, 100, 80, 100, 20, 110);

        assertEquals(4, Player.value(game, 0, 0));
        assertEquals(4, Player.value(game, 1, 0));
        assertEquals(4, game.score);
        assertEquals(3, Player.tileCount(game));
        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.bubble));

        // A lone 8 at column 1 of the top row; a 300 px downward drag takes it to the bottom row,
        // y 3.
        Player.setBoard(game, new int[][]{{0, 8}});
        Player.touch(activity.board, 100, 100, 200, 400);
        assertEquals(8, Player.value(game, 1, 3));
    }

    @Test
    public void dpadKeysMoveInTheirDirection() {
        // Each row holds a key code, then the expected x and y for a lone 64 that starts at x 1, y
        // 1; the empty first row below puts it there.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_RIGHT, 3, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, 1, 3},
                {KeyEvent.KEYCODE_DPAD_LEFT, 0, 1}, {KeyEvent.KEYCODE_DPAD_UP, 1, 0}};
        for (int[] key : keys) {
            Player.setBoard(game, new int[][]{{}, {0, 64}});
            press(key[0]);
            assertEquals(64, Player.value(game, key[1], key[2]));
        }
    }

    @Test
    public void undoByMenuAndByTap() {
        shadowOf(activity).clickMenuItem(R.id.menu_undo);
        assertEquals(activity.getString(R.string.undo_not_allowed_msg), ShadowToast.getTextOfLatestToast());

        Player.setBoard(game, new int[][]{{2, 2}});
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(activity).clickMenuItem(R.id.menu_undo);
        assertEquals(2, Player.tileCount(game));
        assertEquals(2, Player.value(game, 1, 0));
        assertEquals(0, game.score);

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // A tap is a down and an up at the same point. Tap undo is not enabled yet, so the score
        // stays 4.
        Player.touch(activity.board, 100, 100);
        assertEquals(4, game.score);

        Player.prefs().edit().putBoolean("pref_tap_undo", true).commit();
        // The test relies on the resume to pick up pref_tap_undo; the tap below then undoes the
        // right move.
        controller.pause().resume();
        Player.touch(activity.board, 100, 100);
        assertEquals(0, game.score);
        assertEquals(2, Player.value(game, 0, 0));
    }

    @Test
    public void newGameAsksOnlyWhenThereIsAScore() {
        Player.setBoard(game, new int[][]{{2, 2, 8, 16}});
        shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        // With a score of 0 the new game starts at once with no confirming dialog, back to the two
        // starting tiles.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, Player.tileCount(game));

        Player.setBoard(game, new int[][]{{2, 2, 8, 16}});
        // Left merges 2 2 for a score of 4, so the next new game asks first; the negative button
        // keeps the game.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Player.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, game.score);

        shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        Player.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, game.score);
        assertEquals(4, game.highScore);
        assertEquals(2, Player.tileCount(game));
    }

    @Test
    public void winOffersContinueWhileAMoveIsLeft() {
        Player.setBoard(game, new int[][]{{1024, 1024}});
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // The dialog is looked for only after a drawn frame, so the test expects drawing to raise
        // it.
        Player.drawFrame(activity.board);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lbl_continue), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        Player.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isActive());

        Player.setBoard(game, new int[][]{{1024, 1024}});
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2048, Player.value(game, 0, 0));
        // A second 2048 in GAME_ENDLESS does not put the game back into the won state.
        assertFalse(game.gameWon());
    }

    @Test
    public void winWithNoMoveLeftOffersNewGame() {
        Player.setBoard(game, lastMoveBoard(1024));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        Player.drawFrame(activity.board);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.new_game), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        Player.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Player.tileCount(game));
        assertTrue(game.isActive());
    }

    @Test
    public void gameOverDialogUndoesTheLastMove() {
        Player.setBoard(game, lastMoveBoard(32));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(game.gameLost());
        Player.drawFrame(activity.board);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button of the game-over dialog undoes: the score goes back to 0 and the
        // unmerged 32 returns at x 1.
        Player.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isActive());
        assertEquals(0, game.score);
        assertEquals(32, Player.value(game, 1, 0));
    }

    @Test
    public void gameIsSavedPerGridSize() {
        Player.setBoard(game, new int[][]{{2, 2}, {0, 8}});
        // Left turns the top 2 2 into a 4 for a score of 4 and slides the 8 to x 0 of row 1, and a
        // spawn follows. tiles keeps that board's array for the comparison later.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        Tile[][] tiles = game.grid.tiles;
        controller.pause().stop().destroy();

        // A 5 by 5 game is saved separately: it starts fresh with two tiles instead of loading the
        // 4 by 4 board.
        Player.prefs().edit().putString("pref_tile_size", "5").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, controller.get().board.game.grid.tiles.length);
        assertEquals(2, Player.tileCount(controller.get().board.game));
        controller.pause().stop().destroy();

        Player.prefs().edit().putString("pref_tile_size", "4").commit();
        GameLogic restored = Robolectric.buildActivity(MainActivity.class).setup().get().board.game;
        // Back at size 4, the earlier board, score and undo snapshot return, so undo brings back
        // the 2 at x 1.
        Player.assertBoard(tiles, restored);
        assertEquals(4, restored.score);
        assertTrue(restored.canUndo);
        restored.undo();
        assertEquals(2, Player.value(restored, 1, 0));
    }

    @Test
    public void autoplayShowsOnlyInDebuggableBuildsAndPlaysToTheEnd() throws Exception {
        // The static field is set to null by reflection before and after the flag change, so each
        // menu build below starts with it cleared.
        Field debuggable = PackageUtils.class.getDeclaredField("debuggable");
        debuggable.setAccessible(true);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_autoplay).isVisible());

        debuggable.set(null, null);
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_autoplay).isVisible());
        debuggable.set(null, null);

        // Autoplay never moves down, so from a fresh game it can be left with only a move down and
        // run on forever. This board ends after one move left or right, whatever spawns.
        Player.setBoard(game, lastMoveBoard(128));
        shadowOf(activity).clickMenuItem(R.id.menu_autoplay);
        // Idles the main looper every 5 ms while the game can move, and gives up after 60 s, so a
        // game that never ends fails the assertion below instead of hanging.
        long deadline = System.currentTimeMillis() + 60000;
        while (game.canMove() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(game.canMove());
        assertFalse(game.history.isEmpty());
    }

    @Test
    public void eachTileMergesOncePerMove() {
        // In the top row, two merges of 2 2 add 4 each. In the second row, 4 4 becomes 8, and the
        // old 8 stops beside it because that cell already merged. 4 + 4 + 8 makes the score 16.
        Player.setBoard(game, new int[][]{{2, 2, 2, 2}, {4, 4, 8}});
        game.move(3);

        assertArrayEquals(new int[]{4, 4, 8, 8}, new int[]{Player.value(game, 0, 0), Player.value(game, 1, 0),
                Player.value(game, 0, 1), Player.value(game, 1, 1)});
        assertEquals(16, game.score);
        assertEquals(2, game.grid.getCellContent(0, 0).getChildren().length);
    }

    @Test
    public void moveThatChangesNothingSpawnsNothingAndKeepsNoUndo() {
        Player.setBoard(game, new int[][]{{2, 4}});
        // Neither left nor up changes a 2 4 in the top-left corner, so nothing spawns and no undo
        // or history entry is recorded.
        game.move(3);
        game.move(0);

        assertEquals(2, Player.tileCount(game));
        assertFalse(game.canUndo);
        assertTrue(game.history.isEmpty());
    }

    @Test
    public void undoWorksOnce() {
        Player.setBoard(game, new int[][]{{2, 2}});
        // Right puts a 4 at x 3, and left changes the board again. The first undo returns to the
        // board before the left move; the second finds canUndo false and does nothing.
        game.move(1);
        game.move(3);
        game.undo();
        game.undo();

        assertFalse(game.canUndo);
        assertEquals(4, Player.value(game, 3, 0));
        assertEquals(4, game.score);
    }
}
