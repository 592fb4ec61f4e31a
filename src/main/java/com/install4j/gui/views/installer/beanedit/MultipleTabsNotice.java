/*
 * Tip banner telling the user that an item or item group has several configuration tabs. Acting on
 * the banner stores a setting that stops it from being shown again.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.TipBanner;
import com.install4j.config.ApplicationContext;
import com.install4j.config.actions.ItemKind;

import java.awt.Insets;
import java.awt.event.ActionEvent;

public class MultipleTabsNotice extends TipBanner {

    public MultipleTabsNotice(ItemKind elementType, boolean group) {
        super("There are <b>multiple tabs</b> for the configuration of this " + elementType.getLabel(false) + (group ? " group" : "") + ". " +
                "Please click on the tab buttons below to see all configuration options.");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Persists the choice in the application context after the banner's own handling.
        ApplicationContext.getInstance().setShowMultipleTabsNotice(false);
    }

    @Override
    protected Insets getPadding() {
        // Adds 5 pixels below the banner and none elsewhere.
        return new Insets(0, 0, 5, 0);
    }
}
