/*
 * Class list dialog with an extra "Insert after selection" checkbox, whose state callers read
 * through isInsertAfter.
 */
package com.install4j.gui.views.installer.customcode;

import com.welneria.internal.classpath.ClassFilter2;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class InsertAfterClassDialog extends ClassListDialog {
    private JCheckBox insertAfterBox;

    public InsertAfterClassDialog(Window owner, ProjectFrame frame, List<? extends ClassFilter2> classes) {
        super(owner, frame, classes);
    }

    public boolean isInsertAfter() {
        // Requires initComponents to have run; before that, insertAfterBox is null.
        return insertAfterBox.isSelected();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        insertAfterBox = new JCheckBox("Insert after selection");
    }

    @Override
    protected void addControls(JPanel controls) {
        // Adds only the checkbox to the controls panel; super.addControls is not called.
        controls.add(insertAfterBox);
    }
}
