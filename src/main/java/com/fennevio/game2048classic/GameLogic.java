/*
 * Holds the state of one game and applies moves to it. move slides and merges the tiles in grid,
 * records a one-step undo snapshot, spawns a tile and decides win or loss. Every change queues
 * entries on animationGrid and ends with refreshView, so the GameView redraws. The fields are
 * public and are read and set directly by other classes, including the tests. newGame must run
 * before move or undo, because grid and animationGrid start out null.
 */
package com.fennevio.game2048classic;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rules of the game on a MainActivity.gridSize square board. Directions are 0 up, 1 right,
 * 2 down and 3 left.
 */
public class GameLogic {

    /**
     * Codes stored as the value of each TimedTile to mark the kind of animation; END_ANIMATION
     * only goes to the global list, through endGame.
     */
    private static final int SPAWN_ANIMATION = -1;
    private static final int MOVE_ANIMATION = 0;
    private static final int MERGE_ANIMATION = 1;
    private static final int END_ANIMATION = 0;

    /**
     * In milliseconds, the unit AnimationGrid.tickAll hands to TimedTile. The spawn after a move,
     * the merge pop and the end animation all wait MOVE_ANIMATION_TIME, so they begin as the slide
     * ends.
     */
    private static final long MOVE_ANIMATION_TIME = 100;
    private static final long SPAWN_ANIMATION_TIME = 100;

    private static final int GAME_LOST = -1;
    private static final int GAME_NORMAL = 0;
    private static final int GAME_WIN = 1;
    /**
     * Play goes on after a win; reaching the winning value again wins no more.
     */
    private static final int GAME_ENDLESS = 2;

    private static final int WINNING_VALUE = 2048;

    private static final int STARTING_TILES = 2;

    private static final int[] DIRECTION_X = {0, 1, 0, -1};
    private static final int[] DIRECTION_Y = {-1, 0, 1, 0};

    private final Context context;
    private final GameView view;

    public final int numSquaresX = MainActivity.gridSize;
    public final int numSquaresY = MainActivity.gridSize;

    public Grid grid;
    public AnimationGrid animationGrid;

    /**
     * The direction of every move that changed the board.
     */
    public ArrayList<Integer> history = new ArrayList<>();

    public long score = 0;
    public long highScore = 0;
    public long undoScore = 0;
    public boolean canUndo;
    public int gameState = GAME_NORMAL;
    public int undoGameState = GAME_NORMAL;

