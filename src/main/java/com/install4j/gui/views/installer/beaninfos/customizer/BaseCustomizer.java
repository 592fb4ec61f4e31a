/*
 * Base for bean customizers shown as tabbed panes. setParentWindow runs the setup: it stores the
 * frame, calls initComponents, initView and initListeners in that order, and only then creates a
 * private PropertyChangeSupport. Listeners registered before that point go to the component's own
 * Swing support; those registered later go to the private one. stopEditing hands control to the
 * subclass's applyChanges.
 */
package com.install4j.gui.views.installer.beaninfos.customizer;

import com.welneria.internal.gui.TabbedPane;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.config.ConfigReportWriter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import java.awt.Window;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class BaseCustomizer extends TabbedPane implements CustomizerCallback, ConfigReportWriter.ContextAware, Customizer {
    /**
     * The cast in setParentWindow means the parent window must be a ProjectFrame.
     */
    private ProjectFrame parentFrame;
    /**
     * Stays null until setParentWindow finishes, so getChangeSupport returns null before that
     * point.
     */
    private PropertyChangeSupport changeSupport;
    private WizardState component;

    protected abstract void applyChanges();

    /**
     * Subclasses build their widgets in initComponents and lay them out in initView, so the order
     * of these three calls matters.
     */
    @Override
    public void setParentWindow(Window parent) {
        this.parentFrame = (ProjectFrame) parent;
        initComponents();
        initView();
        initListeners();

        changeSupport = new PropertyChangeSupport(this);
    }

    @Override
    public void setComponent(WizardState component) {
        this.component = component;
    }

    /**
     * The report context is stored as the component, so the two setters share one field.
     */
    @Override
    public void setContext(WizardState context) {
        setComponent(context);
    }

    public WizardState getComponent() {
        return component;
    }

    /**
     * Called when editing ends; the subclass copies widget state back into its bean here.
     */
    @Override
    public void stopEditing() {
        applyChanges();
    }

    /**
     * Chooses a target by whether changeSupport exists yet, so a listener stays with the support
     * it was added to only if removal happens in the same phase.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            super.addPropertyChangeListener(listener);
        } else {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            super.removePropertyChangeListener(listener);
        } else {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    public ProjectFrame getParentFrame() {
        return parentFrame;
    }

    protected PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    protected void initComponents() {

    }

    /**
     * A null background makes Swing take the background from the parent container.
     */
    protected void initView() {
        setBackground(null);
    }

    protected void initListeners() {

    }

    /**
     * Pairs the text field with a variable button bound to parentFrame, so this is valid only
     * after setParentWindow.
     */
    public JComponent createFieldEditor(JTextField editField) {
        return TextFieldVariableButton.create(editField, parentFrame);
    }
}
