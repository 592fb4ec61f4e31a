package com.install4j.gui.views.macos;

import com.install4j.gui.views.platforms.MediaWizardContext;

/**
 * Concrete page that adds nothing beyond the architecture selector of its base.
 */
public class ArchitecturePage extends ArchitecturePageBase {
    public ArchitecturePage(MediaWizardContext wizardContext) {
        super(wizardContext);
    }

}
