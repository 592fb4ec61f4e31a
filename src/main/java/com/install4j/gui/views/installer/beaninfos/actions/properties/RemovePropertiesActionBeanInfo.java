/*
 * Describes the "Remove keys from properties file" action: the inherited file and encoding
 * descriptors plus a list of key names to remove, with validation left entirely to the base class.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.properties.RemovePropertiesAction;

@InheritedBeanInfo
public class RemovePropertiesActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {

    public RemovePropertiesActionBeanInfo() {
        super("Remove keys from properties file", "Remove selected keys from a properties file. The line separator of the properties file is conserved.", RemovePropertiesAction.class);

        addFileProperty("Properties file", "The properties file that will modified.");

        // The property name is written inline, not as a constant, and must match the keyNames
        // property of RemovePropertiesAction; listHelp appends help text for entering a list of
        // keys.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("keyNames", getBeanClass(), "Remove keys", "The names of the keys that should be removed." + CommonProperties.listHelp("keys")));
    }
}
