/*
 * Installer options variant whose directory field names one top-level extraction directory; it
 * uses the interactive parent constructor, so the page is built during construction.
 */
package com.install4j.gui.views.jre;

import com.install4j.gui.views.platforms.WizardContext2;

public class ExtractDirectoryPage extends InstallerOptionsPage {

    public ExtractDirectoryPage(WizardContext2 ctx) {
        super(ctx);
    }

    @Override
    protected String directoryHelpText() {
        return "The top-level directory to which the application will be extracted. Enter a simple directory " +
                "name without slashes or backslashes, like <tt>myApplication</tt>.";
    }
}
