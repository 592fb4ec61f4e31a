/*
 * A wizard step that picks a source directory for a directory entry and chooses where its contents
 * are placed: directly at the selected tree position, or inside a named subdirectory. The
 * subdirectory field is enabled only for the SUBDIR mode, and that rule is reapplied on load and
 * on each radio change. canProceed checks three things in turn: a non-empty path, a directory that
 * exists after variable replacement or that the user accepts anyway, and a simple subdirectory
 * name when SUBDIR is chosen. onPrepareFinish writes the path, mode and trimmed subdirectory back
 * to the entry.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.VariableException;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.EntryMode;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SelectDirectoryStep extends FileEntryEditor {
    private static final String className = SelectDirectoryStep.class.getName();

    private JTextField pathField;
    private JButton browseButton;
    private RadioGroup<EntryMode> locationTypeCombo;
    private JTextField subdirField;

    public SelectDirectoryStep(FileConceptEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        if (source == browseButton) {
            browseDirectory();
        } else if (locationTypeCombo.containsComponent(source)) {
            updateSubdirEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String createTitleLabel() {
        return "Select directory";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry == null) {
            pathField.setText("");
            // With no entry the page resets to DIRECT with empty fields, which leaves the
            // subdirectory field disabled.
            locationTypeCombo.selectKey(EntryMode.DIRECT);
            subdirField.setText("");
        } else {
            pathField.setText(dirEntry.getFile(false));
            locationTypeCombo.selectKey(dirEntry.getEntryMode());
            subdirField.setText(dirEntry.getSubDirectory(false));
        }
        // Run after loading so the subdirectory field's enabled state follows the loaded mode.
        updateSubdirEnabled();
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        final DirEntry dirEntry = (DirEntry) getFileConcept().getEntry();
        if (dirEntry != null) {
            dirEntry.setFile(pathField.getText().trim());
            dirEntry.setEntryMode(locationTypeCombo.getSelectedKey());
            // The trimmed subdirectory text is passed to normalizePath and not to a plain setter,
            // even in DIRECT mode.
            dirEntry.normalizePath(subdirField.getText().trim());
        }
    }

    @Override
    public boolean canProceed() {
        // The checks short-circuit left to right. An empty path shows its own prompt and skips the
        // existence check, and the subdirectory is validated only when the mode is not DIRECT.
        return validateField(className, pathField, "Please enter the directory")
                && validateDirectory()
                && (locationTypeCombo.getSelectedKey() == EntryMode.DIRECT || validateSubdirectory());
    }

    private boolean validateSubdirectory() {
        final String text = subdirField.getText();
        // Either separator style is refused, so "lib/ext" and "lib\ext" fail with a warning. "lib"
        // goes on to the empty-field check.
        if (text.contains("/") || text.contains("\\")) {
            if (!isShowing()) {
                goToPage(className);
            }
            InstallerGui.showInfo(getParentWindow(), "Please enter a simple directory name without file separators.", null, JOptionPane.WARNING_MESSAGE);
            subdirField.requestFocus();
            return false;
        }
        return validateField(className, subdirField, "Please enter the subdirectory");
    }

    @Override
    protected String getHeading() {
        return "Select directory to add to the distribution tree";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        pathField = new UndoableTextField();
        browseButton = FileDialogs.createSquareButton();
        locationTypeCombo = new RadioGroup<>(EntryMode.values());
        subdirField = new UndoableTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
        // The cast picks the ActionListener overload of addActionListener for the radio group.
        locationTypeCombo.addActionListener((ActionListener) this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The last row is marked nogrid, so the SUBDIR radio button and its text field share one
        // row outside the column grid.
        final JPanel jPanel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[]para[]para[][nogrid]"));
        jPanel.add(new HintLabel("Please select a directory that contains files you would like to distribute. " +
                "The contents of that directory will be added recursively to the currently selected position in the distribution tree."), "growx, spanx");
        jPanel.add(new JLabel("Selected directory:"));
        jPanel.add(FileDialogs.createLabeledPanel(getFileConcept().createFieldComponent(pathField), browseButton), "growx");
        jPanel.add(new HintLabel("\nWhere would you like to add the files that are contained in the selected directory?"), "newline, growx, spanx");
        jPanel.add(locationTypeCombo.getRadioButton(EntryMode.DIRECT), "newline, spanx");
        jPanel.add(locationTypeCombo.getRadioButton(EntryMode.SUBDIR), "newline");
        jPanel.add(getFileConcept().createFieldComponent(subdirField), "growx");
        return jPanel;
    }

    private void browseDirectory() {
        final ProjectFrame frame = getFileConcept().getProjectFrame();
        File file = FileDialogs.chooseDirectory(getParentWindow(), frame.getLastDirectory(), "Choose directory");
        if (file != null) {
            // The parent of the chosen directory is recorded on the frame. Choosing /home/u/build
            // records /home/u and puts /home/u/build in the path field.
            frame.setProjectFile(file.getParentFile());
            pathField.setText(file.toString());
            // The subdirectory name is prefilled only when it is empty or its field is disabled.
            // After the example above it becomes "build", while a name typed into an enabled field
            // is kept.
            if (subdirField.getText().isEmpty() || !subdirField.isEnabled()) {
                subdirField.setText(file.getName());
            }
        }
    }

    private boolean validateDirectory() {
        final String resolved;
        try {
            // Variables in the path are replaced in the current context before the existence test.
            // A replacement failure shows its message and blocks the step without asking.
            resolved = getProject().initWindow().getCurrentContext().replaceVariables(pathField.getText().trim());
        } catch (VariableException e) {
            InstallerGui.showInfo(getFileConcept(), "Variable could not be replaced", "Error with variable replacement:\n" + e.getMessage(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The replaced text is resolved to a File through FileResolver with the same window
        // context, so a relative path is resolved by that resolver.
        final File f = FileResolver.resolveFile(resolved, getProject().initWindow());
        if (!f.exists()) {
            goToPage(className);
            String extra = "";
            // The check uses the raw field text. A path such as "${build.dir}/out" therefore gets
            // the extra note, because its expanded form was what failed.
            if (pathField.getText().contains("${")) {
                extra = "\n" +
                        "When your directory expression contains variables, the\n" +
                        "expanded value should resolve to an existing directory.";
            }
            // A missing directory is not fatal. Answering yes returns true, while no refocuses the
            // path field and blocks the step.
            if (!InstallerGui.askEnum(getFileConcept(), "Directory does not exist", "The directory \"" + resolved + "\" does not exist." + extra + "\n\nDo you wish to continue anyway?", YesNo.YES, YesNo.NO, JOptionPane.WARNING_MESSAGE).isYes()) {
                pathField.requestFocus();
                return false;
            }
        }

        return true;
    }

    private void updateSubdirEnabled() {
        subdirField.setEnabled(locationTypeCombo.getSelectedKey() == EntryMode.SUBDIR);
    }
}
