/*
 * Action that opens the order URL constant from Install4JApplication in a browser through
 * BrowseUrlAction.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.BrowseUrlAction;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;

import javax.swing.Icon;

public class PurchaseAction extends BrowseUrlAction {

    private static final Icon smallIcon = InstallerGui.loadIcon("purchase_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("purchase_24.png");

    public PurchaseAction() {
        // The URL is a static constant, so every instance points to the same online shop page.
        super(Install4JApplication.ORDER_URL);
        putValue(NAME, "Purchase install4j Online");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Opens a web browser with the online shop for install4j");
    }
}
