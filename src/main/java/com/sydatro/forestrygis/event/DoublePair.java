package com.sydatro.forestrygis.event;

/**
 * Holds two doubles, x and y, in public fields that stay mutable after construction.
 */
public class DoublePair {
    public double x;
    public double y;

    public DoublePair(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
