/*
 * Swing action that, when triggered, calls showSettings on the JavaSourceEditor it was built with.
 * Its name comes from the rescan.custom.code.action key, and it uses the blank small icon.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RescanCustomCodeAction extends EditorAction<JavaSourceEditor> {
    public RescanCustomCodeAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("rescan.custom.code.action"));
        putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    }

    @Override
    protected String getButtonSize() {
        // Fixed label string, independent of the localized name.
        return "Rescan Custom Code Class Files";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaSourceEditor editor = getEditor();
        editor.showSettings();
    }
}
