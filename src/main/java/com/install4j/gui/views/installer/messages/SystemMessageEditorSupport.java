/*
 * Extends the variable editor panel with an action for overriding system messages, shown both in
 * the menu built by addMenuActions and in the edit menu. The static block registers the action by
 * name once, when the class loads. Its lookup casts the editor's getActions result, so it works
 * only while that result is an instance of this class, as SystemMessageEditor.createActions
 * produces.
 */
package com.install4j.gui.views.installer.messages;

import com.welneria.editor.action.TypedEditorAction;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.installer.variables.EditorPanelBase;
import com.install4j.gui.views.installer.messages.actions.OverrideMessageAction;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.jidesoft.editor.action.InputHandler;

import java.util.Set;

import javax.swing.Action;

public final class SystemMessageEditorSupport extends EditorPanelBase {
    private OverrideMessageAction overrideAction;

    static {
        InputHandler.addAction("Override System Message",
                new TypedEditorAction<SystemMessageEditor>(SystemMessageEditor.class) {
                    @Override
                    protected Action createAction(SystemMessageEditor ed) {
                        return ((SystemMessageEditorSupport)ed.getActions()).getOverrideAction();
                    }
                }
        );
    }

    public SystemMessageEditorSupport(SystemMessageEditor editor, VariableChooserContext frame, Set<VariableKind> configItems) {
        super(editor, frame, configItems);
        // One action per editor, bound to that editor, serves both menus.
        overrideAction = new OverrideMessageAction(editor);
    }

    public OverrideMessageAction getOverrideAction() {
        return overrideAction;
    }

    @Override
    public void addMenuActions(MenuBuilder menuBuilder) {
        super.addMenuActions(menuBuilder);
        menuBuilder.addAction(overrideAction, MenuBuilder.PRIORITY_MIDDLE);
    }

    @Override
    public void addEditActions(MenuBuilder menuBuilder) {
        super.addEditActions(menuBuilder);
        menuBuilder.addAction(overrideAction, MenuBuilder.PRIORITY_MIDDLE);
    }
}
