/*
 * Base Swing panel for property customizers that holds the edited value, its owning bean, the
 * parent frame and the wizard callback, and tracks whether the user changed anything. The host
 * hands over the value through setValue, which clears the dirty flag, and the parent window
 * through setParentWindow, which then builds the UI through three hooks in a fixed order.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigReportWriter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class PropertyEditorPanel extends JPanel implements PropertyCustomizer, ConfigReportWriter.ContextAware {
    private ProjectFrame parentWindow;
    private WizardState callback;
    private boolean dirty;
    private Object value;
    private Bean bean;

    protected void createTable() {
    }

    protected void buildLayout() {
    }

    protected void afterLayout() {
    }

    @Override
    public void setParentWindow(Window parentWindow) {
        // The cast throws ClassCastException unless the window is a ProjectFrame; it is stored
        // before the hooks run so that they can use getParentWindow.
        this.parentWindow = (ProjectFrame) parentWindow;
        createTable();
        buildLayout();
        afterLayout();
    }

    @Override
    public boolean isModified() {
        return dirty;
    }

    public void cancel() {
    }

    @Override
    public void setValue(Object value, Bean bean) {
        this.value = value;
        this.bean = bean;
        // A newly supplied value counts as unmodified until a subclass calls modified().
        this.dirty = false;
    }

    protected Bean getBean() {
        return bean;
    }

    public void modified() {
        dirty = true;
    }

    public ProjectFrame getParentWindow() {
        return parentWindow;
    }

    public WizardState getCallback() {
        return callback;
    }

    @Override
    public void setCallback(WizardState callback) {
        this.callback = callback;
    }

    @Override
    public void setContext(WizardState context) {
        // The report context and the callback share one field, so either setter replaces what the
        // other set.
        setCallback(context);
    }

    protected JComponent wrapTextField(JTextField textField) {
        return TextFieldVariableButton.create(textField, parentWindow);
    }

    protected Object getValue() {
        return value;
    }
}
