/*
 * Serves a form panel's components by position: a component's index in formComponents picks its
 * id, design-time name and component tuple from the parallel arrays, and lookups by id or type
 * scan those arrays. It also holds form variables, replaces references to them in strings, and
 * re-renders every text bound to a component whenever a variable is set. The form can be left only
 * when each tuple's left and center input verifiers accept. Tree, layout-group, activation and
 * initialization calls are passed on to the form panel.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * The form environment of a form panel. The form components, their ids, their design-time names,
 * their component tuples and their providers are given in the same order.
 */
public class FormEnvironmentImpl implements FormEnvironment {

    /**
     * A reference is this prefix, a variable name, then InstallerVariables.VARIABLE_END; the name
     * runs up to the first end marker after the prefix.
     */
    private static final String FORM_VARIABLE_PREFIX = InstallerVariables.VARIABLE_START + "form:";

    private final FormPanel formPanel;
    private final FormComponent[] formComponents;
    private final String[] componentIds;
    private final String[] labels;
    private final ComponentTuple[] tuples;
    /**
     * Raw list kept as given; getSourceProviders hands out this same list object.
     */
    private final List sourceProviders;
    private final boolean designTime;

    /**
     * Listeners are kept in the order they were added; a listener added twice is stored twice, and
     * each removal drops only the first match.
     */
    private final List<ChangeListener> designTimeChangeListeners = new ArrayList<>();
    /**
     * Keeps names in insertion order; setting an existing name replaces its value without moving
     * it.
     */
    private final Map<String, Object> formVariables = new LinkedHashMap<>();
    /**
     * Maps each component to its raw text with unreplaced references; re-rendering walks the
     * components in the order they were first bound.
     */
    private final Map<JComponent, String> boundTexts = new LinkedHashMap<>();

    public FormEnvironmentImpl(FormPanel formPanel, FormComponent[] formComponents, String[] componentIds, String[] labels, ComponentTuple[] tuples, List sourceProviders, boolean designTime) {
        this.formPanel = formPanel;
        this.formComponents = formComponents;
        this.componentIds = componentIds;
        this.labels = labels;
        this.tuples = tuples;
        this.sourceProviders = sourceProviders;
        this.designTime = designTime;
    }

    /**
     * The providers of the form components, in the order of the form components.
     */
    public List getSourceProviders() {
        return sourceProviders;
    }

    @Override
    public FormComponent[] getFormComponents() {
        // The clone is a new array, so callers can't reorder or replace entries here; the
        // components in it are the same objects.
        return formComponents.clone();
    }

    @Override
    public List<?> getFormComponentTree() {
        return formPanel.getFormComponentTree();
    }

    @Override
    public String getId(FormComponent formComponent) {
        int index = indexOf(formComponent);
        // indexOf returns -1 for a component not on this form, which gives null.
        return index < 0 ? null : componentIds[index];
    }

    @Override
    public FormComponent getFormComponentById(String id) {
        // Linear scan in form order; the first matching id wins and no match gives null.
        for (int i = 0; i < componentIds.length; i++) {
            if (componentIds[i].equals(id)) {
                return formComponents[i];
            }
        }
        return null;
    }

