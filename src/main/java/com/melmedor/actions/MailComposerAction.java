/*
 * Passes the event's action command to Platform.openMailto with two empty strings; any exception
 * is shown in an error dialog with a fixed title and the exception's message.
 */
package com.melmedor.actions;

import com.welneria.internal.util.Platform;
import com.melmedor.Resources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class MailComposerAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Platform.openMailto(e.getActionCommand(), "", "");
        } catch (Exception ex) {
            Resources.showInfo(null, "Error showing mail composer", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
