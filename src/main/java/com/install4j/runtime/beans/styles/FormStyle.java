/*
 * Lays out a style as a form of form components and forwards the wizard's state into them.
 * setFormPanel supplies the panel that createComponent returns, and null is returned before that
 * call. willActivate puts the screen content into each ContentComponent. For a StyleContextImpl it
 * also puts the title and subtitle into each ScreenTitleComponent. Every control button call
 * applies its state to the StandardControlButtonComponents of the requested type, and does nothing
 * while no form environment is set.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Anchor;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.screens.SystemStyle;

import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A style whose layout is a form of form components. The state of the control buttons is passed
 * on to its standard control button components of the same type.
 */
public class FormStyle extends SystemStyle implements FormPanelContainer, FormEnvironmentContainer {

    /**
     * By default the form fills both directions and is centered; getAnchor merges the two anchors
     * into one value.
     */
    private boolean fillHorizontal = true;
    private Anchor horizontalAnchor = Anchor.CENTER;
    private boolean fillVertical = true;
    private Anchor verticalAnchor = Anchor.CENTER;

    /**
     * These fields are not serialized, so they must be supplied again through setFormPanel before
     * createComponent or any forwarding method can act.
     */
    private transient JPanel formPanel;
    private transient FormEnvironment formEnvironment;

    @Override
    public JComponent createComponent() {
        return formPanel;
    }

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
        this.formEnvironment = formEnvironment;
    }

    @Override
    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    @Override
    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    @Override
    public boolean isScrollFormPanel() {
        return false;
    }

    /**
     * The content components of the form show the content of the screen and the title components
     * its title or subtitle.
     */
    @Override
    public void willActivate() {
        // Both are needed: the components come from the environment and the content comes from the
        // style context. If either is missing, nothing changes.
        if (formEnvironment != null && getStyleContext() != null) {
            for (ContentComponent contentComponent : formEnvironment.getFormComponents(ContentComponent.class)) {
                contentComponent.setContent(getStyleContext().getContentComponent());
            }
            // Title and subtitle are read only through StyleContextImpl, so any other style
            // context leaves the title components untouched.
            if (getStyleContext() instanceof StyleContextImpl) {
                StyleContextImpl styleContext = (StyleContextImpl)getStyleContext();
                for (ScreenTitleComponent titleComponent : formEnvironment.getFormComponents(ScreenTitleComponent.class)) {
                    titleComponent.setScreenTitles(styleContext.getTitle(), styleContext.getSubTitle());
                }
            }
        }
    }

    @Override
    public void setControlButtonEnabled(ControlButtonType buttonType, boolean enabled) {
        // Every matching component is updated, so two Next buttons in one form stay in step; with
        // no matching component, the call does nothing.
        for (StandardControlButtonComponent component : getControlButtonComponents(buttonType)) {
            component.setButtonEnabled(enabled);
        }
    }

    @Override
    public void setControlButtonVisible(ControlButtonType buttonType, boolean visible) {
        for (StandardControlButtonComponent component : getControlButtonComponents(buttonType)) {
            component.setButtonVisible(visible);
        }
    }

    @Override
    public void setControlButtonText(ControlButtonType buttonType, String text) {
        for (StandardControlButtonComponent component : getControlButtonComponents(buttonType)) {
            component.overrideText(text);
        }
    }

    @Override
    public void focusControlButton(ControlButtonType buttonType) {
        for (StandardControlButtonComponent component : getControlButtonComponents(buttonType)) {
            // This only records a request on each component, which keeps it until
            // takeFocusRequest; it does not move focus itself.
            component.requestFocus();
        }
    }

    private StandardControlButtonComponent[] getControlButtonComponents(ControlButtonType buttonType) {
        // Returns an empty array before an environment is set, so each loop above simply runs zero
        // times.
        if (formEnvironment == null) {
            return new StandardControlButtonComponent[0];
        }
        // Keeps only the components whose configured type equals the requested one; for NEXT, for
        // example, only the Next components remain.
        return Arrays.stream(formEnvironment.getFormComponents(StandardControlButtonComponent.class))
                .filter(component -> component.getControlButtonType() == buttonType)
                .toArray(StandardControlButtonComponent[]::new);
    }

    @Override
    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    @Override
    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    @Override
    public Anchor getAnchor() {
        // Maps the two anchors to a 3x3 grid index, row times three plus column, into
        // Anchor.values(). This needs the constants to be declared row by row from the top left.
        // For example, SOUTH with WEST gives row 2, column 0, so index 6. Any vertical value other
        // than NORTH or SOUTH counts as the middle row, and the same holds for columns.
        int row = verticalAnchor == Anchor.NORTH ? 0 : (verticalAnchor == Anchor.SOUTH ? 2 : 1);
        int column = horizontalAnchor == Anchor.WEST ? 0 : (horizontalAnchor == Anchor.EAST ? 2 : 1);
        return Anchor.values()[row * 3 + column];
    }

    public Anchor getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(Anchor horizontalAnchor) {
        this.horizontalAnchor = horizontalAnchor;
    }

    public Anchor getVerticalAnchor() {
        return verticalAnchor;
    }

    public void setVerticalAnchor(Anchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }
}
