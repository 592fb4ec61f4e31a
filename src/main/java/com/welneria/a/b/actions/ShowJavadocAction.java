/*
 * Swing action that calls showJavadoc on its JavaSourceEditor when fired. Its name comes from the
 * show.javadoc.action key, and its small icon is blank.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ShowJavadocAction extends EditorAction<JavaSourceEditor> {
    public ShowJavadocAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("show.javadoc.action"));
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    }

    @Override
    protected String getButtonSize() {
        // Plain literal, not localized the way Action.NAME is.
        return "Show Javadoc";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaSourceEditor editor = getEditor();
        editor.showJavadoc();
    }
}
