/*
 * Swing action that calls the editor's replace, carrying a localized name, description and toolbar
 * text plus a small and a large icon.
 */
package com.welneria.editor.action;

import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.BaseEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ReplaceAction extends EditorAction<BaseEditorPane>  {

    /**
     * Both icons are loaded once, when the class is initialized, and every ReplaceAction instance
     * shares them.
     */
    private static final Icon smallIcon = EditorIcons.loadIcon("replace_16.png");
    private static final Icon largeIcon = EditorIcons.loadIcon("replace_24.png");

    public ReplaceAction(BaseEditorPane editor) {

        super(editor);

        putValue(
            Action.NAME,
            EditorMessages.message("replace.action"));

        putValue(
            Action.SHORT_DESCRIPTION,
            EditorMessages.message("replace.description"));

        putValue(
            Action.SMALL_ICON,
            smallIcon);

        // Stored under the plain string key "largeIcon" rather than an Action constant, so only
        // code that reads this exact key sees it.
        putValue(
            "largeIcon",
            largeIcon);

        setToolbarText(EditorMessages.message("replace.action"));

    }

    @Override
    protected String getButtonSize() { return "Replace"; }

    @Override
    public void actionPerformed(ActionEvent e) {

        getEditor().replace();

    }

}
