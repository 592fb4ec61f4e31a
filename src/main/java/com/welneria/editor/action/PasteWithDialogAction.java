/*
 * Swing action that runs the editor's pasteWithDialog on each trigger and ignores the event
 * itself; the constructor gives it a localized name and the shared blank icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PasteWithDialogAction  extends EditorAction<BaseEditorPane>  {

    public PasteWithDialogAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("paste.with.dialog.action"));

        putValue(
            Action.SMALL_ICON,
            UiStyles.blankIcon);

    }

    /**
     * Returns a fixed English string rather than a localized message.
     */
    @Override
    protected String getButtonSize() { return "Clipboard Paste with Dialog"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        getEditor().pasteWithDialog();

    }

}
