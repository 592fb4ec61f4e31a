/*
 * Specializes the list component metadata for a drop-down list whose variable holds the selected
 * index as an Integer. The three overrides supply the display name, the variable help text and the
 * value class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DropdownListComponent;

@InheritedBeanInfo
public class DropdownListComponentBeanInfo extends AbstractListComponentBeanInfo {
    private static final Class<DropdownListComponent> componentClass = DropdownListComponent.class;

    public DropdownListComponentBeanInfo() {
        super("Drop-down list", "A drop-down list with an optional leading label. " +
                "The user selection (the selected index as a <tt>java.lang.Integer</tt>) is saved to a variable.", "Option selectors", null, componentClass);
    }

    @Override
    protected String getListTypeVerbose() {
        return "Drop-down list";
    }

    @Override
    protected String getAdditionalVariableText() {
        return "The variable value will be the index of the selected item.";
    }

    /**
     * Integer rather than String, as in the combo box, because the stored value is the index of
     * the selected item.
     */
    @Override
    protected Class getVariableValueClass() {
        return Integer.class;
    }
}
