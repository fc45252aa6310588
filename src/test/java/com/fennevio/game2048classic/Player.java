/*
 * Helpers the tests use to act on the app and read the game back. setBoard writes tiles straight
 * into GameLogic's grid and clears its animations. value, tileCount and assertBoard read the grid.
 * touch, click and drawFrame dispatch input or a frame and then idle the main looper, so work the
 * app posted has run before the test asserts.
 */
package com.fennevio.game2048classic;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a player and as the display: set preferences, set a board, touch the board
 * and draw a frame (Robolectric draws none by itself).
 */
class Player {

    static SharedPreferences prefs() {
        // The same default SharedPreferences the settings screen stores into, so edits here change
        // what the activity reads.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * rows[y][x] is the value at column x of row y, 0 for an empty cell.
     */
    static void setBoard(GameLogic game, int[][] rows) {
        for (int yy = 0; yy < game.numSquaresY; yy++) {
            for (int xx = 0; xx < game.numSquaresX; xx++) {
                // Cells that rows does not reach count as 0, so {{2, 2}} fills two cells of the
                // top row and empties all the others.
                int value = yy < rows.length && xx < rows[yy].length ? rows[yy][xx] : 0;
                game.grid.tiles[xx][yy] = value == 0 ? null : new Tile(xx, yy, value);
            }
        }
        // Animations still running from the previous board are dropped along with it.
        game.animationGrid.cancelAnimations();
    }

    static int value(GameLogic game, int x, int y) {
        Tile tile = game.grid.getCellContent(x, y);
        return tile == null ? 0 : tile.getValue();
    }

    static void assertBoard(Tile[][] expected, GameLogic game) {
        for (int xx = 0; xx < expected.length; xx++) {
            for (int yy = 0; yy < expected[0].length; yy++) {
                assertEquals(expected[xx][yy] == null ? 0 : expected[xx][yy].getValue(), value(game, xx, yy));
            }
        }
    }

    static int tileCount(GameLogic game) {
        int count = 0;
        for (Tile[] column : game.grid.tiles) {
            for (Tile tile : column) {
                count += tile == null ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * Down at the first point, then a move event at each further point, then up at the last.
     */
    static void touch(GameView board, float... xy) {
        // Index of the last x, y pair. With a single pair the loop sends only the down event, and
        // the up follows at the same point, which makes a tap.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The event time is just the index into xy, so times rise with each event.
            board.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drawFrame(GameView board) {
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
