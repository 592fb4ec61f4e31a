// Stand-in for JIDE Grids' MultilineStringComboBox (commercial, not on Maven Central): a text combo
// box whose popup edits the text in a multi-line text area.
package com.jidesoft.combobox;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

public class MultilineStringComboBox extends AbstractComboBox {

    public MultilineStringComboBox() {
        setEditable(true);
        setType(String.class);
    }

    @Override
    public PopupPanel createPopupComponent() {
        JTextArea textArea = new JTextArea();
        ButtonPopupPanel panel = new ButtonPopupPanel(getDefaultOKAction(), getDefaultCancelAction()) {
            @Override
            protected void prepareSelectedObject() {
                setSelectedObject(textArea.getText(), false);
            }
        };
        Object value = getSelectedItem();
        textArea.setText(value != null ? value.toString() : "");
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(Math.max(getWidth(), 250), 120));
        panel.add(scrollPane, BorderLayout.CENTER);
        Component buttons = panel.createButtonPanel(0);
        if (buttons != null) {
            panel.add(buttons, BorderLayout.PAGE_END);
        }
        panel.setDefaultFocusComponent(textArea);
        return panel;
    }

    @Override
    protected boolean isUpdateFromPopupOnFly() {
        return false;
    }
}
