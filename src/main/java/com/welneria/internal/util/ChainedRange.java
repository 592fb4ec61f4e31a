/*
 * Holds a linked chain of float ranges in which each link maps a fraction into its own range and
 * hands the result to the next link.
 */
package com.welneria.internal.util;

public class ChainedRange {
    private float start;
    private float end;
    private ChainedRange next;

    public ChainedRange(float start, float end) {
        this(start, end, null);
    }

    public ChainedRange(float start, float end, ChainedRange next) {
        this.start = start;
        this.end = end;
        this.next = next;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public ChainedRange getNext() {
        return next;
    }

    public boolean isLast() {
        return next == null;
    }

    /**
     * Maps f linearly into start..end and clamps it, then passes that value, not a fraction, to
     * the next link; 0..10 with f 0.5 gives 5.
     */
    public float interpolate(float f) {
        float value = start + (f * (end - start));
        value = Math.min(Math.max(start, value), end);
        if (next != null) {
            return next.interpolate(value);
        }
        return value;
    }
}
