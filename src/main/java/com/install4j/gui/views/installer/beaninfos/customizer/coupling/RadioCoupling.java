/*
 * Coupling customizer for single radio buttons, worded as "radio button".
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

public class RadioCoupling extends CouplingCustomizer<SingleRadiobuttonComponent> {

    @Override
    protected String getComponentTypeName() {
        return "radio button";
    }

    /**
     * Besides the holder, any single radio button with the same variable name is treated as its
     * own and left out of the tree, so none of these can be coupled.
     */
    @Override
    public boolean isOwnComponent(FormComponent component) {
        return super.isOwnComponent(component) || (component instanceof SingleRadiobuttonComponent && ((SingleRadiobuttonComponent) component).getVariableName().equals(getFormComponent().getVariableName()));
    }
}
