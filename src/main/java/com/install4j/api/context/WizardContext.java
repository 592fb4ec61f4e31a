package com.install4j.api.context;

import com.install4j.api.styles.StyleManager;

/**
 * Controls the wizard in which the screens of an installer or uninstaller are shown.
 */
public interface WizardContext {

    void setControlButtonVisible(ControlButtonType buttonType, boolean visible);

    void setControlButtonEnabled(ControlButtonType buttonType, boolean enabled);

    void setControlButtonText(ControlButtonType buttonType, String text);

    /**
     * Acts as if the user had pressed the button.
     */
    void pressControlButton(ControlButtonType buttonType);

    StyleManager getStyleManager();
}
