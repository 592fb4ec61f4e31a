/*
 * Class picker that lists the custom code classes passing an InheritanceFilter built from the
 * given ClassFilter2 list. The header and the empty-list warning are both built from the first
 * filter's rule message and name. validateContent shows a warning and returns false when no class
 * was found, which makes refreshWithTitle in the base class return null.
 */
package com.install4j.gui.views.installer.customcode;

import com.welneria.internal.classpath.ClassFilter;
import com.welneria.internal.classpath.ClassFilter2;
import com.welneria.internal.classpath.InheritanceFilter;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class ClassListDialog extends RefreshableClassDialog {
    private List<? extends ClassFilter2> classes2;
    private InheritanceFilter model;

    public ClassListDialog(Window owner, ProjectFrame frame, List<? extends ClassFilter2> classes) {
        super(owner, frame);
        this.classes2 = classes;
        model = new InheritanceFilter(this, classes);
    }

    @Override
    protected String getHeaderText() {
        // Only the first filter supplies the text, so the list passed to the constructor must not
        // be empty or get(0) throws.
        ClassFilter2 clc = classes2.get(0);
        return "Classes " + clc.getRule().getMessage() + " " + clc.getName() + ":";
    }

    @Override
    protected ClassFilter getModel() {
        return model;
    }

    @Override
    protected boolean validateContent() {
        if (getListModel().getSize() == 0) {
            ClassFilter2 clc = classes2.get(0);
            InstallerGui.showInfo(getOwner(), "No classes found in custom code", "Your custom code does not contain any classes " +
                    clc.getRule().getMessage() + "\n\n" + clc.getName() + "\n\nPlease check your custom code configuration.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }
}
