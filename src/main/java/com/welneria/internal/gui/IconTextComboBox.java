/*
 * Combo box whose preferred height is fixed to one of two values measured once at class load, one
 * for a box showing a 16x16 icon and one for a single line of text, chosen by the display mode.
 */
package com.welneria.internal.gui;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class IconTextComboBox<E> extends JComboBox<E> {
    private static final int ICON_HEIGHT;
    private static final int TEXT_HEIGHT;

    static {
        // Throwaway boxes with a prototype value yield the height the current look and feel gives
        // each kind of content.
        JComboBox<Object> temp = new JComboBox<Object>();
        temp.setPrototypeDisplayValue(new BlankIcon(16,16));
        ICON_HEIGHT = (int) temp.getPreferredSize().getHeight();
        temp = new JComboBox<Object>();
        temp.setPrototypeDisplayValue(" ");
        TEXT_HEIGHT = (int) temp.getPreferredSize().getHeight();
    }

    private DisplayMode displayMode;
    
    public IconTextComboBox(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public IconTextComboBox(E items[], DisplayMode displayMode) {
        super(items);
        this.displayMode = displayMode;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = this.displayMode == DisplayMode.ICON ? ICON_HEIGHT : TEXT_HEIGHT;
        return size;
    }

    public static enum DisplayMode {
        ICON, TEXT
    }
}
