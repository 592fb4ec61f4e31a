package com.welneria.internal.gui.view;

/**
 * Used to select {@link ViewItem views}.
 */
public interface ViewItemMatcher {

    /**
     * Returns true if the item is selected by this matcher.
     */
    boolean matches(ViewItem itm);
}
