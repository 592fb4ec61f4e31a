/*
 * Holds four flags for the sides that get a border, and bases equality and hashing on them.
 * getBorderFlags packs the flags into one int, and hashCode returns that int. Equal objects
 * therefore always hash the same, and each of the 16 combinations gets a distinct hash.
 */
package com.install4j.runtime.beans.formcomponents;

/**
 * The sides of a rectangle on which a border is drawn.
 */
public class BorderSides implements java.io.Serializable {

    private boolean top;
    private boolean right;
    private boolean bottom;
    private boolean left;

    /**
     * All four sides start false, so the flags are 0 and no side gets a border.
     */
    public BorderSides() {
    }

    public BorderSides(boolean top, boolean right, boolean bottom, boolean left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also returns false for null, since instanceof is false for a null reference.
        if (!(o instanceof BorderSides)) {
            return false;
        }
        BorderSides other = (BorderSides)o;
        return top == other.top && right == other.right && bottom == other.bottom && left == other.left;
    }

    /**
     * The sides as bits: 1 for top, 2 for right, 4 for bottom and 8 for left, so 15 means all sides.
     */
    public int getBorderFlags() {
        // For example, top and bottom only give 1 | 4 = 5.
        return (top ? 1 : 0) | (right ? 2 : 0) | (bottom ? 4 : 0) | (left ? 8 : 0);
    }

    @Override
    public int hashCode() {
        return getBorderFlags();
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }
}
