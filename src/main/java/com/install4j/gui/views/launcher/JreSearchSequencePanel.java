/*
 * VM type step for the launcher editor. Its help text points users to the step where the JRE
 * search sequence is actually configured.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.c.wizard.VmTypeStep;
import com.install4j.gui.views.launchers.LauncherEditor;

public class JreSearchSequencePanel extends VmTypeStep {
    public JreSearchSequencePanel(LauncherEditor editor) {
        super(editor);
    }

    @Override
    protected String getHelpText() {
        return "The search sequence for the JRE is specified on the \"General Settings->Java Version\" step.";
    }
}
