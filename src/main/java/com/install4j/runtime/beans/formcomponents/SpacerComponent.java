package com.install4j.runtime.beans.formcomponents;

import java.awt.Dimension;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Empty vertical space of a fixed height.
 */
public class SpacerComponent extends SystemFormComponent {

    private int height = 10;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Empty space of the configured height.
     */
    @Override
    public JComponent createCenterComponent() {
        Dimension size = new Dimension(0, height);
        return new Box.Filler(size, size, size);
    }
}
