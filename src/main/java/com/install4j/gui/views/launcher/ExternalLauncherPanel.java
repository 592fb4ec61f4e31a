/*
 * Wizard step for an external launcher, where the user picks an existing executable instead of
 * having one generated. afterLayout fills the path field from the LauncherConfig, or clears it
 * when no launcher is loaded. onPrepareFinish stores the trimmed path back on the launcher.
 * canProceed passes the field to validateField with the message for a missing executable. The
 * browse button goes through actionPerformed to a file chooser, and the picked file replaces the
 * field text.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExternalLauncherPanel extends WizardStep {

    private JTextField executablePathField;
    private JButton browseButton;
    /**
     * A single wildcard filter, paired with the "All files" description, so the chooser accepts
     * any file name.
     */
    private String[] fileFilters = {"*"};
    private static final String panelId = ExternalLauncherPanel.class.getName();

    public ExternalLauncherPanel(LauncherEditor editor) {
        super(editor, panelId);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            chooseExecutable();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final LauncherConfig launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null) {
            // Clearing the field keeps a previously loaded path from staying in it when there is
            // no launcher.
            executablePathField.setText("");
        } else {
            executablePathField.setText(launcher.getExternalFile(false));
        }
    }

    @Override
    public void onPrepareFinish() {
        // The path is stored trimmed, so surrounding spaces typed in the field are not kept.
        super.onPrepareFinish();
        ((LauncherEditor) getWizard()).getLauncher().setExternalFile(executablePathField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // Here the validation key is this step's panelId.
        return validateField(panelId, executablePathField, "Please enter the launcher executable");
    }

    @Override
    protected String getHeading() {
        return "Select executable for external launcher";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        executablePathField = new UndoableTextField();
        browseButton = FileDialogs.createSquareButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel descriptionPanel = new JPanel(new MigLayout("insets 0", "[][grow]", "[][]"));
        descriptionPanel.add(new HintLabel("Please select an executable from your distribution tree that " +
                "will serve as an application launcher.\n\n" +
                "If you have platform dependent executables, you can create multiple external launchers " +
                "and select them in the appropriate media files.\n\n"), "growx, spanx");
        descriptionPanel.add(new JLabel("Selected executable:"));
        descriptionPanel.add(FileDialogs.createLabeledPanel(executablePathField, browseButton), "growx");

        return descriptionPanel;
    }

    private void chooseExecutable() {
        // A null result leaves the field unchanged; otherwise the file's path string replaces the
        // text.
        final File file = FileDialogs.chooseFile(getParentWindow(), null, "Choose executable", fileFilters, "All files", createFileChooser(false), null);
        if (file != null) {
            executablePathField.setText(file.toString());
        }
    }
}
