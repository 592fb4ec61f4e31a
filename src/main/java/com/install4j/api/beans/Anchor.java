package com.install4j.api.beans;

import java.awt.GridBagConstraints;

/**
 * Where a component or an image is placed in the available space. The values are those of the
 * anchors of {@link GridBagConstraints}.
 */
public enum Anchor {
    NORTHWEST(GridBagConstraints.NORTHWEST, "Northwest"),
    NORTH(GridBagConstraints.NORTH, "North"),
    NORTHEAST(GridBagConstraints.NORTHEAST, "Northeast"),
    WEST(GridBagConstraints.WEST, "West"),
    CENTER(GridBagConstraints.CENTER, "Center"),
    EAST(GridBagConstraints.EAST, "East"),
    SOUTHWEST(GridBagConstraints.SOUTHWEST, "Southwest"),
    SOUTH(GridBagConstraints.SOUTH, "South"),
    SOUTHEAST(GridBagConstraints.SOUTHEAST, "Southeast");

    /**
     * Returns the anchor with the given value, or null if there is none.
     */
    public static Anchor getByValue(int value) {
        for (Anchor anchor : values()) {
            if (anchor.value == value) {
                return anchor;
            }
        }
        return null;
    }

    private final int value;
    private final String description;

    Anchor(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public boolean isCorner() {
        return this == NORTHWEST || this == NORTHEAST || this == SOUTHWEST || this == SOUTHEAST;
    }

    @Override
    public String toString() {
        return description;
    }
}
