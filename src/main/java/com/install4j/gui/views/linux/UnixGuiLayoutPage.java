package com.install4j.gui.views.linux;

import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.jre.JreLayoutPage;

/**
 * Layout page for the Unix GUI installer; it adds nothing to JreLayoutPage.
 */
public class UnixGuiLayoutPage extends JreLayoutPage {
    public UnixGuiLayoutPage(WizardContext2 model) {
        super(model);
    }
}
