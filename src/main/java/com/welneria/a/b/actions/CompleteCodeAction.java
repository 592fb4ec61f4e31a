/*
 * Swing action that, when fired, calls showCompletions(true) on its JavaSourceEditor. Its name is
 * read from the complete.code.action key, and its small icon is the blank one from UiStyles.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CompleteCodeAction extends EditorAction<JavaSourceEditor> {
    public CompleteCodeAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("complete.code.action"));
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    }

    @Override
    protected String getButtonSize() {
        // This literal label is returned unchanged. Unlike Action.NAME, it is not localized.
        return "Complete Code";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaSourceEditor editor = getEditor();
        editor.showCompletions(true);
    }
}
