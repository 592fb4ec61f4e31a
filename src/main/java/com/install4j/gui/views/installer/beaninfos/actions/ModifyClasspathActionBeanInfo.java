/*
 * Editor metadata for the action that changes a launcher's classpath. It registers the launcher,
 * the classpath entries, and a modification type whose ModifyStringType class is registered with
 * ActionPropertyHelper. validateBean requires a launcher and a non-empty entries value.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.misc.ModifyClasspathAction;
import com.install4j.runtime.beans.actions.misc.ModifyStringType;

public class ModifyClasspathActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String launcherId = "launcherId";
    private static final String entries = "entries";
    private static final String type = "type";

    public ModifyClasspathActionBeanInfo() {
        super("Modify classpath", "Changes the classpath of a launcher by modifying or creating a *.vmoptions file or by changing the Info.plist file. This action will be automatically reverted by the 'Uninstall files' action.",
                "Miscellaneous", true, true, null, ModifyClasspathAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(launcherId, getBeanClass(),
                "Launcher", "The launcher that the classpath should be changed for.",
                "launcher"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(entries, getBeanClass(),
                "Classpath entries", "The classpath entries." + ActionPropertyHelper.getHelpSuffix(entries),
                "entry"));
        // Same "type" property name, texts and ModifyStringType as in
        // ModifyEnvironmentVariableActionBeanInfo.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(type, getBeanClass(),
                "Modification type", "Modification type"));

        ActionPropertyHelper.registerEnumTypes(new Class[] {ModifyStringType.class}, this);
    }

    /**
     * type is not checked; launcherId is checked before entries, so if both are empty and
     * checkNotEmpty throws, the launcher is the one reported.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(launcherId, bean);
        checkNotEmpty(entries, bean);
    }

}
