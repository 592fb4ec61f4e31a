/*
 * Sets up a browse action for a given URL with a name, small and large web icons and a tooltip,
 * the texts built from the application name.
 */
package com.melmedor.actions;

import com.welneria.internal.gui.BrowseUrlAction;
import com.melmedor.ExeApplication;

import java.net.URL;

import javax.swing.AbstractAction;

public class WebsiteAction extends BrowseUrlAction {
    public WebsiteAction(URL url) {
        super(url);
        putValue(AbstractAction.NAME, ExeApplication.APP_NAME + " on the web");
        putValue(AbstractAction.SMALL_ICON, webSmallIcon);
        putValue("largeIcon", webLargeIcon);
        putValue(AbstractAction.SHORT_DESCRIPTION, "Connects you to the " + ExeApplication.APP_NAME + " web site");
    }
}
