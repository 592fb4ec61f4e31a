/*
 * Serves form components at design time. Every lookup walks the editor's current config tree.
 * getRootConfigs refreshes the editor rows and converts them to configs on each call, so the
 * answers follow unsaved edits. Runtime-only operations are empty or return fixed values:
 * isDesignTime is true, there are no form variables and text passes through replaceFormVariables
 * unchanged. Change listeners are held weakly and are notified through fireChangeEvent.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormEnvironmentImpl implements FormEnvironment {
    private FormComponentsEditor screenContext;

    /**
     * Used as a weak set with null values; a listener referenced only from here can be collected,
     * so callers must keep their own reference.
     */
    private WeakHashMap<ChangeListener, Object> changeListeners = new WeakHashMap<>();

    public FormEnvironmentImpl(FormComponentsEditor screenContext) {
        this.screenContext = screenContext;
    }

    public FormComponent[] getFormComponents() {
        // A null type means every form component, with FormComponent as the array type.
        return getFormComponents(null);
    }

    @Override
    public List<?> getFormComponentTree() {
        return LayoutGroupImpl.createChildren(getRootConfigs());
    }

    @Override
    public String getId(FormComponent formComponent) {
        // Matches by identity and returns the first hit in tree order, or null when the component
        // is not in the tree.
        for (FormComponentItem config : getComponentConfigs()) {
            if (config.getFormComponent() == formComponent) {
                return config.getId();
            }
        }
        return null;
    }

    @Override
    public FormComponent getFormComponentById(String id) {
        for (FormComponentItem config : getComponentConfigs()) {
            // Either the id or the displayed id matches; the first config in tree order wins.
            if (config.getId().equals(id) || config.getDisplayedId().equals(id)) {
                return config.getFormComponent();
            }
        }
        return null;
    }

    public <T> T[] getFormComponents(Class<T> type) {
        List<FormComponentItem> componentConfigs = findComponentConfigs(type);
        // Beans are instantiated as needed; the array's component type is the requested class, or
        // FormComponent when the type is null.
        return componentConfigs.stream().map(FormComponentItem::getOrInstantiateBean).toArray(i -> (T[]) Array.newInstance(type == null ? FormComponent.class : type, i));
    }

    public <T> T getFirstFormComponent(Class<T> type) throws NotSupportedInElevationException {
        List<FormComponentItem> componentConfigs = findComponentConfigs(type);
        // Returns only the first match in tree order, or null when nothing matches.
        return (T) componentConfigs.stream().findFirst().map(FormComponentItem::getOrInstantiateBean).map(type::cast).orElse(null);
    }

    @Override
    public LayoutGroup getLayoutGroupById(String id) {
        // The whole tree is rebuilt on each call before searching by id.
        return LayoutGroupImpl.findLayoutGroupById(id, getFormComponentTree());
    }

    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        // Design time has no component tuples, so this always returns null.
        return null;
    }

    public void scrollComponentToVisible(FormComponent formComponent) {
    }

    public boolean isDesignTime() {
        return true;
    }

    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.put(changeListener, null);
    }

    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    @Override
    public String getDesignTimeName(FormComponent formComponent) {
        for (FormComponentItem config : getComponentConfigs()) {
            if (config.getFormComponent() == formComponent) {
                // The design-time name is the config's own toString.
                return config.toString();
            }
        }
        return null;
    }

    @Override
    public String getDesignTimeName(LayoutGroup layoutGroup) {
        // Only LayoutGroupImpl instances are accepted, because of the cast.
        return ((LayoutGroupImpl) layoutGroup).getGroupProvider().toString();
    }

    @Override
    public Screen getScreen() {
        // The root bean of the item currently selected in the dialog's list view; null when that
        // bean is not a Screen.
        Bean rootBean = screenContext.getDialog().createListView().getCurrentItem().getOrInstantiateBean();
        return rootBean instanceof Screen ? (Screen) rootBean : null;
    }

    public void resetFormComponents() {
    }

    public void reinitializeFormComponents() {
    }

    public boolean saveFormComponents() {
        return true;
    }

    public void makeParentGroupVisible(FormComponent formComponent) {
    }

    public void bindTextWithVariables(String s, JComponent jComponent) {
    }

    public void setFormVariable(String s, Object o) {
    }

    public Object getFormVariable(String s) {
        return null;
    }

    public Set<String> getFormVariableNames() {
        return Collections.emptySet();
    }

    public String replaceFormVariables(String input, ReplacementMode mode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor) {
        return input;
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean handleConsole(Console console) {
        return false;
    }

    public void fireChangeEvent() {
        ChangeEvent changeEvent = new ChangeEvent(this);
        for (ChangeListener changeListener : changeListeners.keySet()) {
            changeListener.stateChanged(changeEvent);
        }
    }

    private List<FormComponentItem> getComponentConfigs() {
        return findComponentConfigs(null);
    }

    private List<FormComponentItem> findComponentConfigs(Class<?> type) {
        List<FormComponentItem> configs = new ArrayList<>();
        collectComponents(getRootConfigs(), configs, type);
        return configs;
    }

    private List<BeanConfig> getRootConfigs() {
        // Rows are refreshed before the child rows are read so the configs reflect the latest
        // edits.
        screenContext.refreshRows();
        return screenContext.toFeatures(screenContext.getSettings().getChildRows());
    }

    private void collectComponents(List<BeanConfig> configs, List<FormComponentItem> componentConfigs, Class<?> type) {
        for (BeanConfig config : configs) {
            // The class must match exactly, so subclasses are not included, and filtering
            // instantiates each bean it tests. A matching item is not searched further, while a
            // non-matching item that is also a container is descended into.
            if (config instanceof FormComponentItem && (type == null || ((FormComponentItem) config).getOrInstantiateBean().getClass() == type)) {
                componentConfigs.add((FormComponentItem) config);
            } else if (config instanceof BeanContainer) {
                collectComponents(((BeanContainer) config).getBeanConfigs(), componentConfigs, type);
            }
        }
    }
}
