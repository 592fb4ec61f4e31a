package com.install4j.runtime.beans.formcomponents;

/**
 * A horizontal separator with an optional title.
 */
public class SeparatorComponent extends AbstractLabelWithIconComponent {

    private boolean specialTitleFont = true;
    private boolean enabledTitleText;

    public boolean isSpecialTitleFont() {
        return specialTitleFont;
    }

    public void setSpecialTitleFont(boolean specialTitleFont) {
        this.specialTitleFont = specialTitleFont;
    }

    public boolean isEnabledTitleText() {
        return enabledTitleText;
    }

    public void setEnabledTitleText(boolean enabledTitleText) {
        this.enabledTitleText = enabledTitleText;
    }
}
