/*
 * Action that opens a documentation page in the platform browser through Util.showUrl.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.InstallerGui;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;

public class ApiDocsAction extends ButtonAction {

    public static final Icon apiIcon = InstallerGui.loadIcon("api_16.png");

    public ApiDocsAction() {
        putValue(NAME, "Show API documentation");
        putValue(SMALL_ICON, apiIcon);
        putValue(SHORT_DESCRIPTION, "Show the API documentation for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The page URL is the string from getVersion() with "overview-summary.html" appended;
            // if the result is not a valid URL, the exception is only printed to stderr, no page
            // opens and the user sees no dialog.
            Util.showUrl(new URL(Install4JApplication.getInstance().getVersion() + "overview-summary.html"));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }
}
