/*
 * Browser action for a given URL; its webSmallIcon and webLargeIcon fields are inherited, not
 * declared here.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.BrowseUrlAction;

import java.net.URL;

public class WebsiteAction extends BrowseUrlAction {

    public WebsiteAction(URL url) {
        super(url);
        putValue(NAME, "install4j on the Web");
        putValue(SMALL_ICON, webSmallIcon);
        putValue("largeIcon", webLargeIcon);
        putValue(SHORT_DESCRIPTION, "Connects you to the install4j web site");
    }
}
