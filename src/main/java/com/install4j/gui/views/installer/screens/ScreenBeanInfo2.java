/*
 * Sets up a bean selection panel for screens: the constructor fixes the item kind to SCREEN, and
 * the overrides supply the screens.mf resource path, the "screen" key, a header text and a new
 * ScreenTreeCellRenderer.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import org.jetbrains.annotations.Nls;

public class ScreenBeanInfo2 extends BeanSelectionPanel {
    public static final String SCREENS_MF_PATH = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenBeanInfo2(InstallerContext2 model, ApplicationType applicationType) {
        super(model, ItemKind.SCREEN, applicationType, null, null);
    }

    @Override
    protected String getSelectedDescription() {
        return SCREENS_MF_PATH;
    }

    @Override
    protected String createListView() {
        return "screen";
    }

    @Override
    protected boolean matchesFilter(String className) {
        // Returns true for any class name, so this panel excludes no class on its own.
        return true;
    }

    @Nls
    @Override
    protected String getHeaderText() {
        return "Available screens:";
    }

    @Override
    protected IconSource2 getSelectedItem2() {
        return new ScreenTreeCellRenderer(false, this);
    }
}
