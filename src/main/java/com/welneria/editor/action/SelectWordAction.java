/*
 * Swing action that calls the editor's selectWord on each trigger; its localized name comes from
 * the "select.word.at.caret.action" key and its icon is the shared blank icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectWordAction extends EditorAction<BaseEditorPane> {

    public SelectWordAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("select.word.at.caret.action"));

        putValue(
            Action.SMALL_ICON,
            UiStyles.blankIcon);

    }

    /**
     * Returns a fixed English string, not a localized message.
     */
    @Override
    protected String getButtonSize() { return "Select Word at Caret"; }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().selectWord();
    }

}
