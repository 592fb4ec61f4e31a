package com.welneria.internal.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text field with a width of a number of columns that can select its whole text when it gains the
 * focus and commit an edited text when it loses the focus: then it fires an action event to its
 * action listeners, as if the user had pressed enter.
 */
public class ColumnTextField extends JTextField {

    private boolean selectAllOnFocus;
    private boolean commitOnFocusLost;
    private String textOnFocusGained;

    public ColumnTextField(int columns) {
        super(columns);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textOnFocusGained = getText();
                if (selectAllOnFocus && !e.isTemporary()) {
                    selectAll();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (commitOnFocusLost && !e.isTemporary() && !getText().equals(textOnFocusGained)) {
                    textOnFocusGained = getText();
                    postActionEvent();
                }
            }
        });
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    public void setCommitOnFocusLost(boolean commitOnFocusLost) {
        this.commitOnFocusLost = commitOnFocusLost;
    }
}
