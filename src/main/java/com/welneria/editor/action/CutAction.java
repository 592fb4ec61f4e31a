/*
 * Clipboard cut action for a BaseEditorPane. Its label and tooltip come from SwingMessages and its
 * icons from the shared clipboard CutAction; firing it calls the editor's clipboardCut.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CutAction extends EditorAction<BaseEditorPane> {

    public CutAction(BaseEditorPane editor) {
        super(editor);
        putValue(AbstractAction.NAME, SwingMessages.getMessage("cut.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, SwingMessages.getMessage("cut.description"));
        putValue(AbstractAction.SMALL_ICON, com.welneria.internal.gui.clipboard.CutAction.smallIcon);
        putValue("largeIcon", com.welneria.internal.gui.clipboard.CutAction.largeIcon);
        setToolbarText(SwingMessages.getMessage("cut.action"));
    }

    /**
     * "Clipboard Cut" is the schema key used to resolve this action's accelerator in
     * EditorAction.getValue.
     */
    @Override
    protected String getButtonSize() {
        return "Clipboard Cut";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().clipboardCut();
    }
}