    public GameLogic(Context context, GameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Keeps the high score and clears everything else, then places the starting tiles.
     */
    public void newGame() {
        grid = new Grid(numSquaresX, numSquaresY);
        animationGrid = new AnimationGrid(numSquaresX, numSquaresY);
        history.clear();
        score = 0;
        canUndo = false;
        gameState = GAME_NORMAL;
        for (int i = 0; i < STARTING_TILES; i++) {
            addRandomTile(0);
        }
        refreshView();
    }

    /**
     * A 2, or a 4 one time in ten, in a random empty cell; it appears after delay ms.
     */
    private void addRandomTile(long delay) {
        ArrayList<Cell> cells = grid.getAvailableCells();
        // Math.random() is below 1, so the index stays below size. cells is never empty at either
        // call site. newGame starts from an empty board. A move that changed the board either
        // merged, leaving one tile fewer, or slid a tile into a free cell without changing the
        // tile count.
        Cell cell = cells.get((int) (Math.random() * cells.size()));
        int value = Math.random() < 0.9 ? 2 : 4;
        grid.tiles[cell.getX()][cell.getY()] = new Tile(cell, value);
        animationGrid.startAnimation(cell.getX(), cell.getY(), SPAWN_ANIMATION, SPAWN_ANIMATION_TIME, delay, null);
    }

    /**
     * Slides every tile toward the side of the direction. Tiles nearest that side move first, so
     * a row 2 2 2 2 moved left gives 4 4; a tile made by a merge takes part in no second merge.
     */
    public void move(int direction) {
        // Won and lost games ignore moves until continueGame, undo or newGame changes gameState.
        if (!isActive()) {
            return;
        }
        animationGrid.cancelAnimations();

        // Copied before any tile moves; it becomes the undo snapshot only if the move changes the
        // board.
        Tile[][] tilesBefore = copyTiles(grid.tiles);
        long scoreBefore = score;
        int stateBefore = gameState;

        int dx = DIRECTION_X[direction];
        int dy = DIRECTION_Y[direction];
        boolean moved = false;
        boolean merged = false;
        boolean won = false;
        // Marks cells that received a merged tile during this move, so a second equal tile sliding
        // onto them stops beside them instead of merging again.
        boolean[][] mergedCells = new boolean[numSquaresX][numSquaresY];

        for (int i = 0; i < numSquaresX; i++) {
            // Scanning starts at the side the tiles slide toward. For right (dx 1) on a 4-wide
            // board, xx runs 3, 2, 1, 0, so each tile slides into cells that are already settled.
            int xx = dx == 1 ? numSquaresX - 1 - i : i;
            for (int j = 0; j < numSquaresY; j++) {
                int yy = dy == 1 ? numSquaresY - 1 - j : j;
                Tile tile = grid.tiles[xx][yy];
                if (tile == null) {
                    continue;
                }

                int farX = xx;
                int farY = yy;
                // Walks to the last empty cell in the direction; farX and farY stay at the tile's
                // own cell if the neighbour is taken or off the board.
                while (grid.isCellWithinBounds(farX + dx, farY + dy) && grid.tiles[farX + dx][farY + dy] == null) {
                    farX += dx;
                    farY += dy;
                }
                int nextX = farX + dx;
                int nextY = farY + dy;
                Tile next = grid.isCellWithinBounds(nextX, nextY) ? grid.tiles[nextX][nextY] : null;
                int[] from = {xx, yy};
                // Cleared first, so a tile that stays put is written back by the else branch.
                grid.tiles[xx][yy] = null;

                if (next != null && next.getValue() == tile.getValue() && !mergedCells[nextX][nextY]) {
                    Tile mergedTile = new Tile(nextX, nextY, tile.getValue() * 2);
                    mergedTile.setChildren(new Tile[]{tile, next});
                    grid.tiles[nextX][nextY] = mergedTile;
                    mergedCells[nextX][nextY] = true;
                    // The old tile is pointed at the merge cell; both source tiles stay reachable
                    // as children of the new tile.
                    tile.setPosition(next);

                    // Two moves and a pop go on the target cell. One slides the moving tile in
                    // from its start, and one runs from the target to itself for the tile already
                    // there. The pop starts after MOVE_ANIMATION_TIME.
                    animationGrid.startAnimation(nextX, nextY, MOVE_ANIMATION, MOVE_ANIMATION_TIME, 0, from);
                    animationGrid.startAnimation(nextX, nextY, MOVE_ANIMATION, MOVE_ANIMATION_TIME, 0, new int[]{nextX, nextY});
                    animationGrid.startAnimation(nextX, nextY, MERGE_ANIMATION, SPAWN_ANIMATION_TIME, MOVE_ANIMATION_TIME, null);

                    score += mergedTile.getValue();
                    highScore = Math.max(score, highScore);
                    // Reaching the winning value in any merge of this move sets won; it is acted
                    // on only after the loop. Merging two 1024s adds 2048 to the score and sets
                    // it.
                    won |= mergedTile.getValue() == WINNING_VALUE;
                    merged = true;
                    moved = true;
                } else {
                    grid.tiles[farX][farY] = tile;
                    tile.setPosition(new Cell(farX, farY));
                    // A tile that ends where it started gets no animation and does not count as
                    // moved.
                    if (farX != xx || farY != yy) {
                        animationGrid.startAnimation(farX, farY, MOVE_ANIMATION, MOVE_ANIMATION_TIME, 0, from);
                        moved = true;
                    }
                }
            }
        }

        if (moved) {
            // Snapshot, score and state are saved only when something moved, so a move that
            // changes nothing keeps canUndo and the snapshot as they were.
            grid.undoTiles = tilesBefore;
            undoScore = scoreBefore;
            undoGameState = stateBefore;
            canUndo = true;
            history.add(direction);
            addRandomTile(MOVE_ANIMATION_TIME);

            if (merged) {
                ((MainActivity) context).playSound();
            }

            // A win is declared only from GAME_NORMAL, so in GAME_ENDLESS another 2048 goes
            // straight to the loss check. A win that leaves no move stays GAME_WIN, and hasTrophy
            // tells that case apart.
            if (won && gameState == GAME_NORMAL) {
                endGame(GAME_WIN);
            } else if (!movesAvailable()) {
                endGame(GAME_LOST);
            }
        }
        refreshView();
    }

    private void endGame(int state) {
        gameState = state;
        animationGrid.startAnimation(-1, -1, END_ANIMATION, SPAWN_ANIMATION_TIME, MOVE_ANIMATION_TIME, null);
    }

    public void undo() {
        if (!canUndo) {
            return;
        }
        // Only one step of undo: the snapshot is kept, but canUndo stays false until the next move
        // that changes the board.
        canUndo = false;
        animationGrid.cancelAnimations();
        // Restored from a copy, so later moves never shift the snapshot's own Tile objects and it
        // stays usable after this undo.
        grid.tiles = copyTiles(grid.undoTiles);
        score = undoScore;
        gameState = undoGameState;
        refreshView();
    }

    public void continueGame() {
        gameState = GAME_ENDLESS;
        refreshView();
    }

    public boolean isActive() {
        return gameState == GAME_NORMAL || gameState == GAME_ENDLESS;
    }

    public boolean gameWon() {
        return gameState == GAME_WIN;
    }

    public boolean gameLost() {
        return gameState == GAME_LOST;
    }

    public boolean canMove() {
        return isActive() && movesAvailable();
    }

    /**
     * A won game can go on when its board still has a move.
     */
    public boolean hasTrophy() {
        return gameWon() && movesAvailable();
    }

    /**
     * An empty cell, or two equal tiles side by side.
     */
    private boolean movesAvailable() {
        // Looking only at the right and lower neighbours still visits every adjacent pair once.
        for (int xx = 0; xx < numSquaresX; xx++) {
            for (int yy = 0; yy < numSquaresY; yy++) {
                Tile tile = grid.tiles[xx][yy];
                if (tile == null) {
                    return true;
                }
                Tile right = xx + 1 < numSquaresX ? grid.tiles[xx + 1][yy] : null;
                Tile below = yy + 1 < numSquaresY ? grid.tiles[xx][yy + 1] : null;
                if ((right != null && right.getValue() == tile.getValue())
                        || (below != null && below.getValue() == tile.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * New Tile objects, so that moving the copy leaves the original where it was.
     */
    private static Tile[][] copyTiles(Tile[][] tiles) {
        // Only values and positions are copied; the children of merged tiles are not carried over.
        Tile[][] copy = new Tile[tiles.length][tiles[0].length];
        for (int xx = 0; xx < tiles.length; xx++) {
            for (int yy = 0; yy < tiles[0].length; yy++) {
                if (tiles[xx][yy] != null) {
                    copy[xx][yy] = new Tile(xx, yy, tiles[xx][yy].getValue());
                }
            }
        }
        return copy;
    }

    private void refreshView() {
        view.resetTime();
        view.invalidate();
    }
}
