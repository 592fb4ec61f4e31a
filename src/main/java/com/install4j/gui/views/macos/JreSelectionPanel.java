/*
 * JRE page for macOS media files: it passes the macos key to the bundled JRE page and replaces its
 * folder help text.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.BundledJrePage;

public class JreSelectionPanel extends BundledJrePage {
    public JreSelectionPanel(WizardContext2 wizardContext) {
        super(wizardContext, "macos");
    }

    @Override
    protected String getFolderHelpText() {
        return "All launchers in this media file will use this JRE as their first choice.";
    }
}
