/*
 * Keeps the settings of a tabbed pane group: where its tabs sit, what happens when they do not fit
 * on one line, and whether the pane fills horizontally and vertically. It extends
 * FormComponentGroup directly instead of LayoutManagerGroup, so it has no cell spacing, image or
 * border settings. Each of the two nested enums carries a display text that its toString returns.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.formcomponents.GroupType;

/**
 * A tabbed pane whose tabs are single tab groups.
 */
public class TabbedPaneGroup extends FormComponentGroup {

    /**
     * TOP and WRAP are the defaults.
     */
    private TabPlacement tabPlacement = TabPlacement.TOP;
    private TabLayoutPolicy tabLayoutPolicy = TabLayoutPolicy.WRAP;
    /**
     * Fills horizontally by default but not vertically.
     */
    private boolean fillHorizontal = true;
    private boolean fillVertical;

    /**
     * Where the tabs are shown.
     */
    public enum TabPlacement {
        TOP("Top"),
        LEFT("Left"),
        BOTTOM("Bottom"),
        RIGHT("Right");

        /**
         * Display text returned by toString; LEFT shows as "Left", while name() still gives
         * "LEFT".
         */
        private final String description;

        TabPlacement(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            // Gives the capitalized display text instead of the constant name.
            return description;
        }
    }

    /**
     * What is done when the tabs do not fit in one line.
     */
    public enum TabLayoutPolicy {
        WRAP("Wrap"),
        SCROLL("Scroll");

        /**
         * Display text returned by toString; SCROLL shows as "Scroll".
         */
        private final String description;

        TabLayoutPolicy(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    @Override
    public GroupType getGroupType() {
        // The pane reports TABBED_PANE, while each tab reports SINGLE_TAB.
        return GroupType.TABBED_PANE;
    }

    public TabPlacement getTabPlacement() {
        return tabPlacement;
    }

    public void setTabPlacement(TabPlacement tabPlacement) {
        this.tabPlacement = tabPlacement;
    }

    public TabLayoutPolicy getTabLayoutPolicy() {
        return tabLayoutPolicy;
    }

    public void setTabLayoutPolicy(TabLayoutPolicy tabLayoutPolicy) {
        this.tabLayoutPolicy = tabLayoutPolicy;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
