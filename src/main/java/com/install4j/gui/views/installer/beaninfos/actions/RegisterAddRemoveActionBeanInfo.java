/*
 * Describes the action that registers an Add/Remove item, with two properties: an item name and an
 * optional icon file limited to the extensions in ICON_EXTENSIONS. The class is both validator and
 * initializer. initializeBean fills a default item name from compiler variables, and validateBean
 * requires that the item name is not empty, so a bean that keeps that default passes.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;

public class RegisterAddRemoveActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {

    /**
     * Extensions are given without a leading dot and go to the icon's file descriptor together
     * with the filter label "Icon files".
     */
    public static final String[] ICON_EXTENSIONS = {"ico"};

    private static final String ITEM_NAME_PROPERTY = "itemName";
    private static final String ICON_PROPERTY = "icon";

    public RegisterAddRemoveActionBeanInfo() {
        super("Register Add/Remove item",
                "Register an Add/Remove item in the Windows software registry. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", false, true, null, RegisterAddRemoveAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(ITEM_NAME_PROPERTY, getBeanClass(),
                "Item name", "The name of the item that is displayed in the Windows software registry."));
        addPropertyDescriptor(FilePropertyDescriptor.create(ICON_PROPERTY, getBeanClass(),
                "Icon", "An optional icon file (*.ico).", FileSelectionMode.FILES_ONLY, ICON_EXTENSIONS, "Icon files"));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Unlike the text-file bean infos, no inherited validation is called here; only the item
        // name is checked.
        checkNotEmpty(ITEM_NAME_PROPERTY, bean);
    }

    /**
     * The cast is unchecked, so this must only receive RegisterAddRemoveAction beans. The default
     * joins the full-name and version compiler variables with a single space.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((RegisterAddRemoveAction)bean).setItemName("${compiler:sys.fullName} ${compiler:sys.version}");
    }
}
