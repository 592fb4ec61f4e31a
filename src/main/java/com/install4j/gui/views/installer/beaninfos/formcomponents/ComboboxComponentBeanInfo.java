/*
 * Specializes the list component metadata for an editable combo box whose variable holds the
 * selected item text as a String. The three overrides supply the display name, the extra variable
 * help text and the value class that the list base uses. The constructor adds an input verifier
 * script that receives the form environment and the entered text.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ComboboxComponent;

@InheritedBeanInfo
public class ComboboxComponentBeanInfo extends AbstractListComponentBeanInfo {
    private static final Class<ComboboxComponent> componentClass = ComboboxComponent.class;

    public ComboboxComponentBeanInfo() {
        super("Combo box", "A combo box with an optional leading label. " +
                "The user can enter arbitrary text into the combo box. The user selection (the selected item as a string) is saved to a variable.", "Option selectors", null, componentClass);

        // getListTypeVerbose().toLowerCase() turns "Combo box" into "combo box" before it is
        // passed to the verifier descriptor.
        FormComponentUtil.addInputVerifierDescriptor(this, getListTypeVerbose().toLowerCase(),
                new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("text", String.class));
    }

    @Override
    protected String getListTypeVerbose() {
        return "Combo box";
    }

    @Override
    protected String getAdditionalVariableText() {
        return "The variable value will be the selected item text.";
    }

    @Override
    protected Class getVariableValueClass() {
        // String, because the variable holds the item text and not an index.
        return String.class;
    }
}
