/*
 * Supplies shared helpers for subclasses that act on beans shown in a BeanTreePanel, each one
 * forwarding to that panel. The subclass picks a config for a parent bean in resolveConfig and
 * decides in accepts whether it applies; findMatching runs that check through the panel's bean
 * context. The other helpers load action or screen classes by name through the project's runtime
 * class loader, add beans, links or rows to the tree, and read display names and settings.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;

import java.awt.Window;
import java.beans.IntrospectionException;
import java.beans.Introspector;

public abstract class BeanActionHelper<T extends BeanConfig> {
    private BeanTreePanel owner;

    protected BeanActionHelper(BeanTreePanel owner) {
        this.owner = owner;
    }

    /**
     * Gives the candidate config for the given parent bean; findMatching calls it outside the bean
     * context and only then runs accepts.
     */
    protected abstract T resolveConfig(Bean parent);

    protected abstract boolean accepts(T config, ExpandableRowHolder expandableRowHolder);

    /**
     * Returns the resolved config when accepts approves it, otherwise null; the check runs inside
     * the panel's callInBeanContext for the parent's class, and the unchecked cast to T relies on
     * the callback returning only the resolved config or null.
     */
    public T findMatching(Bean parent, ExpandableRowHolder expandableRowHolder) {
        T treeConfig = resolveConfig(parent);
        return (T) owner.callInBeanContext(() -> {
            if (accepts(treeConfig, expandableRowHolder)) {
                return treeConfig;
            }
            return null;
        }, parent.getClass());
    }

    protected ProjectConfig getSettings() {
        return owner.getFrame().initWindow();
    }

    protected boolean isEnabledFor(Class<? extends Bean> beanClass) {
        return owner.isCreating(beanClass);
    }

    protected BeanTreePanel getHost() {
        return owner;
    }

    protected String getDisplayName3(BeanConfig conf) {
        return conf.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    protected String getBeanDisplayName(Class<? extends Bean> beanClass) throws IntrospectionException {
        return Introspector.getBeanInfo(beanClass).getBeanDescriptor().getDisplayName();
    }

    protected Window getParentWindow() {
        return owner.getOwnerWindow();
    }

    protected ConfigSettings getConfig() {
        return owner.getProjectConfig();
    }

    protected ApplicationType getInstallerSettings() {
        return getHost().getSelectedSectionType();
    }

    protected void addAction(Class<? extends Action> actionClass, PropertyRow row) {
        getHost().addBean(actionClass, row);
    }

    protected PropertyRow findScreenConfig(Class<? extends Screen> screenClass) {
        BeanTreePanel host = getHost();
        return host.addBean(screenClass, host.getRootRow(ItemKind.SCREEN));
    }

    /**
     * Wraps the bean in a LinkConfig under the project root with an empty string as its third
     * argument, then adds it to the panel at the given row with the flag set to true.
     */
    protected void addEntry(BeanConfig bean, PropertyRow row) {
        getHost().addItem(new LinkConfig(getConfig().getRoot(), bean, ""), true, row);
    }

    /**
     * Returns null, after printing the stack trace, when the class cannot be found; a class that
     * loads but does not implement Action makes asSubclass throw ClassCastException, which is not
     * caught here.
     */
    protected Class<? extends Action> loadAction(String className) {
        Class<? extends Action> actionClass;
        try {
            actionClass = loadClass(className).asSubclass(Action.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            actionClass = null;
        }
        return actionClass;
    }

    /**
     * Adds a paragraph to a message being built, opening with two line breaks so it sits apart
     * from the text before it.
     */
    protected void appendScreenNote(StringBuilder message, String screenClassName) {
        message.append("\n\nNote: The \"");
        message.append(screenClassName);
        message.append("\" screen is currently not in the screen sequence,\nit will be added automatically.");
    }

    /**
     * Same as loadAction but for Screen: null when the class is missing, ClassCastException when
     * it is not a Screen.
     */
    protected Class<? extends Screen> loadScreen(String className) {
        Class<? extends Screen> screenClass;
        try {
            screenClass = loadClass(className).asSubclass(Screen.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            screenClass = null;
        }
        return screenClass;
    }

    protected PropertyRow findBeanConfig(Class<? extends Bean> actionClass) {
        return getHost().findRowForBean(actionClass);
    }

    /**
     * Loads and initializes the class through the project's runtime class loader, so classes from
     * the project's own code can be found by name.
     */
    private Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, owner.getProjectConfig().getCustomCodeConfig().getRuntimeClassLoader());
    }
}
