/*
 * Stores the board for GameLogic, which writes tiles directly and swaps undoTiles in and out; the
 * methods here only read it.
 */
package com.fennevio.game2048classic;

import java.util.ArrayList;

/**
 * The board as tiles[x][y], null where a cell is empty, and the board from before the last move
 * in undoTiles.
 */
public class Grid {

    public Tile[][] tiles;
    public Tile[][] undoTiles;

    public Grid(int sizeX, int sizeY) {
        tiles = new Tile[sizeX][sizeY];
        undoTiles = new Tile[sizeX][sizeY];
    }

    public Tile getCellContent(int x, int y) {
        return tiles[x][y];
    }

    public boolean isCellWithinBounds(int x, int y) {
        // Takes tiles[0].length as the height, so the board is treated as rectangular with at
        // least one column.
        return x >= 0 && x < tiles.length && y >= 0 && y < tiles[0].length;
    }

    public ArrayList<Cell> getAvailableCells() {
        ArrayList<Cell> cells = new ArrayList<>();
        for (int xx = 0; xx < tiles.length; xx++) {
            for (int yy = 0; yy < tiles[0].length; yy++) {
                if (tiles[xx][yy] == null) {
                    cells.add(new Cell(xx, yy));
                }
            }
        }
        return cells;
    }
}
