/*
 * Declares what a form offers its form components and their scripts. It provides lookup of
 * components and layout groups by id or type, and the Swing components each form component
 * created. It also supports design-time naming and change listeners, form-wide variables with text
 * replacement, and steps to reset, reinitialize and save all components.
 */
package com.install4j.api.formcomponents;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * What a form offers to its form components and to their scripts.
 */
public interface FormEnvironment {

    FormComponent[] getFormComponents();

    /**
     * The form components and layout groups in their nesting.
     */
    List<?> getFormComponentTree();

    String getId(FormComponent formComponent);

    FormComponent getFormComponentById(String id);

    <T> T[] getFormComponents(Class<T> type);

    <T> T getFirstFormComponent(Class<T> type) throws NotSupportedInElevationException;

    LayoutGroup getLayoutGroupById(String id);

    /**
     * Either component of the returned tuple may be null, as for a form component without a
     * leading label.
     */
    ComponentTuple getComponentTuple(FormComponent formComponent);

    void scrollComponentToVisible(FormComponent formComponent);

    void makeParentGroupVisible(FormComponent formComponent);

    /**
     * Whether the form is shown in the IDE rather than in an installer.
     */
    boolean isDesignTime();

    void addDesignTimeChangeListener(ChangeListener changeListener);

    void removeDesignTimeChangeListener(ChangeListener changeListener);

    String getDesignTimeName(FormComponent formComponent);

    String getDesignTimeName(LayoutGroup layoutGroup);

    Screen getScreen();

    void resetFormComponents();

    void reinitializeFormComponents();

    boolean saveFormComponents();

    void bindTextWithVariables(String text, JComponent component);

    void setFormVariable(String variableName, Object value);

    Object getFormVariable(String variableName);

    Set<String> getFormVariableNames();

    /**
     * The mode selects plain, XML or HTML insertion of values, and the descriptor selects error,
     * empty or ignore for variables that are not defined.
     */
    String replaceFormVariables(String input, ReplacementMode mode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor);

    boolean isInitialized();

    boolean handleConsole(Console console);
}
