/*
 * Wizard step that edits the VM options file settings of the launcher being edited: a radio group
 * picks the file mode, a text area holds the file content, and two controls hold the overwrite
 * mode and the Unix file mode. afterLayout copies the stored VmOptionsFile into the controls, and
 * onPrepareFinish writes them back, with the content trimmed. canProceed validates the controls
 * before the wizard moves on. Changing the radio group calls back into actionPerformed, which
 * re-runs updateEnabledState so that only the controls that apply to the chosen mode stay
 * editable.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsFile;
import com.install4j.config.launcher.VmOptionsFileMode;
import com.install4j.gui.views.distfiles.FileOptionsStep;
import com.install4j.gui.views.fileset.OverwriteModeComboBox;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.UnixModePanel;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class VmOptionsView extends WizardStep {

    /**
     * The step registers under the fully qualified class name.
     */
    private static final String VIEW_NAME = VmOptionsView.class.getName();

    private RadioGroup<VmOptionsFileMode> contentSelector;
    private JTextArea optionsArea;
    private ThemedScrollPane optionsAreaHelper;
    private OverwriteModeComboBox overwriteModeCombo;
    private UnixModePanel fileModeField;

    public VmOptionsView(LauncherEditor wizard) {
        super(wizard, VIEW_NAME);
        initialize();
    }

    /**
     * Events from the radio buttons only refresh the enabled state. Any other event is handed to
     * the wizard step's own handling.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (contentSelector.containsComponent(source)) {
            updateEnabledState();
        } else super.actionPerformed(e);
    }

    @Override
    protected String getHeading() {
        return "Generate file for user-editable VM parameters";
    }

    /**
     * When the launcher has no VM options config, the controls keep whatever values they already
     * hold.
     */
    @Override
    public void afterLayout() {
        super.afterLayout();
        VmOptionsFile config = getConfig();
        if (config != null) {
            contentSelector.selectKey(config.getMode());
            optionsArea.setText(config.getContent(false));
            overwriteModeCombo.setSelectedItem(config.getOverwriteMode());
            fileModeField.setMode(config.getFileMode());
            // The scroll is deferred until pending events are processed, so it runs after the new
            // text is in place and moves the area to UiStyles.zeroRectangle.
            SwingUtilities.invokeLater(() -> optionsArea.scrollRectToVisible(UiStyles.zeroRectangle));
            // This runs after selectKey so that the enabled state matches the mode just loaded,
            // because selecting the key in code is not relied on to fire an event.
            updateEnabledState();
        }
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        VmOptionsFile config = getConfig();
        if (config != null) {
            config.setMode(contentSelector.getSelectedKey());
            // Leading and trailing blank lines and spaces are dropped before the content is
            // stored.
            config.setContent(optionsArea.getText().trim());
            config.setOverwriteMode(overwriteModeCombo.getSelectedMode());
            config.setFileMode(fileModeField.getMode());
        }
    }

    /**
     * In CONTENT mode the result depends only on the content check against page "vmOptionsFile".
     * The Unix mode field is checked only in the other modes.
     */
    @Override
    public boolean canProceed() {
        if (contentSelector.isKeySelected(VmOptionsFileMode.CONTENT)) {
            return validateField("vmOptionsFile", optionsArea, "Please enter the content of the vmoptions file");
        } else if (!fileModeField.isModeValid()) {
            // The wizard switches to the page first when it is not visible, so the validation
            // feedback appears where the user can see it.
            if (!isShowing()) goToPage("vmOptionsFile");
            fileModeField.validateMode();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        contentSelector = new RadioGroup<>(VmOptionsFileMode.values());
        optionsArea = new JTextArea();
        optionsArea.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        optionsArea.putClientProperty("showI18nVariables", Boolean.FALSE);
        optionsAreaHelper = new ThemedScrollPane(optionsArea);
        overwriteModeCombo = new OverwriteModeComboBox();
        fileModeField = new UnixModePanel(AccessRightsType.FILE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Radio changes come back to this step through actionPerformed.
        contentSelector.addActionListener((ActionListener) this);
    }

    @Override
    protected JPanel createContentPanel() {
        // MigLayout rows, in order: help text, mode radios, growing text area, variable button,
        // overwrite mode, Unix mode. The content rows are indented by LEADING_GAP beneath the
        // radios.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[]para[][][][grow][]unrel[][]"));

        panel.add(new HtmlLabel("A VM options file is placed next to the launcher with the same file name and a <tt>.vmoptions</tt> extension. It contains <b>one VM parameter per line</b> for the launcher." +
                " If a VM options file is found in the distribution tree, it takes precedence over the generated file." +
                "<p>See the <a href=\"install4j.concepts.vmParameters\">help topic on VM parameters</a> for more information.</p>").getComponent(), "spanx, growx");

        contentSelector.addToPanelWithLabel(panel, "spanx");
        String gapConstraint = "gapleft " + LEADING_GAP;
        panel.add(optionsAreaHelper, "spanx, grow, " + gapConstraint);
        // bindEnabled ties the variable button's enabled state to the text area, so the button is
        // greyed out whenever the content cannot be edited.
        panel.add(UiStyles.bindEnabled(new TextFieldVariableButton(optionsArea, ((LauncherEditor) getWizard()).getFrame3()), optionsArea), "spanx, alignx right, " + gapConstraint);

        panel.add(UiStyles.bindEnabled(new JLabel("Overwrite mode:"), overwriteModeCombo), gapConstraint);
        PanelFactory.addAlignedRowWithWidth(overwriteModeCombo, "growx", panel, FileOptionsStep.overwritePolicyHelp, 500);

        panel.add(UiStyles.bindEnabled(new JLabel("Unix file mode:"), fileModeField), gapConstraint);
        panel.add(fileModeField, "growx");
        return panel;
    }

    private void updateEnabledState() {
        // The content area can be edited only in CONTENT mode. In NONE mode every control is
        // disabled, and in any other mode the overwrite and Unix mode controls stay enabled.
        optionsArea.setEnabled(contentSelector.isKeySelected(VmOptionsFileMode.CONTENT));
        boolean fileModeEnabled = !contentSelector.isKeySelected(VmOptionsFileMode.NONE);
        overwriteModeCombo.setEnabled(fileModeEnabled);
        fileModeField.setEnabled(fileModeEnabled);
    }

    /**
     * Returns null when the editor has no launcher. afterLayout and onPrepareFinish then leave the
     * config alone.
     */
    private VmOptionsFile getConfig() {
        LauncherConfig config = ((LauncherEditor) getModel()).getLauncher();
        return config != null ? config.getVmOptions() : null;
    }
}
