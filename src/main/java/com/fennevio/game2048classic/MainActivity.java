/*
 * Hosts the game board, maps hardware d-pad keys and menu items to game actions, and persists the
 * whole game to default SharedPreferences across pauses. onCreate reads the grid size and builds
 * the GameView. onResume calls restoreState to fill the board from preferences, and onPause calls
 * saveState to write it back; stateLoaded lets a save happen only after a completed restore.
 * Preference keys carry a suffix from tileSuffix so each grid size keeps its own saved game.
 * Leaving for settings sets a static flag that makes the next onResume recreate the activity.
 */
package com.fennevio.game2048classic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity  {

    GameView board;

    /**
     * Static so it survives recreate(); set before opening settings and cleared by onResume.
     */
    private static boolean returningFromSettings = false;

    /**
     * Grid edge length, parsed from pref_tile_size in onCreate; static, so tileSuffix and the
     * share text read the value set by the last onCreate.
     */
    static int gridSize = 4;

    public boolean tapUndoEnabled;

    public boolean soundEnabled;

    private SoundPool soundPool;

    private int bubbleSoundId;

    /**
     * False until restoreState finishes; saveState checks it so a failed or not yet run restore
     * cannot overwrite saved data with the default board.
     */
    private boolean stateLoaded;

    /**
     * Expects board to exist already; the board fills the whole FrameLayout.
     */
    private FrameLayout createLayout() {
        FrameLayout layout = new FrameLayout(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layout.addView(board, lp);

        return layout;
    }

    private synchronized void saveState() {
        try {

            if (stateLoaded == false) {
                return;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String tileSuffix = tileSuffix();

            SharedPreferences.Editor editor = prefs.edit();
            Tile[][] tiles = board.game.grid.tiles;
            Tile[][] undoTiles = board.game.grid.undoTiles;

            // Width and height both store tiles.length, so the saved grid is treated as square.
            editor.putInt("width" + tileSuffix, tiles.length);
            editor.putInt("height" + tileSuffix, tiles.length);
            for (int xx = 0; xx < tiles.length; xx++) {
                for (int yy = 0; yy < tiles[0].length; yy++) {
                    // Key format is column, space, row, then the size suffix: cell (1,2) on a 5x5
                    // grid is "1 2 5" and its undo copy "undo1 2 5", while on 4x4 it is just "1
                    // 2".
                    String cellKey = xx + " " + yy + tileSuffix;
                    if (tiles[xx][yy] != null) {
                        editor.putInt(cellKey, tiles[xx][yy].getValue());
                    } else {
                        // Empty cells are stored as 0 so restoreState can tell them apart from
                        // keys never written.
                        editor.putInt(cellKey, 0);
                    }


                    if (undoTiles[xx][yy] != null) {
                        editor.putInt("undo" + cellKey, undoTiles[xx][yy].getValue());
                    } else {
                        editor.putInt("undo" + cellKey, 0);
                    }
                }
            }
            editor.putLong("score" + tileSuffix, board.game.score);
            editor.putLong("high score temp" + tileSuffix, board.game.highScore);
            editor.putLong("undo score" + tileSuffix, board.game.undoScore);
            editor.putBoolean("can undo" + tileSuffix, board.game.canUndo);
            editor.putInt("game state" + tileSuffix, board.game.gameState);
            editor.putInt("undo game state" + tileSuffix, board.game.undoGameState);
            // commit is synchronous, so the state is written before onPause returns.
            editor.commit();

        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }

    private synchronized void restoreState() {
        try {
            // Reset first so that if anything below throws, the partly filled board is not saved
            // later.
            stateLoaded = false;

            // Move history from the previous session is dropped; only the single undo snapshot is
            // restored from preferences.
            board.game.history.clear();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

             tapUndoEnabled = prefs.getBoolean("pref_tap_undo", false);
             soundEnabled = prefs.getBoolean("pref_sound", false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Higher sensitivity gives a lower threshold: the default 250 gives 250, while 490
                // would give 10, which the check below raises to 20.
                SwipeListener.threshold = 500 - prefs.getInt("pref_sensitivity", 250);

                if (SwipeListener.threshold < 20) {
                    SwipeListener.threshold = 20;
                }

            } else {
                SwipeListener.threshold = 50;
            }

            String tileSuffix = tileSuffix();

            for (int xx = 0; xx < board.game.grid.tiles.length; xx++) {
                for (int yy = 0; yy < board.game.grid.tiles[0].length; yy++) {
                    String cellKey = xx + " " + yy + tileSuffix;

                    // -1 marks a missing key, and the cell then keeps whatever the new board
                    // already holds; a stored 0 empties it and any positive value becomes a new
                    // Tile.
                    int val = prefs.getInt(cellKey, -1);

                    if (val > 0) {
                        board.game.grid.tiles[xx][yy] = new Tile(xx, yy, val);
                    } else if (val == 0) {
                        board.game.grid.tiles[xx][yy] = null;
                    }


                    int undoVal = prefs.getInt("undo" + cellKey, -1);

                    if (undoVal > 0) {
                        board.game.grid.undoTiles[xx][yy] = new Tile(xx, yy, undoVal);
                    } else if (undoVal == 0) {
                        board.game.grid.undoTiles[xx][yy] = null;
                    }
                }
            }
            board.game.score = prefs.getLong("score" + tileSuffix, 0);
            board.game.highScore = prefs.getLong("high score temp" + tileSuffix, 0);
            board.game.undoScore = prefs.getLong("undo score" + tileSuffix, 0);
            board.game.canUndo = prefs.getBoolean("can undo" + tileSuffix, false);
            board.game.gameState = prefs.getInt("game state" + tileSuffix, 0);
            board.game.undoGameState = prefs.getInt("undo game state" + tileSuffix, 0);
            stateLoaded = true;
        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
            // A restore error closes the activity; stateLoaded stays false, so the following
            // onPause does not save.
            finish();
        }
    }

    /**
     * Plays random moves every 10 ms on a background thread until no move is left. Each move is
     * applied on the UI thread, which also tells the background thread whether a move is left.
     */
    public void runAutoplay() {

        final Random random = new Random();
        final AtomicBoolean canMove = new AtomicBoolean(board.game.canMove());
        Thread autoPlayThread = new Thread() {
            public void run() {

                while (canMove.get()) {

                    // Picks 0 to 3, but 2 is skipped on the UI thread, so autoplay moves only in
                    // directions 0, 1 and 3 (up, right and left in onKeyDown's mapping).
                    final int direction = random.nextInt(4);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (direction == 2) {
                                return;
                            }
                            board.game.move(direction);
                            // The background loop ends once this stores false; a skipped direction
                            // 2 leaves the flag as it was.
                            canMove.set(board.game.canMove());
                        }
                    });
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        autoPlayThread.start();
    }

    public void playSound() {
        try {
            if (soundEnabled == false) {
                return;
            }

            // Plays at full volume on both channels, priority 0, no loop, normal rate; until
            // onCreate's delayed setup assigns soundPool, this call throws and the exception is
            // only logged.
            soundPool.play(bubbleSoundId, 1, 1, 0, 0, 1);
        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }

    /**
     * Returns an empty suffix for the default 4x4 grid, so its keys have no suffix, and " 5" for a
     * 5x5 grid, which keeps saved games for each size apart.
     */
    public String tileSuffix() {

        String suffix = "";

        if (gridSize != 4) {
            suffix = " " + gridSize;
        }

        return suffix;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager themeManager=new ThemeManager(this);
        themeManager.applyWindowTheme();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String fieldSize = prefs.getString("pref_tile_size", "4");
        // The default "4" covers a missing key; a non-numeric value would make parseInt throw
        // here.
        gridSize = Integer.parseInt(fieldSize);
        SharedPreferences.Editor editor = prefs.edit();
        // Records the size actually in use, separately from the chosen pref_tile_size.
        editor.putString("pref_tile_size_current", fieldSize);
        editor.commit();
        
        board = new GameView(this,themeManager);
        FrameLayout layout = createLayout();
        board.dirty = prefs.getBoolean("save_state", false);
        setContentView(layout);

        // Sound setup waits 500 ms on this thread's handler; a playSound call before then falls
        // into its catch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                bubbleSoundId = soundPool.load(getApplicationContext(), R.raw.bubble, 0);
            }
        }, 500);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Autoplay is offered only in debuggable builds.
        if (!PackageUtils.isDebuggable(this)) {
            menu.findItem(R.id.menu_autoplay).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed without any action.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // Direction codes: 0 up, 1 right, 2 down, 3 left, the same codes runAutoplay passes to
        // game.move.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            board.game.move(2);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            board.game.move(0);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            board.game.move(3);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            board.game.move(1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = null;
        if (item.getItemId() == R.id.menu_new_game) {

            // Confirmation is asked only when points would be lost; with a score of 0 the game
            // restarts at once.
            if (board.game.score > 0) {
                DialogHelper.showNewGameConfirm(this, board);
            } else {
                board.game.newGame();
            }

        } else if (item.getItemId() == R.id.menu_undo) {

            // The toast only informs; undo() is still called, so the game itself decides what
            // happens when undo is not allowed.
            if (board.game.canUndo == false) {
                Toast.makeText(this, getString(R.string.undo_not_allowed_msg), Toast.LENGTH_SHORT).show();
            }

            board.game.undo();
        } else if (item.getItemId() == R.id.menu_autoplay) {
            runAutoplay();
        } else if (item.getItemId() == R.id.menu_settings) {

            returningFromSettings = true;

            intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.menu_share) {

            String messSubject = getBaseContext().getString(R.string.share_text_subject);
            // Fills the share_text_message format with the score as text, the high score, a link
            // and the size, for example "4x4".
            String messBody = getBaseContext().getString(R.string.share_text_message, board.game.score + "", board.game.highScore, " https://share.example/2048", gridSize + "x" + gridSize);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, messSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, messBody);
            intent = Intent.createChooser(shareIntent, getResources().getString(R.string.menu_share));
            startActivity(intent);
        }
        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is stored whenever the activity leaves the foreground, including just before
        // settings opens.
        saveState();
    }

    @Override
    public void onResume() {
        super.onResume();

        restoreState();

        board.setDontDraw(false);

        // After settings the activity is rebuilt after 200 ms, so onCreate rereads the grid size
        // and reapplies the theme; instructions and afterResume are skipped for this pass.
        if (returningFromSettings) {
            returningFromSettings = false;
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            }, 200);
            return;
        }

        try {
            DialogHelper.showInstructions(this);
            afterResume();
        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }

}
