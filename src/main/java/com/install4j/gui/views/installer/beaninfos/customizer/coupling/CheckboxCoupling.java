/*
 * Coupling customizer for check box components, with "check box" as the wording in its hint texts.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.coupling;

import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

public class CheckboxCoupling extends CouplingCustomizer<CheckboxComponent> {

    @Override
    protected String getComponentTypeName() {
        return "check box";
    }
}
