/*
 * A shared base for wizard pages that set per-entry installation options: a shared-file flag and
 * three overridable settings. Those settings are overwrite policy, uninstall policy and Unix file
 * mode, and each pairs an override checkbox with an editor that is enabled only while the box is
 * checked. afterLayout copies the entry's values into the controls, and onPrepareFinish copies
 * them back. Subclasses supply the Unix checkbox label and may append controls through
 * addExtraControls. They may also extend updateEnabledState and reuse validateChooser for their
 * own mode panels.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.install4j.config.files.EntryBase;
import com.install4j.gui.views.distfiles.FileOptionsStep;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;
import com.install4j.gui.views.fileset.OverwriteModeComboBox;
import com.install4j.gui.views.fileset.UninstallModeComboBox;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.UnixModePanel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class FileOptionsBase extends FileEntryEditor {
    /**
     * These fields have no initializers. The constructor's initialize call may assign them, and an
     * initializer would overwrite that value after the superclass constructor.
     */
    private JCheckBox sharedFileBox;
    private JCheckBox overwritePolicyBox;
    private OverwriteModeComboBox overwritePolicyCombo;
    private JCheckBox uninstallPolicyBox;
    private UninstallModeComboBox uninstallPolicyCombo;
    private JCheckBox unixModeBox;
    private UnixModePanel fileModeChooser;

    public FileOptionsBase(FileConceptEditor editor, String className) {
        super(editor, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        // Only the three override checkboxes are routed here. Each toggle re-derives which editors
        // are enabled, and any other source goes to the base handler.
        if (source == overwritePolicyBox || source == uninstallPolicyBox || source == unixModeBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String createTitleLabel() {
        return "Installation options";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();

        final EntryBase fileEntry = getFileConcept().getEntry();
        // With no entry the controls keep their previous values and their enabled state is not
        // refreshed.
        if (fileEntry == null)
            return;

        sharedFileBox.setSelected(fileEntry.isShared());

        overwritePolicyBox.setSelected(fileEntry.isOverrideOverwriteMode());
        // Each editor is loaded with the stored value even when its override is off. Turning the
        // box on later then shows that stored value.
        overwritePolicyCombo.setSelectedItem(fileEntry.getOverwriteMode());

        uninstallPolicyBox.setSelected(fileEntry.isOverrideUninstallMode());
        uninstallPolicyCombo.setSelectedItem(fileEntry.getUninstallMode());

        unixModeBox.setSelected(fileEntry.isOverrideFileMode());
        fileModeChooser.setMode(fileEntry.getFileMode());

        // This must follow the checkbox updates so each editor's enabled state matches the freshly
        // loaded override flags.
        updateEnabledState();
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();

        final EntryBase fileEntry = getFileConcept().getEntry();
        if (fileEntry == null)
            return;

        fileEntry.setShared(sharedFileBox.isSelected());

        fileEntry.setOverrideOverwriteMode(overwritePolicyBox.isSelected());
        // The editor values are saved whether or not their override box is checked. Only the
        // override flags record which values take effect.
        fileEntry.setOverwriteMode(overwritePolicyCombo.getSelectedMode());

        fileEntry.setOverrideUninstallMode(uninstallPolicyBox.isSelected());
        fileEntry.setUninstallMode(uninstallPolicyCombo.getSelectedMode());

        fileEntry.setOverrideFileMode(unixModeBox.isSelected());
        fileEntry.setFileMode(fileModeChooser.getMode());
    }

    @Override
    public boolean canProceed() {
        // Only the file-mode chooser is checked here. Subclasses with more choosers combine their
        // own checks with this one.
        return validateChooser(fileModeChooser);
    }

    /**
     * A disabled chooser always passes, so an invalid mode with its override off never blocks. An
     * invalid enabled chooser first brings this page to the front if needed, then lets the panel
     * report the problem, and returns false.
     */
    protected boolean validateChooser(UnixModePanel chooser) {
        if (!chooser.isEnabled())
            return true;
        if (!chooser.isModeValid()) {
            if (!isShowing()) {
                goToPage(getName());
            }
            chooser.validateMode();
            return false;
        }
        return true;
    }

    @Override
    protected String getHeading() {
        return "Installation options";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        sharedFileBox = new JCheckBox("Shared file (Windows only)");
        overwritePolicyBox = new JCheckBox("Overwrite policy:");
        overwritePolicyCombo = new OverwriteModeComboBox();
        uninstallPolicyBox = new JCheckBox("Uninstall policy:");
        uninstallPolicyCombo = new UninstallModeComboBox();
        // getUnixLabel is called while the buttons are being built, so a subclass must return its
        // label without relying on its own fields being set.
        unixModeBox = new JCheckBox(getUnixLabel());
        fileModeChooser = new UnixModePanel(AccessRightsType.FILE);
    }

    protected abstract String getUnixLabel();

    @Override
    protected void addListeners() {
        super.addListeners();
        overwritePolicyBox.addActionListener(this);
        uninstallPolicyBox.addActionListener(this);
        unixModeBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The row spec puts paragraph gaps between the hint, shared-file, hint and policy blocks.
        // The trailing pair of rows without a gap holds the Unix-mode rows.
        final JPanel jPanel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[]para[]para[][]para[][]"));
        jPanel.add(new HintLabel("Please choose the installation options for the selected files."), "growx, spanx");
        PanelFactory.addComponentRowWithGroup(sharedFileBox, "spanx", jPanel, "Microsoft Windows has a concept of \"shared files\" where a usage counter is monitored for each file or directory. When the usage counter reaches zero the installer will delete the file or directory. This is especially useful if you install DLLs into the <tt>system32</tt> directory that are shared by multiple applications.");
        jPanel.add(new HintLabel("For the following configuration options, there are default settings on the \"File Options\" step. You can override them by selecting the check boxes before each configuration option."), "growx, spanx");
        jPanel.add(overwritePolicyBox);
        PanelFactory.addAlignedRowWithWidth(overwritePolicyCombo, "sgx combo", jPanel, FileOptionsStep.overwritePolicyHelp, 500);
        jPanel.add(uninstallPolicyBox, "newline");
        PanelFactory.addAlignedRowWithWidth(uninstallPolicyCombo, "sgx combo", jPanel, FileOptionsStep.uninstallPolicyHelp, 500);
        jPanel.add(unixModeBox, "newline");
        jPanel.add(fileModeChooser);

        // Subclass controls are appended after all inherited rows, so they always appear last.
        addExtraControls(jPanel);

        return jPanel;
    }

    /**
     * Empty by default, so subclasses that add nothing need not override it.
     */
    protected void addExtraControls(JPanel jPanel) {
    }

    protected void updateEnabledState() {
        overwritePolicyCombo.setEnabled(overwritePolicyBox.isSelected());
        uninstallPolicyCombo.setEnabled(uninstallPolicyBox.isSelected());
        fileModeChooser.setEnabled(unixModeBox.isSelected());
    }
}
