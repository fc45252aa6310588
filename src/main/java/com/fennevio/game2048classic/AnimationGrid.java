/*
 * Keeps the animations running on the board, so the view can ask, cell by cell, what to draw and
 * whether another frame is needed. startAnimation files each new TimedTile under its cell or in
 * the global list. tickAll feeds elapsed time to every entry and removes those that report
 * isExpired. cancelAnimations empties everything at once; GameLogic calls it before each move and
 * undo, and Player.setBoard calls it too.
 */
package com.fennevio.game2048classic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Running animations: one list per cell, and globalAnimation for those tied to no cell. An entry
 * is dropped once it has expired.
 */
public class AnimationGrid {

    public ArrayList<TimedTile> globalAnimation = new ArrayList<>();

    /**
     * Indexed [x][y] like Grid.tiles; one cell can hold several entries at once, e.g. a merge cell
     * gets two moves and a merge pop.
     */
    private ArrayList<TimedTile>[][] field;

    /**
     * Nanoseconds passed to tickAll that do not yet make a whole millisecond.
     */
    private long pendingNanos;

    @SuppressWarnings("unchecked")
    public AnimationGrid(int sizeX, int sizeY) {
        // Java cannot create an array of a generic type, hence the raw ArrayList array and the
        // unchecked warning suppressed above.
        field = new ArrayList[sizeX][sizeY];
        for (int xx = 0; xx < sizeX; xx++) {
            for (int yy = 0; yy < sizeY; yy++) {
                field[xx][yy] = new ArrayList<>();
            }
        }
    }

    /**
     * Cell -1, -1 adds the entry to globalAnimation.
     */
    public void startAnimation(int x, int y, int value, long duration, long delay, int[] cells) {
        TimedTile animation = new TimedTile(x, y, value, duration, delay, cells);
        if (x == -1 && y == -1) {
            globalAnimation.add(animation);
        } else {
            // Any other coordinate must lie on the board, or the array access throws.
            field[x][y].add(animation);
        }
    }

    /**
     * @param elapsed nanoseconds since the last tick; TimedTile counts milliseconds
     */
    public void tickAll(long elapsed) {
        pendingNanos += elapsed;
        // Only whole milliseconds are passed on and the remainder is carried. Three ticks of
        // 600000 ns pass 0, then 1 with 200000 left over, then 0.
        long millis = pendingNanos / 1000000;
        pendingNanos %= 1000000;

        tick(globalAnimation, millis);
        for (ArrayList<TimedTile>[] column : field) {
            for (ArrayList<TimedTile> cell : column) {
                tick(cell, millis);
            }
        }
    }

    private void tick(ArrayList<TimedTile> animations, long millis) {
        Iterator<TimedTile> iterator = animations.iterator();
        while (iterator.hasNext()) {
            TimedTile animation = iterator.next();
            animation.addElapsed(millis);
            if (animation.isExpired()) {
                iterator.remove();
            }
        }
    }

    public boolean isAnimationActive() {
        if (!globalAnimation.isEmpty()) {
            return true;
        }
        for (ArrayList<TimedTile>[] column : field) {
            for (ArrayList<TimedTile> cell : column) {
                if (!cell.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<TimedTile> getAnimationCell(int x, int y) {
        return field[x][y];
    }

    public void cancelAnimations() {
        globalAnimation.clear();
        for (ArrayList<TimedTile>[] column : field) {
            for (ArrayList<TimedTile> cell : column) {
                cell.clear();
            }
        }
        // Otherwise nanoseconds gathered before the cancel would be credited to animations started
        // after it.
        pendingNanos = 0;
    }
}
