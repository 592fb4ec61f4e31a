/*
 * Wizard step that edits a launcher's auto-update settings: whether downloaded update installers
 * run at startup, which execution mode they use, and the message for the progress dialog.
 * afterLayout copies the values from the current LauncherConfig into the controls, onPrepareFinish
 * writes them back, and canProceed stops the step while a required progress message is missing.
 * activate enables the checkbox only for GUI executable mode. updateProgressField enables the
 * message field only when that checkbox is enabled and selected and the unattended-with-progress
 * mode is chosen. Both the combo and the checkbox re-run it on each action.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WrappedComponent;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableMode;
import com.melmedor.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherEditor;
import com.install4j.runtime.beans.applications.ExecutionMode;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateIntegrationPage extends WizardStep {
    /**
     * Identifier handed to the WizardStep superclass; the class name keeps it distinct for each
     * step class.
     */
    private static final String panelId = AutoUpdateIntegrationPage.class.getName();

    private JCheckBox executeAtStartupBox;
    private WrappedComponent<ExecutionMode> executionModeCombo;
    private JTextField progressMessageField;

    public AutoUpdateIntegrationPage(LauncherEditor editor) {
        super(editor, panelId);
        initialize();
    }

    public LauncherEditor getLauncherEditor() {
        return (LauncherEditor) getWizard();
    }

    @Override
    protected String getHeading() {
        return "Auto-update integration";
    }

    @Override
    public void activate() {
        final ExecutableMode executableMode = getWizardConfig().getLauncherSettings().getExecutableMode();
        // Running pending updates at startup applies only to GUI launchers, so any other mode
        // disables the checkbox while leaving its selection as it is.
        final boolean guiMode = executableMode == ExecutableMode.GUI;
        executeAtStartupBox.setEnabled(guiMode);
        // The message field depends on the checkbox's enabled state, which was just changed, so
        // its enablement is recomputed.
        updateProgressField();
        super.activate();
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        final LauncherConfig launcherConfig = getConfig();
        // With no launcher loaded there is nothing to show, and the controls keep whatever they
        // held.
        if (launcherConfig == null) {
            return;
        }
        executeAtStartupBox.setSelected(launcherConfig.isCheckUpdater());
        executionModeCombo.setSelectedValue(launcherConfig.getUpdateExecutionMode());
        progressMessageField.setText(launcherConfig.getUnattendedUpdateTitle(false));
        // JCheckBox.setSelected fires no ActionEvent, so the listener does not run for these
        // programmatic changes and enablement is recomputed here.
        updateProgressField();
    }

    private LauncherConfig getConfig() {
        return getLauncherEditor().getLauncher();
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        final LauncherConfig launcherConfig = getConfig();
        launcherConfig.setCheckUpdater(executeAtStartupBox.isSelected());
        launcherConfig.setUpdateExecutionMode(executionModeCombo.getSelectedValue());
        // The message is trimmed before it is stored, so text made only of whitespace is saved as
        // empty.
        launcherConfig.setUnattendedUpdateTitle(progressMessageField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // Only the selected mode decides whether the message is validated; with any other mode the
        // step proceeds even when the field is empty, whatever the checkbox state.
        return executionModeCombo.getSelectedValue() != ExecutionMode.UNATTENDED_WITH_PROGRESS ||
                validateField("autoUpdateIntegration", progressMessageField, "Please enter the progress dialog message");
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        executeAtStartupBox = new JCheckBox("Execute downloaded update installers at startup (GUI launchers only)");

        // The combo offers every ExecutionMode constant in declaration order.
        executionModeCombo = new WrappedComponent<>(ExecutionMode.values());

        progressMessageField = new UndoableTextField();
        progressMessageField.putClientProperty("showI18nVariables", Boolean.TRUE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Both controls feed updateProgressField, so the message field follows user changes to
        // either one.
        executionModeCombo.addActionListener(e -> updateProgressField());
        executeAtStartupBox.addActionListener(e -> updateProgressField());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel descriptionPanel = new JPanel(new MigLayout("insets 0, hidemode 3, wrap", "[][grow]"));
        descriptionPanel.add(new HtmlLabel("A background update downloader application can be " +
                "configured on the <b>Installer->Screens &amp; Actions</b> step.<p>When " +
                "an update installer was downloaded, it can be executed programatically through the install4j API by calling <tt>UpdateChecker.executeScheduledUpdate</tt>.</p>" +
                "<p>GUI launchers can process such pending updates automatically at startup.</p>"), "spanx, growx, wrap para");
        descriptionPanel.add(executeAtStartupBox, "spanx");

        // The gap of one checkbox width indents the label and combo under the checkbox text, and
        // their enablement is bound to the checkbox.
        descriptionPanel.add(UiStyles.bindEnabled(new JLabel("Execution mode for the installer:"), executeAtStartupBox), "gapleft" + UiDefaults.checkBoxWidth);
        descriptionPanel.add(UiStyles.bindEnabled(executionModeCombo, executeAtStartupBox));

        // This label is bound to the message field rather than the checkbox, so it greys out
        // together with the field whenever updateProgressField disables it.
        descriptionPanel.add(UiStyles.bindEnabled(new JLabel("Message for progress dialog:"), progressMessageField), "gapleft" + UiDefaults.checkBoxWidth);
        descriptionPanel.add(getWizard().createComponent(progressMessageField), "growx");

        return descriptionPanel;
    }

    private void updateProgressField() {
        // For example, GUI mode with the box checked and UNATTENDED_WITH_PROGRESS enables the
        // field; unchecking the box, picking another mode, or a non-GUI executable mode, which
        // disables the box, turns the field off.
        progressMessageField.setEnabled(executeAtStartupBox.isEnabled() && executeAtStartupBox.isSelected() &&
                executionModeCombo.getSelectedValue() == ExecutionMode.UNATTENDED_WITH_PROGRESS);
    }
}
