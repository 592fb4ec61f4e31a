/*
 * Swing action that calls the editor's selectAll on each trigger; the constructor gives it a
 * localized name and the shared blank icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectAllAction extends EditorAction<BaseEditorPane>  {

    public SelectAllAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("select.all.action"));

        putValue(
            Action.SMALL_ICON,
            UiStyles.blankIcon);
    }
    /**
     * Returns a fixed English string, not a localized message.
     */
    @Override
    protected String getButtonSize() { return "Select All"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        getEditor().selectAll();

    }

}