    /**
     * The form components that are instances of the type, in form order.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] getFormComponents(Class<T> type) {
        List<T> matches = new ArrayList<>();
        for (FormComponent formComponent : formComponents) {
            if (type.isInstance(formComponent)) {
                matches.add(type.cast(formComponent));
            }
        }
        // Array.newInstance builds an array of the actual runtime type, so the unchecked cast
        // holds; no matches give a zero-length array.
        return matches.toArray((T[])Array.newInstance(type, matches.size()));
    }

    @Override
    public <T> T getFirstFormComponent(Class<T> type) {
        for (FormComponent formComponent : formComponents) {
            if (type.isInstance(formComponent)) {
                return type.cast(formComponent);
            }
        }
        return null;
    }

    @Override
    public LayoutGroup getLayoutGroupById(String id) {
        // Searched in the panel's current component tree, fetched anew on each call.
        return LayoutGroupImpl.findLayoutGroupById(id, getFormComponentTree());
    }

    @Override
    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : tuples[index];
    }

    @Override
    public void scrollComponentToVisible(FormComponent formComponent) {
        JComponent component = getMainComponent(formComponent);
        if (component != null) {
            // The rectangle is in the component's own coordinates and covers all of it, so an
            // enclosing scroll pane tries to bring the whole component into view.
            component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
        }
    }

    /**
     * Selects the tabs that hold the components of the form component, from the innermost tabbed
     * pane outwards.
     */
    @Override
    public void makeParentGroupVisible(FormComponent formComponent) {
        Component child = getMainComponent(formComponent);
        if (child == null) {
            return;
        }
        // Walks up one level at a time, with child always directly inside parent. Example: a field
        // in tab A of an inner pane, which sits in tab B of an outer pane, selects A on the inner
        // pane and then B on the outer one. The walk stops at the form panel or at the top of the
        // hierarchy.
        for (Component parent = child.getParent(); parent != null && child != formPanel; child = parent, parent = parent.getParent()) {
            if (parent instanceof JTabbedPane) {
                ((JTabbedPane)parent).setSelectedComponent(child);
            }
        }
    }

    @Override
    public boolean isDesignTime() {
        return designTime;
    }

