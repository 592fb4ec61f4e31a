/*
 * Describes the "Write properties to file" action for the installer editor. The constructor
 * registers the inherited file and encoding descriptors, then the line separator and the merge
 * option with its two dependent update flags. It continues with a selector for the source of the
 * definitions and three source-specific fields, followed by variable replacement and sort mode.
 * restrictToSource ties each source-specific field to the selector, so only the field matching the
 * chosen PropertiesSource is shown. The class does not override validateBean, so only the base
 * checks for file and charset name apply.
 */
package com.install4j.gui.views.installer.beaninfos.actions.properties;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.properties.PropertiesSource;
import com.install4j.runtime.beans.actions.properties.WritePropertiesFileAction;

import java.util.Map;

@InheritedBeanInfo
@SuppressWarnings("rawtypes")
public class WritePropertiesFileActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {

    /**
     * Public in the same way as the display name of the read action, for use in help text
     * elsewhere.
     */
    public static final String DISPLAY_NAME = "Write properties to file";

    private static final String LINE_SEPARATOR_PROPERTY = "lineSeparator";

    private static final String MERGE_PROPERTY = "merge";
    /**
     * Shared by the action description and the merge descriptor title, so the help text always
     * names the checkbox as it is labelled.
     */
    private static final String MERGE_TITLE = "Merge into existing file";

    private static final String UPDATE_EXISTING_KEYS_PROPERTY = "updateExistingKeys";
    private static final String UPDATE_EXISTING_COMMENTS_PROPERTY = "updateExistingComments";

    private static final String PROPERTIES_SOURCE_PROPERTY = "propertiesSource";

    private static final String SOURCE_PROPERTY_DEFINITIONS_PROPERTY = "sourcePropertyDefinitions";
    private static final String SOURCE_FILE_PROPERTY = "sourceFile";
    private static final String SOURCE_VARIABLE_NAME_PROPERTY = "sourceVariableName";

    private static final String REPLACE_INSTALLER_VARIABLES_PROPERTY = "replaceInstallerVariables";

    private static final String PROPERTIES_SORT_MODE_PROPERTY = "propertiesSortMode";

    public WritePropertiesFileActionBeanInfo() {
        // The HTML paragraph is built by concatenation so that it can embed MERGE_TITLE.
        super(DISPLAY_NAME, "Write property definitions to a properties file. The properties can come from an installer variable with a <tt>java.util.Map</tt> object, another properties file or from direct entry." + "<p>If the \"" + MERGE_TITLE + "\" property is selected, the new property definitions will be added to the existing ones.</p>", WritePropertiesFileAction.class);

        addFileProperty("Properties file", "The properties file that will be written or modified.");

        addPropertyDescriptor(Install4JPropertyDescriptor.create(LINE_SEPARATOR_PROPERTY, getBeanClass(), "Line separator", "The line separator that should be used for writing the properties file."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(MERGE_PROPERTY, getBeanClass(), MERGE_TITLE, "If selected, and the properties file already exists, the file will be read first and the new property definitions will be added to the existing ones."));

        // Both update flags are children of the merge property; they matter only when merging
        // reads an existing file first.
        addPropertyDescriptor(CommonProperties.withParentProperty(MERGE_PROPERTY, Install4JPropertyDescriptor.create(UPDATE_EXISTING_KEYS_PROPERTY, getBeanClass(), "Update existing keys", "If selected, the values of existing keys will be updated with the new values.")));
        addPropertyDescriptor(CommonProperties.withParentProperty(MERGE_PROPERTY, Install4JPropertyDescriptor.create(UPDATE_EXISTING_COMMENTS_PROPERTY, getBeanClass(), "Update existing comments", "If selected, the comments of existing keys will be updated with the new comments. An existing comment will not be deleted if the new comment is empty.")));

        // Parent of the three source-specific descriptors below; its selected PropertiesSource
        // decides which one of them is visible.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTIES_SOURCE_PROPERTY, getBeanClass(), "Source of property definitions", "The source of the new property definitions that should be written to the properties file."));
        // Shown only for DIRECT; the "multiline" argument requests a multi-line editor for
        // entering definitions.
        addPropertyDescriptor(restrictToSource(PropertiesSource.DIRECT, Install4JPropertyDescriptor.create(SOURCE_PROPERTY_DEFINITIONS_PROPERTY, getBeanClass(), "Property definitions", "The new property definitions that should be written to the properties file. Comment lines starting with # and empty lines can be interspersed with the property definitions.", "multiline")));
        addPropertyDescriptor(restrictToSource(PropertiesSource.FILE, Install4JPropertyDescriptor.create(SOURCE_FILE_PROPERTY, getBeanClass(), "Source properties file", "The source file with the new property definitions that should be written to the target properties file. The encoding must be the same as that of the target properties file.", "externalOrInternal")));
        // Quoting ReadPropertiesFileActionBeanInfo.DISPLAY_NAME keeps this help text in step if
        // that action is renamed.
        addPropertyDescriptor(restrictToSource(PropertiesSource.VARIABLE, Install4JPropertyDescriptor.create(SOURCE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Source variable name", "The variable name with a <tt>java.util.Map</tt> object containing the new property definitions that should be written to the properties file. If the map was read by a \"" + ReadPropertiesFileActionBeanInfo.DISPLAY_NAME + "\" action, the original comments will be used.", "variableName").setVariableValueClass(Map.class)));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(REPLACE_INSTALLER_VARIABLES_PROPERTY, getBeanClass(), "Replace installer variables", "If selected, installer variables written in the syntax <tt>${installer:variableName}</tt> will be replaced with their current values for all property values. If an installer variable does not exist, an error message will be inserted."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTIES_SORT_MODE_PROPERTY, getBeanClass(), "Sort properties", "This property determines where new properties should be inserted with respect to existing properties. If the keys are sorted, then existing and new properties are sorted together."));
    }

    /**
     * Sets the parent property and the visibility rule on the descriptor itself and returns the
     * same object, so that the call can be nested inside addPropertyDescriptor. For example, with
     * FILE selected only the source file field is visible, while the definitions and variable name
     * fields are hidden.
     */
    private Install4JPropertyDescriptor restrictToSource(PropertiesSource relevantSource, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(PROPERTIES_SOURCE_PROPERTY);
        // Compares by identity, which is enough for enum constants; a null selection matches none
        // of the three fields, so all of them are hidden.
        propertyDescriptor.setVisibilityDiscriminator((bean, newlySelectedSource) -> newlySelectedSource == relevantSource);
        return propertyDescriptor;
    }

}
