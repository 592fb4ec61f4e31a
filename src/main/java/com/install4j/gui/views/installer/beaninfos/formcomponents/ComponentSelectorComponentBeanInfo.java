/*
 * Declares editor metadata for the form component that lists installation components for the user
 * to select. The constructor adds a selection change script under the "Component Selector"
 * category, then the shared description properties, then a fill-vertical option in the same
 * category. The script receives the affected InstallationComponentSetup and a boolean dependency
 * flag. According to its help text, the script runs once for each component whose state changes,
 * so one toggle can trigger it several times.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.DescriptionProperties;
import com.install4j.runtime.beans.formcomponents.ComponentSelectorComponent;

@InheritedBeanInfo
public class ComponentSelectorComponentBeanInfo extends SystemFormComponentBeanInfo {
    /**
     * Public constant that names the script property; the same string is used to create the
     * descriptor below.
     */
    public static final String PROPERTY_SELECTION_CHANGED_SCRIPT = "selectionChangedScript";
    /**
     * Shared by categorize and the fill-vertical descriptor, so both properties end up in one
     * category.
     */
    private static final String categoryName = "Component Selector";

    public ComponentSelectorComponentBeanInfo() {
        super("Installation components selector", "A form component that displays all installation components " +
                "and asks the user which components should be installed.", "Special selectors and displays", false, null, ComponentSelectorComponent.class, null);

        addPropertyDescriptor(categorize(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_CHANGED_SCRIPT, getBeanClass(), "Selection change script",
                "A script that is invoked each time the selection state of a component is changed. If a component has dependencies " +
                        "that are changed as well, or if entire folders are toggled, this script will be called repeatedly, once for each " +
                        "installation component whose selection state is changed. If the <tt>dependency</tt> parameter is <tt>false</tt>, " +
                        "this tells you that the corresponding installation component belongs to the node that the user has actually toggled. If a folder is toggled, " +
                        "<tt>dependency</tt> will be <tt>true</tt> for all installation components.", void.class,
                new ScriptParameter("installationComponentSetup", InstallationComponentSetup.class), new ScriptParameter("dependency", boolean.class))));

        // Description properties are added after the script and before the fill-vertical option.
        DescriptionProperties.addDescriptionProperties(this);

        FormComponentUtil.addFillVerticalDescriptor(this, categoryName);
    }

    /**
     * Returns the result of setPropertyCategory, so the caller gets the categorized descriptor for
     * inline use.
     */
    private Install4JPropertyDescriptor categorize(Install4JPropertyDescriptor descriptor) {
        return descriptor.setPropertyCategory(categoryName);
    }
}
