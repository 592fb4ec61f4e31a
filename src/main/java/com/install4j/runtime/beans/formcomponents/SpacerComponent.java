package com.install4j.runtime.beans.formcomponents;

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
}
