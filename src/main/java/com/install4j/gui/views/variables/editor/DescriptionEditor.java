package com.install4j.gui.views.variables.editor;

import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.DescriptionEditorPanel;

public class DescriptionEditor extends DescriptionEditorPanel<Variable, AbstractVariablesView> {
    public DescriptionEditor(VariablePropertySheet<? extends Variable, ? extends AbstractVariablesView> parentPanel) {
        super(parentPanel);
    }

    @Override
    protected String getDescriptionText() {
        return getParentValue().getDescription();
    }

    /**
     * Writes the editor text back into the shown variable. VariablePropertySheet.createTabs calls
     * it only while a variable is set.
     */
    public void applyDescription() {
        getParentValue().setDescription(getTextValue());
    }

    @Override
    protected String getTitle() {
        // The variable kind comes from the view's tree, so one editor class words its hint for
        // every kind.
        return "You can optionally enter a description for this " + ((AbstractVariablesView) getParentPanel().getController().getTree()).getVariableType().getTypeName() +
                " that will be displayed to the user in the " +
                "variable selector.";
    }

    @Override
    protected boolean hasExtraButton() {
        return false;
    }
}
