/*
 * Swing action that starts the editor's quick search; the constructor gives it a localized name
 * and the shared blank icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.UiStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class QuickSearchAction extends EditorAction<BaseEditorPane>  {

    public QuickSearchAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("quick.search.action"));

        putValue(
            Action.SMALL_ICON,
            UiStyles.blankIcon);

    }

    @Override
    protected String getButtonSize() { return "Quick Search"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Passes an empty string as the search argument; neither the event nor the current
        // selection is consulted here.
        getEditor().quickSearch("");

    }

}
