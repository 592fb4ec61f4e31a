/*
 * Builds a JButton that shows the configured text and the icon loaded from the optional icon file.
 * The trigger settings come from the parent.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A button.
 */
public class ButtonComponent extends ActionComponent {

    /**
     * Empty by default, so unless text is set the button shows only what the icon provides.
     */
    private String buttonText = "";
    private ExternalFile buttonIconFile;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }

    @Override
    public JComponent createCenterComponent() {
        return new JButton(buttonText, loadIcon(buttonIconFile));
    }
}
