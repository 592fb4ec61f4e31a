/*
 * Wizard page for the launcher editor's additional options, built entirely from the inherited
 * RedirectionPage.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.c.wizard.RedirectionPage;
import com.install4j.gui.views.launchers.LauncherEditor;

public class AdditionalOptionsPanel extends RedirectionPage {
    public AdditionalOptionsPanel(LauncherEditor editor) {
        super(editor);
    }
}
