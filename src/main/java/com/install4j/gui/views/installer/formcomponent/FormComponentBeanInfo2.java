/*
 * Configures a bean selection panel for choosing form components. The constructor fixes the item
 * kind to FORM_COMPONENT and passes on the caller's field label. The overrides supply the resource
 * path, the list label, the header text and a small-icon source for the entries.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;

import org.jetbrains.annotations.Nls;

public class FormComponentBeanInfo2 extends BeanSelectionPanel {
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf";

    public FormComponentBeanInfo2(InstallerContext2 installerContext, String fieldLabel) {
        super(installerContext, ItemKind.FORM_COMPONENT, null, null, fieldLabel);
    }

    @Override
    protected String getSelectedDescription() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String createListView() {
        return "form component";
    }

    @Override
    @Nls
    protected String getHeaderText() {
        return "Available form components:";
    }

    @Override
    protected IconSource2 getSelectedItem2() {
        // Always the small icon variant, since false is passed as largeIcon; the panel itself
        // serves as the id visibility provider.
        return new FormComponentIcon(false, this);
    }
}
