/*
 * A wizard step that configures redirection of stderr and stdout. Each stream has a checkbox, a
 * file name field and an overwrite/append choice. afterLayout copies the launcher settings into
 * the controls, onPrepareFinish trims the values and writes them back, and canProceed requires a
 * file name for each redirected stream. The checkbox listeners and afterLayout both call
 * createTitleLabel, which keeps each stream's field and radio buttons enabled only while its
 * checkbox is selected.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.WriteMode;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class RedirectionPage extends WizardStep {
    private static final String className = RedirectionPage.class.getName();
    /**
     * The column width shared by both redirection file fields.
     */
    private static final int FIELD_COLUMNS = 20;

    private JCheckBox stderrCheckBox;
    private JTextField stderrFileField;
    private RadioGroup<WriteMode> stderrRedirectList;
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutFileField;
    private RadioGroup<WriteMode> stdoutRedirectList;

    public RedirectionPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A checkbox toggle only refreshes the enabled state. Every other event goes to the base
        // step.
        if (source == stderrCheckBox || source == stdoutCheckBox) {
            createTitleLabel();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean canProceed() {
        // A stream that is not redirected needs no file. Because && short-circuits, stdout is not
        // validated when stderr fails.
        String kind = "redirection";
        return (!stderrCheckBox.isSelected() || validateField(kind, stderrFileField, "Please enter the redirection file name for stderr"))
                && (!stdoutCheckBox.isSelected() || validateField(kind, stdoutFileField, "Please enter the redirection file name for stdout"));
    }

    @Override
    public void activate() {
        // The controls are reloaded from the settings before the base activation, so coming back
        // to this step discards field edits that onPrepareFinish has not saved.
        afterLayout();
        super.activate();
    }

    @Override
    protected String getHeading() {
        return "Configure redirection";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        ExecutableSettings settings = getWizardConfig().getLauncherSettings();
        stderrCheckBox.setSelected(settings.isRedirectStderr());
        stderrFileField.setText(settings.getStderrFile(false));
        stderrRedirectList.selectKey(settings.getStderrMode());
        stdoutCheckBox.setSelected(settings.isRedirectStdout());
        stdoutFileField.setText(settings.getStdoutFile(false));
        stdoutRedirectList.selectKey(settings.getStdoutMode());
        // This call is needed because setSelected does not fire an ActionEvent. Without it, the
        // field states would not follow the checkbox values just loaded.
        createTitleLabel();
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        ExecutableSettings settings = getWizardConfig().getLauncherSettings();
        settings.setRedirectStderr(stderrCheckBox.isSelected());
        // The value is trimmed, so input made only of spaces is stored as an empty name.
        settings.setStderrFile(stderrFileField.getText().trim());
        settings.setStderrMode(stderrRedirectList.getSelectedKey());
        settings.setRedirectStdout(stdoutCheckBox.isSelected());
        settings.setStdoutFile(stdoutFileField.getText().trim());
        settings.setStdoutMode(stdoutRedirectList.getSelectedKey());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        stderrCheckBox = new JCheckBox("Redirect stderr");
        stderrFileField = createFileField();
        stderrRedirectList = new RadioGroup<WriteMode>(WriteMode.values());
        stdoutCheckBox = new JCheckBox("Redirect stdout");
        stdoutFileField = createFileField();
        stdoutRedirectList = new RadioGroup<WriteMode>(WriteMode.values());
    }

    @NotNull
    private UndoableTextField createFileField() {
        UndoableTextField field = new UndoableTextField(FIELD_COLUMNS);
        field.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        field.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        field.putClientProperty("showI18nVariables", Boolean.FALSE);
        field.putClientProperty("environmentVariables", Boolean.TRUE);
        UiStyles.lockSize(field);
        return field;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the checkboxes need listeners here, and their events arrive in actionPerformed.
        stderrCheckBox.addActionListener(this);
        stdoutCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[]unrel[]"));
        panel.add(new HintLabel("The output and error stream of your application can optionally " +
                "be redirected to separate files or to the same file."), "growx");
        panel.add(createRedirectRow(stderrCheckBox, stderrFileField, stderrRedirectList), "growx");
        panel.add(createRedirectRow(stdoutCheckBox, stdoutFileField, stdoutRedirectList), "growx");
        return panel;
    }

    /**
     * Sets each stream's controls from its own checkbox. For example, stderr selected and stdout
     * cleared leaves only the stderr field and write-mode buttons editable.
     */
    protected void createTitleLabel() {
        boolean enabled = stderrCheckBox.isSelected();
        stderrFileField.setEnabled(enabled);
        stderrRedirectList.setAllEnabled(enabled);
        enabled = stdoutCheckBox.isSelected();
        stdoutFileField.setEnabled(enabled);
        stdoutRedirectList.setAllEnabled(enabled);
    }

    /**
     * Lays out one stream. The checkbox comes first, then the "to file" label, whose enabled state
     * is bound to the field, then the field with its help text. OVERWRITE and APPEND go on a new
     * line, skipping the first column so they sit under the field.
     */
    private JPanel createRedirectRow(JCheckBox checkBox, JTextField fileField, RadioGroup<WriteMode> radio) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][]"));
        panel.add(checkBox, "spanx");
        panel.add(UiStyles.bindEnabled(new JLabel("to file"), fileField), "gapleft " + TRAILING_GAP);
        PanelFactory.addComponentRow(getWizard().createComponent(fileField), panel, "The file name is interpreted <b>relative to " +
                "the executable</b>." +
                "<p>Enter <tt>/dev/null</tt> if you want to suppress output completely.</p><p>Note that redirection " +
                "files are <b>created lazily</b>. This means that if nothing is written to the redirected stream, " +
                "the file file will not be created or overwritten.</p><p>If you want to write to a directory below " +
                "the user home directory, you can start the path with ~.</p>");
        panel.add(radio.getRadioButton(WriteMode.OVERWRITE), "newline, skip, split, spanx");
        panel.add(radio.getRadioButton(WriteMode.APPEND));
        return panel;
    }
}
