package com.welneria.internal.gui.quicksearch;

/**
 * A component that quick search drives; while a search is active its own key bindings and
 * selection handling are turned off.
 */
public interface Searchable {
    void setSelectionDisabled(boolean selectionDisabled);
}
