// Stand-in for JIDE Grids' ButtonPopupPanel (commercial, not on Maven Central): a popup panel with
// OK and Cancel buttons.
package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import java.awt.Component;
import java.awt.FlowLayout;

public class ButtonPopupPanel extends PopupPanel {

    public ButtonPopupPanel() {
    }

    public ButtonPopupPanel(Action okAction, Action cancelAction) {
        setOkAction(okAction);
        setCancelAction(cancelAction);
    }

    /** The OK/Cancel button bar at the trailing edge, null when the panel has neither action. */
    public Component createButtonPanel(int buttonStyle) {
        if (getOkAction() == null && getCancelAction() == null) {
            return null;
        }
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 6, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        if (getOkAction() != null) {
            JButton ok = new JButton(getOkAction());
            if (ok.getText() == null || ok.getText().isEmpty()) {
                ok.setText(UIManager.getString("OptionPane.okButtonText"));
            }
            panel.add(ok);
        }
        if (getCancelAction() != null) {
            JButton cancel = new JButton(getCancelAction());
            if (cancel.getText() == null || cancel.getText().isEmpty()) {
                cancel.setText(UIManager.getString("OptionPane.cancelButtonText"));
            }
            panel.add(cancel);
        }
        return panel;
    }
}
