package com.install4j.api.screens;

import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JPanel;

/**
 * A screen or style whose content is a panel of form components.
 */
public interface FormPanelContainer {

    void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment);

    /**
     * Whether the form panel is wrapped in a scroll pane.
     */
    boolean isScrollFormPanel();
}
