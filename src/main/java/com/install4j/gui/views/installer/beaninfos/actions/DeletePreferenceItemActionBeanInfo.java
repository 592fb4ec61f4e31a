/*
 * Describes the action that deletes a node, or a key-value pair, from the Java preference store.
 * The constructor declares the package name, the key, which preference roots to use and an
 * only-if-empty flag. It registers PreferenceDeleteType as an enum type and sets Java 1.4 as the
 * minimum version. validateBean accepts the bean whenever at least one of package name and key is
 * set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.registry.DeletePreferenceItemAction;
import com.install4j.runtime.beans.actions.registry.PreferenceDeleteType;

public class DeletePreferenceItemActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String packageNameProperty = "packageName";
    private static final String keyProperty = "key";
    private static final String preferenceDeleteTypeProperty = "preferenceDeleteType";
    private static final String onlyIfEmptyProperty = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super("Delete a node or key in the Java preference store",
                "Delete an entire package node or a key-value pair in the Java preference store.",
                "Registry modifications", true, false, null, DeletePreferenceItemAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(packageNameProperty, getBeanClass(), "Package name", "The name of the package node in the preference store that should be deleted or contains the key-value pair to be deleted. The action does not return an error if this package node does not exist."));
        // An empty key means the whole package node is deleted, so key and package name together
        // select the target.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(keyProperty, getBeanClass(), "Key", "The key that should be deleted. If you leave this empty, the entire package node will be deleted instead. The action does not return an error if this key does not exist."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(preferenceDeleteTypeProperty, getBeanClass(), "Preference root", "If you want to delete the node or key-value pair for the current user, all users, or both."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(onlyIfEmptyProperty, getBeanClass(), "Only if empty", "If a node should only be deleted when it contains no sub-nodes or keys."));
        // registerEnumTypes is given the enum class behind the preferenceDeleteType property,
        // which chooses current user, all users, or both.
        ActionPropertyHelper.registerEnumTypes(new Class<?>[] {PreferenceDeleteType.class}, this);
        // The Java preference store, java.util.prefs, first appeared in Java 1.4, so that is the
        // lowest version this action can run on.
        setMinimumJavaVersion("1.4");
    }

    /**
     * Uses isEmpty rather than checkNotEmpty because neither property is required on its own.
     * Package "a" with an empty key passes, an empty package with key "k" passes, and only both
     * empty throws.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        if (isEmpty(keyProperty, bean) && isEmpty(packageNameProperty, bean)) {
            throw new BeanValidationException("Package name and key cannot both be empty.");
        }
    }
}
