package com.install4j.gui.views.variables;

import com.melmedor.config.BaseConfigProvider;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;

/**
 * Supplies the project and the dialogs that the insert button opens.
 */
public interface VariableChooserContext extends BaseConfigProvider {
    VariableTreeDialog createVariableDialog(Window parent, VariableKind descriptionType);

    ProjectFrame getProject();
}
