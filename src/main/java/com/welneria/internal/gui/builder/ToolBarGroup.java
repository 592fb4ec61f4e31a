/*
 * Holds the settings for one labelled toolbar group: label text, an optional color, a collapsible
 * flag and a tooltip. Setters return the same instance so they can be chained after construction,
 * and the no-argument constructor gives an empty label. GroupToolBar reads the label text and
 * tooltip when it builds a group label.
 */
package com.welneria.internal.gui.builder;

import java.awt.Color;

import com.welneria.internal.annotations.Localized;

import org.jetbrains.annotations.Nls;

public class ToolBarGroup {
    private String labelText;
    private Color color;
    private boolean collapsible;

    @Localized
    private String tooltip;

    public ToolBarGroup(@Nls String labelText) {
        this.labelText = labelText;
    }

    public ToolBarGroup() {
        this("");
    }

    public ToolBarGroup setColor(Color color) {
        this.color = color;
        return this;
    }

    public String getLabelText() {
        return labelText;
    }

    public Color getColor() {
        return color;
    }

    public ToolBarGroup setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        return this;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public ToolBarGroup setTooltip(@Localized @Nls String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Localized
    public String getTooltip() {
        return tooltip;
    }
}
