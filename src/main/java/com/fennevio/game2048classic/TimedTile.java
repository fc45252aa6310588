/*
 * A tile value with a timer: addElapsed accumulates time, isReady turns true once elapsed reaches
 * limit, getProgress then rises from 0 toward 1 over duration, and isExpired turns true past limit
 * plus duration. With limit 100 and duration 200, elapsed 200 gives progress 0.5.
 */
package com.fennevio.game2048classic;

public class TimedTile extends Cell {

    private int value;
    private long elapsed;
    private long duration;
    private long limit;
    public int[] cells;

    public TimedTile(int x, int y, int value, long duration, long limit, int[] cells) {
        super(x, y);
        this.value = value;
        this.duration = duration;
        this.limit = limit;
        this.cells = cells;
    }

    public int getValue() {
        return value;
    }

    public void addElapsed(long millis) {
        elapsed += millis;
    }

    public boolean isExpired() {
        return (duration + limit) < elapsed;
    }

    public double getProgress() {
        return Math.max(0, (1.0 * (elapsed - limit)) / duration);
    }

    public boolean isReady() {
        return (elapsed >= limit);
    }
}
