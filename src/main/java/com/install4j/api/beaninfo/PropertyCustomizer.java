package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;
import com.install4j.gui.WizardState;

import java.awt.Window;

/**
 * A component that edits the value of a property in a dialog.
 */
public interface PropertyCustomizer {

    void setParentWindow(Window parentWindow);

    void setCallback(WizardState callback);

    void setValue(Object value, Bean bean);

    boolean isModified();

    boolean ok();
}
