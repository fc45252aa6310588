/*
 * A mutable board coordinate, used by Grid.getAvailableCells to report empty cells and by
 * GameLogic to place tiles and set their positions.
 */
package com.fennevio.game2048classic;

/**
 * A position on the board: x is the column, y the row, both counted from the top left.
 */
public class Cell {
    private int x;
    private int y;

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
