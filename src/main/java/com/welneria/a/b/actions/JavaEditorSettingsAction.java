/*
 * Swing action whose firing calls showJavadocWindow on its JavaSourceEditor. Its localized name is
 * read from the java.editor.settings.action key, and it shows a blank small icon.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class JavaEditorSettingsAction extends EditorAction<JavaSourceEditor> {
    public JavaEditorSettingsAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("java.editor.settings.action"));
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaSourceEditor editor = getEditor();
        editor.showJavadocWindow();
    }

    @Override
    protected String getButtonSize() {
        // Returned verbatim; this text never passes through the message bundle.
        return "Java Editor Settings";
    }
}
