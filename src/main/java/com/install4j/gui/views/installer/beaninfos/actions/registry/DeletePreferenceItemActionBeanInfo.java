/*
 * Describes the editable properties of the action that deletes a preference node or key. These are
 * the package name, the key, which preference root to use, and an only-if-empty flag. The
 * constructor registers each one with its editor label and help text, and only the package-name
 * help gets the escape notice. Validation accepts the bean when at least one of package name and
 * key is filled in.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.DeletePreferenceItemAction;

@InheritedBeanInfo
public class DeletePreferenceItemActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    /**
     * These strings name the properties both in the descriptors and in the emptiness checks, so
     * keeping them in one constant keeps the two in step.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_PREFERENCE_DELETE_TYPE = "preferenceDeleteType";
    private static final String PROPERTY_ONLY_IF_EMPTY = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super("Delete a node or key in the Java preference store", "Delete an entire package node or a key-value pair in the Java preference store.", DeletePreferenceItemAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(), "Package name", "The name of the package node in the preference store that should be deleted or contains the key-value pair to be deleted. The action does not return an error if this package node does not exist." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(), "Key", "The key that should be deleted. If you leave this empty, the entire package node will be deleted instead. The action does not return an error if this key does not exist."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_DELETE_TYPE, getBeanClass(), "Preference root", "If you want to delete the node or key-value pair for the current user, all users, or both."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_EMPTY, getBeanClass(), "Only if empty", "If a node should only be deleted when it contains no sub-nodes or keys."));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // Only the case where both fields are empty fails. Package "com.example" with key ""
        // passes, package "" with key "lastDir" passes, and "" with "" throws.
        if (isEmpty(PROPERTY_KEY, bean) && isEmpty(PROPERTY_PACKAGE_NAME, bean)) {
            throw new BeanValidationException("Package name and key cannot both be empty.");
        }
    }
}
