package com.install4j.api.beaninfo;

import com.install4j.gui.WizardState;

import java.awt.Window;

/**
 * Implemented by bean customizers that need their parent window, have edits to finish and add
 * rows to the project report.
 */
public interface CustomizerCallback {

    void setParentWindow(Window parentWindow);

    void setComponent(WizardState component);

    void stopEditing();

    ProjectReportProperty[] getProjectReportProperties();
}
