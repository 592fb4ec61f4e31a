/*
 * A concrete architecture page that adds nothing to its abstract base.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.platforms.WizardContext2;

public class ArchitecturePage extends ArchitecturePageBase {
    public ArchitecturePage(WizardContext2 wizardContext) {
        super(wizardContext);
    }

}
