/*
 * Edits a three-digit Unix mode for one access-rights type. A reset button restores that type's
 * default mode, and help text explains the digits. The field is given a character range of '0' to
 * '7'. getError() adds the length check, which validateMode() and isModeValid() build on.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.CharRangeTextField;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.InstallerGui;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UnixModePanel extends JPanel {
    private CharRangeTextField modeField;
    private JButton resetButton;
    private AccessRightsType type;
    /**
     * Optional; when null, resets are not reported.
     */
    private ModifiedListener changeListener;

    public UnixModePanel(AccessRightsType fileMask) {
        this(fileMask, null);
    }

    public UnixModePanel(AccessRightsType fileMask, ModifiedListener changeListener) {
        this.type = fileMask;
        this.changeListener = changeListener;
        createFields();
        layoutComponents();
        addResetListener();
    }

    public CharRangeTextField getModeField() {
        return modeField;
    }

    public String getMode() {
        return modeField.getText().trim();
    }

    public void setMode(String mode) {
        modeField.setText(mode);
    }

    private void createFields() {
        modeField = new CharRangeTextField(3);
        modeField.setMinChar('0');
        modeField.setMaxChar('7');
        resetButton = new JButton("Reset To Default");
    }

    private void layoutComponents() {
        setLayout(new MigLayout("insets 0", "[nogrid]"));
        add(modeField);
        add(resetButton);
        // Each digit is a sum of 1 (execute), 2 (write) and 4 (read). For example, 644 gives the
        // owner 6 = 4 + 2 (read and write) and gives the group and others 4 (read only). The
        // type's own description sentence is appended last.
        add(new HelpLabel("On Unix-like platforms, the access rights of files and directories are " +
                "written as three octal numbers (<tt>0-7</tt>) where each number determines the access rights " +
                "for a particular group of users:" +
                UiStyles.toHtmlList("The <b>first</b> octal number determines the access rights for the <b>owner</b>",
                        "The <b>second</b> octal number determines the access rights for the <b>group</b>",
                        "The <b>third</b> octal number determines the access rights for <b>all other users</b>") +
                "Each octal number is calculated by adding:" +
                UiStyles.toHtmlList("<b>1</b> for the right to <b>execute</b> the file or to browse the directory. " +
                        "Only set this flag for directories, executables and shell scripts.",
                        "<b>2</b> for the right to <b>write</b> to the file or create and remove files from a directory",
                        "<b>4</b> for the right to <b>read</b> from the file or list directory contents") +
                "For example, read/write rights are calculated as <tt>2</tt> (for writing) <tt>+ 4</tt> " +
                "(for reading) <tt>= 6</tt>, read-only rights are just <tt>4</tt>, and the rights to " +
                "read/execute a file are calculated as <tt>1</tt> (for executing) <tt>+ 4</tt> (for " +
                "reading) <tt>= 5</tt><br/><br/>" +
                type.getDescriptionText(), 500, new JComponent[]{modeField, resetButton}));
    }

    private void addResetListener() {
        resetButton.addActionListener(e -> {
            // Nothing happens when the untrimmed text already equals the default; otherwise the
            // listener is notified before the text is replaced.
            if (!modeField.getText().equals(type.getDefaultMode())) {
                if (changeListener != null) {
                    changeListener.modified();
                }
                modeField.setText(type.getDefaultMode());
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is forwarded to both children, since a Swing container's setEnabled
        // does not pass it on to them.
        super.setEnabled(enabled);
        modeField.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    @Override
    public void requestFocus() {
        // Focus requests on the panel are passed to the mode field.
        modeField.requestFocus();
    }

    public boolean validateMode() {
        String error = getError();
        if (error != null) {
            // On error, the message is shown, focus moves to the field and the caller gets false.
            InstallerGui.showInfo(this, error, null, 2);
            modeField.requestFocus();
            return false;
        }
        return true;
    }

    public String getError() {
        // Only the trimmed length is checked here, so "75" and "7555" fail while " 755 " passes;
        // the digit range is left to the field.
        if (modeField.getText().trim().length() != 3) {
            return "The unix mode must consist of 3 octal digits.";
        }
        return null;
    }

    public boolean isModeValid() {
        return getError() == null;
    }

}
