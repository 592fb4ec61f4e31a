/*
 * Gives a variable chooser its configuration, its owning project frame and a factory for each
 * variable kind's selection dialog.
 */
package com.install4j.gui.views.variables;

import com.melmedor.config.ConfigProvider;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;

public interface VariableChooserContext extends ConfigProvider {
    VariableTreeDialog createVariableDialog(Window parent, VariableKind descriptionType);

    ProjectFrame getProject();
}
