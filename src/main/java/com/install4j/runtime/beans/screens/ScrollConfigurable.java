package com.install4j.runtime.beans.screens;

/**
 * A screen whose form can be wrapped in a scroll pane.
 */
public interface ScrollConfigurable {

    boolean isScrollable();

    void setScrollable(boolean scrollable);
}
