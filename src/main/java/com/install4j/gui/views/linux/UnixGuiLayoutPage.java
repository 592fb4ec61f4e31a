package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.UnixDirectoryPage;

/**
 * Layout page for the Unix GUI installer; it adds nothing to UnixDirectoryPage.
 */
public class UnixGuiLayoutPage extends UnixDirectoryPage {
    public UnixGuiLayoutPage(WizardContext2 model) {
        super(model);
    }
}
