package com.install4j.runtime.beans.formcomponents;

/**
 * The license agreement, with the choice to accept or decline it.
 */
public class LicenseComponent extends SystemFormComponent {

    private boolean fillVertical = true;

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
