/*
 * Describes the "Read a properties file" action for the installer editor. The constructor
 * registers the inherited file and encoding descriptors through addFileProperty, then the target
 * variable name and the merge option. validateBean adds a required variable name to the checks of
 * the base class.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.properties.ReadPropertiesFileAction;

import java.util.Map;

@InheritedBeanInfo
@SuppressWarnings("rawtypes")
public class ReadPropertiesFileActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {

    /**
     * Public so that WritePropertiesFileActionBeanInfo can quote this exact name in its own help
     * text.
     */
    public static final String DISPLAY_NAME = "Read a properties file";

    private static final String VARIABLE_NAME_PROPERTY = "variableName";
    private static final String MERGE_PROPERTY = "merge";

    public ReadPropertiesFileActionBeanInfo() {
        super(DISPLAY_NAME, "Read a properties file and save a <tt>java.util.Map</tt> object with the properties to an installer variable. If you use a \"Write properties to file\" action to write the variable back to disk, the comments on the existing property definitions will be preserved.", ReadPropertiesFileAction.class);

        addFileProperty("Properties file", "The properties file that will be read.");

        // Declaring Map as the variable value class marks the named installer variable as one that
        // will hold a java.util.Map.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name", "The name of the variable that will be set with an instance of <tt>java.util.Map</tt>. Enter the variable without the installer prefix and the dollar sign.", "variableName").setVariableValueClass(Map.class));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(MERGE_PROPERTY, getBeanClass(), "Merge into existing variable", "If the variable already contains a value of type <tt>java.util.Map</tt>, the properties will be merged with the entries in that map. The actual map object after the action has run may be different, since install4j supplies a special map that can retain comments on property definitions."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base checks run first, so a missing file or charset name is reported before a
        // missing variable name.
        super.validateBean(bean);
        checkNotEmpty(VARIABLE_NAME_PROPERTY, bean);
    }
}