    @Override
    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeChangeListeners.add(changeListener);
    }

    @Override
    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeChangeListeners.remove(changeListener);
    }

    @Override
    public String getDesignTimeName(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : labels[index];
    }

    @Override
    public String getDesignTimeName(LayoutGroup layoutGroup) {
        // A LayoutGroup that is not a LayoutGroupImpl causes a ClassCastException; the name is the
        // toString of the group's provider.
        return ((LayoutGroupImpl)layoutGroup).getGroupProvider().toString();
    }

    /**
     * The screen whose form this is, null for the form of a style.
     */
    @Override
    public Screen getScreen() {
        Bean container = formPanel.getContainer();
        return container instanceof Screen ? (Screen)container : null;
    }

    /**
     * The form components get the context and this environment anew and are initialized again.
     */
    @Override
    public void resetFormComponents() {
        // willActivate runs before initializeComponents; reinitializeFormComponents skips it and
        // only initializes again.
        formPanel.willActivate();
        formPanel.initializeComponents();
    }

    @Override
    public void reinitializeFormComponents() {
        formPanel.initializeComponents();
    }

    /**
     * The form can be left when the input verifiers of all components accept their input.
     */
    @Override
    public boolean saveFormComponents() {
        for (ComponentTuple tuple : tuples) {
            // The left component is verified first and, through the short-circuit, the center one
            // is verified only if the left one passes. The first failing tuple ends the loop, so
            // later verifiers don't run. With no tuples, the form can always be left.
            if (!verify(tuple.getLeftComponent()) || !verify(tuple.getCenterComponent())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text, with form variables replaced, is shown in the component now and again whenever a
     * form variable changes.
     */
    @Override
    public void bindTextWithVariables(String text, JComponent component) {
        // Binding the same component again replaces its text; the text is rendered at once, not
        // only on the next variable change.
        boundTexts.put(component, text);
        updateBoundText(component, text);
    }

    @Override
    public void setFormVariable(String variableName, Object value) {
        formVariables.put(variableName, value);
        // Every bound text is re-rendered, not just the ones that mention this variable.
        boundTexts.forEach(this::updateBoundText);
    }

    @Override
    public Object getFormVariable(String variableName) {
        return formVariables.get(variableName);
    }

    @Override
    public Set<String> getFormVariableNames() {
        // The key set is a live view of the map, so later setFormVariable calls show up in it.
        return formVariables.keySet();
    }

    /**
     * Replaces references to form variables. The mode escapes the inserted values for XML or HTML.
     * An undefined variable is an error, becomes empty or is left as it is, as the descriptor says.
     */
    @Override
    public String replaceFormVariables(String input, ReplacementMode mode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor) {
        StringBuilder result = new StringBuilder();
        int position = 0;
        int start;
        // Example: with x set to 5, the text "a", then a reference to x, then "b" gives "a5b".
        // Text between references is copied unchanged.
        while ((start = input.indexOf(FORM_VARIABLE_PREFIX, position)) >= 0) {
            // The search for the end marker starts after the prefix, so the two markers can't
            // overlap.
            int end = input.indexOf(InstallerVariables.VARIABLE_END, start + FORM_VARIABLE_PREFIX.length());
            if (end < 0) {
                // For a reference with no end marker, the loop stops and the rest of the input,
                // prefix included, is appended unchanged below.
                break;
            }
            result.append(input, position, start);
            String name = input.substring(start + FORM_VARIABLE_PREFIX.length(), end);
            if (formVariables.containsKey(name)) {
                // String.valueOf writes a null value as "null".
                result.append(escape(String.valueOf(formVariables.get(name)), mode));
            } else if (variableErrorHandlingDescriptor == VariableErrorHandlingDescriptor.ERROR) {
                throw new IllegalArgumentException("Undefined form variable " + name);
            } else if (variableErrorHandlingDescriptor == VariableErrorHandlingDescriptor.IGNORE) {
                // IGNORE keeps the whole reference, from prefix to end marker, unchanged; any
                // other descriptor but ERROR drops it and inserts nothing.
                result.append(input, start, end + InstallerVariables.VARIABLE_END.length());
            }
            position = end + InstallerVariables.VARIABLE_END.length();
        }
        result.append(input.substring(position));
        return result.toString();
    }

    @Override
    public boolean isInitialized() {
        return formPanel.isInitialized();
    }

    /**
     * A form is passed in the console only if it has no form components to show.
     */
    @Override
    public boolean handleConsole(Console console) {
        // True only when there are zero form components.
        return formComponents.length == 0;
    }

    private int indexOf(FormComponent formComponent) {
        for (int i = 0; i < formComponents.length; i++) {
            // Compares by identity, so an equal but separate instance is not found.
            if (formComponents[i] == formComponent) {
                return i;
            }
        }
        return -1;
    }

    private JComponent getMainComponent(FormComponent formComponent) {
        ComponentTuple tuple = getComponentTuple(formComponent);
        if (tuple == null) {
            return null;
        }
        // Prefers the center component and falls back to the left one; null when the component is
        // not on this form.
        return tuple.getCenterComponent() != null ? tuple.getCenterComponent() : tuple.getLeftComponent();
    }

    private static boolean verify(JComponent component) {
        // A null component, or one with no verifier, always passes.
        InputVerifier inputVerifier = component == null ? null : component.getInputVerifier();
        return inputVerifier == null || inputVerifier.verify(component);
    }

    private void updateBoundText(JComponent component, String text) {
        String replacedText = replaceFormVariables(text, ReplacementMode.PLAIN, VariableErrorHandlingDescriptor.IGNORE);
        // For other component types, the text is stored and re-rendered but never shown.
        if (component instanceof JLabel) {
            ((JLabel)component).setText(replacedText);
        } else if (component instanceof AbstractButton) {
            ((AbstractButton)component).setText(replacedText);
        } else if (component instanceof JTextComponent) {
            ((JTextComponent)component).setText(replacedText);
        }
    }

    private static String escape(String value, ReplacementMode mode) {
        // PLAIN inserts values unchanged; every other mode escapes the five special characters,
        // e.g. "a<b" becomes "a&lt;b".
        if (mode == ReplacementMode.PLAIN) {
            return value;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                // Only XML uses the named entity, so "it's" becomes "it&apos;s"; every other
                // escaping mode gives "it&#39;s".
                case '\'': escaped.append(mode == ReplacementMode.XML ? "&apos;" : "&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
