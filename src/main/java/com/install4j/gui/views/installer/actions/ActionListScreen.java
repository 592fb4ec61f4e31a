/*
 * Configures the generic bean selection panel to list actions. The constructor fixes the item kind
 * to ACTION and passes on the application type and the blocked action classes. The overrides
 * supply the action bean-info path, the "action" view name, the header text and a small action
 * icon provider.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;

import org.jetbrains.annotations.Nls;

public class ActionListScreen extends BeanSelectionPanel {

    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionListScreen(InstallerContext2 installerContext, ApplicationType applicationType, Class[] blockedActions) {
        super(installerContext, ItemKind.ACTION, applicationType, blockedActions, null);
    }

    @Override
    protected String getSelectedDescription() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String createListView() {
        return "action";
    }

    @Override
    protected
    @Nls
    String getHeaderText() {
        return "Available actions:";
    }

    @Override
    protected IconSource2 getSelectedItem2() {
        // Creates a new small-icon provider on each call and passes this panel as its visibility
        // provider.
        return new ActionIconProvider(false, this);
    }

}
