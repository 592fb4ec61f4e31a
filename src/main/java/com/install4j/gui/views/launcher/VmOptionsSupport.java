/*
 * Wizard step for the launcher editor that adds nothing to ManifestStep beyond passing the editor
 * to it.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.c.wizard.ManifestStep;
import com.install4j.gui.views.launchers.LauncherEditor;

public class VmOptionsSupport extends ManifestStep {
    public VmOptionsSupport(LauncherEditor launcherEditor) {
        super(launcherEditor);
    }
}
