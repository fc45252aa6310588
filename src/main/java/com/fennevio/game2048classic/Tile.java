/*
 * Holds a fixed numeric value on top of Cell's coordinates, which setPosition moves. It also keeps
 * an optional array of child tiles for animation.
 */
package com.fennevio.game2048classic;

public class Tile extends Cell {
	private int value;

	// Animation stuff
	private Tile[] children = null;
	
	public Tile(int x, int y, int value) {
		super(x, y);
		this.value = value;
	}
	
	public Tile(Cell c, int value) {
		super(c.getX(), c.getY());
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public void setPosition(Cell newPos) {
		setX(newPos.getX());
		setY(newPos.getY());
	}
	
	/**
	 * Stores the given array itself; children stay null until this is called.
	 */
	public void setChildren(Tile[] c) {
		children = c;
	}
	
	public Tile[] getChildren() {
		return children;
	}
}
