/*
 * Editor actions that contribute the insert-variable menu in addition to the base actions.
 * Implementing EditorMenuProvider lets the shortcut actions registered in EditorActionSet find
 * this set from the editor.
 */
package com.install4j.gui.views.installer.variables;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorActions;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.variables.VariableChooserContext;

import java.util.Set;

public class EditorPanelBase extends EditorActions implements EditorMenuProvider {

    private EditorActionSet editorActions;

    public EditorPanelBase(BaseEditorPane editor, VariableChooserContext configContext, Set<VariableKind> variableKinds) {
        super(editor);
        this.editorActions = new EditorActionSet(editor, configContext, variableKinds);
    }

    @Override
    public EditorActionSet getEditorActions() {
        return editorActions;
    }

    @Override
    public void addEditActions(MenuBuilder builder) {
        super.addEditActions(builder);
        // Base edit entries come first, then a separator and the variable menu.
        editorActions.addMenuEntries(builder);
    }

    @Override
    public void addMenuActions(MenuBuilder builder) {
        super.addMenuActions(builder);
        // The menu actions get the same separator and menu through addToolBarEntries.
        editorActions.addToolBarEntries(builder);
    }

}
