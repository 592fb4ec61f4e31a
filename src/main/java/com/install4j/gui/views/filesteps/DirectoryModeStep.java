/*
 * A wizard step for directory entries that extends the shared installation-options page with a
 * second Unix permission control for the directory itself. An override checkbox enables the
 * directory-mode chooser. afterLayout copies the entry's directory flag and mode into the
 * controls, and onPrepareFinish writes them back. The inherited file-mode check and the inherited
 * options then run through the super calls.
 */
package com.install4j.gui.views.filesteps;

import com.install4j.config.files.DirEntry;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.UnixModePanel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DirectoryModeStep extends FileOptionsBase {
    private static final String className = DirectoryModeStep.class.getName();

    /**
     * These fields have no initializers. An explicit initializer would run after the superclass
     * constructor and overwrite any value assigned from it.
     */
    private JCheckBox unixDirectoryBox;
    private UnixModePanel modeChooser;

    public DirectoryModeStep(FileConceptEditor editor) {
        super(editor, className);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == unixDirectoryBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void afterLayout() {
        // A null entry returns before super.afterLayout, so none of the inherited controls are
        // loaded in that case.
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry == null)
            return;
        unixDirectoryBox.setSelected(dirEntry.isOverrideDirMode());
        modeChooser.setMode(dirEntry.getDirMode());
        // The super call ends with updateEnabledState. That runs after the checkbox is set here,
        // so modeChooser is enabled or disabled to match the loaded flag.
        super.afterLayout();
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        dirEntry.setOverrideDirMode(unixDirectoryBox.isSelected());
        dirEntry.setDirMode(modeChooser.getMode());
    }

    @Override
    public boolean canProceed() {
        // The directory chooser is checked first. Because && short-circuits, an invalid directory
        // mode stops before the inherited file-mode chooser is validated.
        return validateChooser(modeChooser) && super.canProceed();
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        modeChooser.setEnabled(unixDirectoryBox.isSelected());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        unixDirectoryBox = new JCheckBox("Unix directory mode:");
        modeChooser = new UnixModePanel(AccessRightsType.DIRECTORY);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        unixDirectoryBox.addActionListener(this);
    }

    @Override
    protected void addExtraControls(JPanel jPanel) {
        // The "newline" constraint starts a fresh layout row below the inherited file-mode row,
        // and the chooser follows on that row.
        jPanel.add(unixDirectoryBox, "newline");
        jPanel.add(modeChooser);
    }

    @Override
    protected String getUnixLabel() {
        return "Unix file mode:";
    }
}
