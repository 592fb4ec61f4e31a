package com.install4j.api.styles;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.context.Context;
import com.install4j.api.context.ControlButtonType;

import javax.swing.JComponent;

/**
 * A style lays out the screens of the wizard: it surrounds their content with decorations and
 * control buttons.
 */
public interface Style extends VisualContainerBean {

    JComponent createComponent();

    void setContext(Context context);

    void setStyleContext(StyleContext styleContext);

    /**
     * Whether the style is used on its own, not nested in another style.
     */
    boolean isStandalone();

    void willActivate();

    void activated();

    void setControlButtonEnabled(ControlButtonType buttonType, boolean enabled);

    void setControlButtonVisible(ControlButtonType buttonType, boolean visible);

    void setControlButtonText(ControlButtonType buttonType, String text);

    void focusControlButton(ControlButtonType buttonType);
}
