/*
 * Swing action that, when fired, asks the JavaSourceEditor it was built with to run blockComments.
 * Its display name comes from the message bundle, and its small icon is the blank icon from
 * UiStyles.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class BlockCommentAction extends EditorAction<JavaSourceEditor> {
    public BlockCommentAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("block.comment.action"));
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    }

    @Override
    protected String getButtonSize() {
        // This fixed English text is returned as is. It is not looked up through EditorMessages
        // the way the action name is.
        return "Block Comments";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaSourceEditor editor = getEditor();
        editor.blockComments();
    }
}
