/*
 * Describes the editor properties shared by actions that grant Windows access rights: a trustee
 * group, an optional SID or account name, and four rights flags. Subclasses pass their texts and
 * bean class up, add the properties for the object being secured, and then call
 * addRightsPropertyDescriptors, because the constructor adds no descriptors itself. The chosen
 * trustee controls whether the SID field is visible and whether validation requires it.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractAddWindowsRightsAction;
import com.install4j.runtime.beans.actions.files.WindowsGroup;

public abstract class AbstractAddWindowsRightsActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_GROUP = "group";
    private static final String PROPERTY_SID_OR_ACCOUNT_NAME = "sidOrAccountName";

    protected AbstractAddWindowsRightsActionBeanInfo(final String name, @Localized final String description, final String category, final Class<? extends AbstractAddWindowsRightsAction> beanClass) {
        // true, false and null fill the slots that AbstractExtractArchiveActionBeanInfo fills from
        // its implicitlyShown, dumpInternalVariables and sortKey parameters.
        super(name, description, category, true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * The constructor does not call this. Both shown subclasses call it last in their own
     * constructors, after their target property. The SID field is the only one added here that is
     * not placed in the Rights category.
     */
    protected final void addRightsPropertyDescriptors() {
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create(PROPERTY_GROUP, getBeanClass(), "Trustee", "The trustee for which the access right should be granted.")));
        addPropertyDescriptor(applySidOrAccountNameVisibility(Install4JPropertyDescriptor.create(PROPERTY_SID_OR_ACCOUNT_NAME, getBeanClass(), "SID or Account Name", "The SID in String form or the account name for which the access right should be granted.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("read", getBeanClass(), "Read", "The right to read the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("write", getBeanClass(), "Write", "The right to write to the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("execute", getBeanClass(), "Execute", "The right to execute the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("all", getBeanClass(), "All", "All available rights.")));
    }

    private Install4JPropertyDescriptor applySidOrAccountNameVisibility(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_GROUP);
        // The lambda casts value to WindowsGroup, so it relies on being passed the group
        // property's value. It shows the field only for SID_OR_ACCOUNT_NAME.
        descriptor.setVisibilityDiscriminator((bean, value) -> ((WindowsGroup) value) == WindowsGroup.SID_OR_ACCOUNT_NAME);
        return descriptor;
    }

    private static Install4JPropertyDescriptor setRightsCategory(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Rights");
        return descriptor;
    }

    /**
     * The class does not implement BeanValidator itself; the subclasses that do reach this through
     * super.validateBean. For any other group choice, an empty SID or account name is accepted.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        if (getPropertyValue(PROPERTY_GROUP, bean) == WindowsGroup.SID_OR_ACCOUNT_NAME) {
            checkNotEmpty(PROPERTY_SID_OR_ACCOUNT_NAME, bean);
        }
    }
}
