package com.install4j.runtime.beans.formcomponents;

/**
 * A control that switches between the light and the dark look and feel.
 */
public class DarkModeSwitcherComponent extends SystemFormComponent {

    private boolean iconOnly;

    public boolean isIconOnly() {
        return iconOnly;
    }

    public void setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
    }
}
