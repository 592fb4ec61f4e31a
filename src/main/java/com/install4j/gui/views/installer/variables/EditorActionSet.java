/*
 * Owns the insert-variable menu of one editor and adds it to menus, popups and toolbars. The
 * static block registers named input-handler actions once, when the class loads. At run time each
 * of them reaches the acting editor's own action by casting editor.getActions() to
 * EditorMenuProvider. An editor that uses these names therefore needs an actions object of that
 * type.
 */
package com.install4j.gui.views.installer.variables;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.action.TypedEditorAction;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.installer.variables.actions.InsertVariableMenu;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.jidesoft.editor.action.InputHandler;

import java.util.Set;

import javax.swing.Action;

public class EditorActionSet {

    private InsertVariableMenu variables;

    static {
        // One action is registered per supported kind, named by its menu label. It looks the kind
        // up in the editor's map, which holds only the kinds that editor was built with; absent
        // kinds give null.
        for (final VariableKind scope : InsertVariableMenu.SUPPORTED_SCOPES) {
            InputHandler.addAction(scope.getMenuLabel(), new TypedEditorAction<BaseEditorPane>(BaseEditorPane.class) {
                @Override
                protected Action createAction(BaseEditorPane editor) {
                    return ((EditorMenuProvider) editor.getActions()).getEditorActions().getVariables().getButtonSize().get(scope);
                }
            });
        }
        // Resolves to the text-file action, which exists only when the editor's kinds include
        // COMPILER.
        InputHandler.addAction("Insert Contents Of Text File", new TypedEditorAction<BaseEditorPane>(BaseEditorPane.class) {
            @Override
            protected Action createAction(BaseEditorPane editor) {
                return ((EditorMenuProvider) editor.getActions()).getEditorActions().getVariables().getCompilerAction();
            }
        });
        // Resolves to the I18N key action, which exists only when the editor's kinds include I18N.
        InputHandler.addAction("Create I18N Key", new TypedEditorAction<BaseEditorPane>(BaseEditorPane.class) {
            @Override
            protected Action createAction(BaseEditorPane editor) {
                return ((EditorMenuProvider) editor.getActions()).getEditorActions().getVariables().getI18nAction();
            }
        });
    }

    public EditorActionSet(BaseEditorPane editor, VariableChooserContext configContext, Set<VariableKind> variableKinds) {
        variables = new InsertVariableMenu(editor, configContext, variableKinds);
    }

    public InsertVariableMenu getVariables() {
        return variables;
    }

    public void addMenuEntries(MenuBuilder bld) {
        bld.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);

        // createMenu builds a new JMenu on each call, so every builder gets its own instance.
        bld.appendItem(variables.createMenu(), MenuBuilder.PRIORITY_MIDDLE);
    }

    public void addPopupEntries(ToolBarBuilder popup) {
        popup.appendSpacer(ToolBarBuilder.middleOrder);
        // The popup shows the menu action itself as a plain button, after a spacer.
        popup.addPlainButton(variables, ToolBarBuilder.middleOrder);
    }

    public void addToolBarEntries(MenuBuilder toolBar) {
        toolBar.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);

        // Like addMenuEntries, a separator followed by a new menu instance.
        toolBar.appendItem(variables.createMenu(), MenuBuilder.PRIORITY_MIDDLE);
    }
}
