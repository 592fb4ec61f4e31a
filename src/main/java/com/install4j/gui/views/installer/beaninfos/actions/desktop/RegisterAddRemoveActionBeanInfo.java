/*
 * Describes the Windows Add/Remove registration action to the installer editor. The constructor
 * registers the item name, an icon source choice, and an icon file whose visibility is tied to the
 * icon source through bindIconSourceVisibility. As a BeanInitializer it fills in a new bean's item
 * name from compiler variables, and as a BeanValidator it requires that name to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.desktop.IconSource;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;

@InheritedBeanInfo
public class RegisterAddRemoveActionBeanInfo extends SystemActionBeanInfo implements BeanInitializer, BeanValidator {

    private static final String ITEM_NAME_PROPERTY = "itemName";
    private static final String ICON_PROPERTY = "icon";
    /**
     * Also serves as the parent property of the icon file descriptor, so it must match the
     * iconSource bean property.
     */
    private static final String ICON_SOURCE_PROPERTY = "iconSource";

    public RegisterAddRemoveActionBeanInfo() {
        super("Register Add/Remove item", "Register an Add/Remove item in the Windows software registry. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", false, true, null, RegisterAddRemoveAction.class);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ITEM_NAME_PROPERTY, getBeanClass(), "Item name", "The name of the item that is displayed in the Windows software registry."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ICON_SOURCE_PROPERTY, getBeanClass(), "Icon source", "The source of the icon in in Windows software registry. You can use the icon of the installer or specify a custom .ico file."));
        // The icon file is shown only while iconSource equals IconSource.CUSTOM; with any other
        // source the file setting is hidden.
        addPropertyDescriptor(bindIconSourceVisibility(IconSource.CUSTOM, FilePropertyDescriptor.create(ICON_PROPERTY, getBeanClass(), "Icon file", "An optional icon file (*.ico).",
                FileSelectionMode.FILES_ONLY, CommonProperties.iconFileExtensions, "Image files")));
    }

    /**
     * Links the descriptor to the iconSource property and returns it, so the call can be nested
     * inside addPropertyDescriptor. The discriminator compares by identity, which works for enum
     * constants: a current value of CUSTOM against iconSource CUSTOM gives true, and any other
     * value or null gives false.
     */
    private Install4JPropertyDescriptor bindIconSourceVisibility(IconSource iconSource, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(ICON_SOURCE_PROPERTY);
        propertyDescriptor.setVisibilityDiscriminator((bean, o) -> o == iconSource);
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(ITEM_NAME_PROPERTY, bean);
    }

    @Override
    public void initializeBean(Bean bean) {
        RegisterAddRemoveAction action = (RegisterAddRemoveAction) bean;
        action.setItemName("${compiler:sys.fullName} ${compiler:sys.version}");
    }
}
