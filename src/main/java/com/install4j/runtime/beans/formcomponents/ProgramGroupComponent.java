package com.install4j.runtime.beans.formcomponents;

/**
 * The chooser of the program group of the start menu.
 */
public class ProgramGroupComponent extends SystemFormComponent {

    private boolean fillVertical = true;

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
