/*
 * Extends the launcher page with an optional setup application for the single bundle archive: a
 * check box turns it on, a drop-down picks the installer application and a second check box
 * chooses a new process. Each step runs after the launcher step it extends: values are loaded,
 * saved, validated and reported after the launcher's. All of them go through the parent panel's
 * MacSingleBundleArchiveConfig, which must also satisfy the LauncherAware cast in the base.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.InstallerDropDown;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SetupApplicationPage extends LauncherPage {

    private JCheckBox useSetupCheckBox;
    private InstallerDropDown setupAppChooser;
    private JCheckBox launchNewProcessCheckBox;

    public SetupApplicationPage(WizardContext2 wizardContext) {
        super(wizardContext);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        MacSingleBundleArchiveConfig config = getBundleArchiveConfig();
        useSetupCheckBox.setSelected(config.isExecuteSetupApp());
        setupAppChooser.reload(config.getSetupAppId());
        launchNewProcessCheckBox.setSelected(config.isSetupLaunchInNewProcess());
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        MacSingleBundleArchiveConfig config = getBundleArchiveConfig();
        config.setExecuteSetupApp(useSetupCheckBox.isSelected());
        config.setSetupAppId(setupAppChooser.getSelectedId());
        config.setSetupLaunchInNewProcess(launchNewProcessCheckBox.isSelected());
    }

    @Override
    public boolean canProceed() {
        // The launcher check runs first. The setup chooser is validated only while the check box
        // is ticked, so an empty chooser is accepted when the option is off.
        return super.canProceed() && (!useSetupCheckBox.isSelected() || setupAppChooser.validate(this));
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        useSetupCheckBox = new JCheckBox("Use setup application:");
        // bindToggleEnabledState returns the control it is given, so binding it to
        // useSetupCheckBox and assigning the field happen in one step.
        setupAppChooser = UiStyles.bindToggleEnabledState(new InstallerDropDown(getFrame()), useSetupCheckBox);
        launchNewProcessCheckBox = UiStyles.bindToggleEnabledState(new JCheckBox("Launch in new process"), useSetupCheckBox);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = super.createContentPanel();
        panel.add(createSetupPanel(), "newline para, growx");
        return panel;
    }

    private JPanel createSetupPanel() {
        JPanel panel = UiStyles.createSectionPanel("Setup Application");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        // The hint spans both columns, with an unrelated gap before the next row.
        panel.add(new HintLabel("You can run a custom installer application the first time the user starts the application. Custom installer applications are configured on the \"" + ScreensAndActionsPanel.SCREENS_AND_ACTIONS_NAME + "\" step."), "spanx, growx, wrap unrel");

        panel.add(useSetupCheckBox);
        panel.add(setupAppChooser, "growx");
        // skip leaves the first column empty, so this check box lines up under the drop-down
        // rather than under useSetupCheckBox.
        panel.add(launchNewProcessCheckBox, "skip");
        return panel;
    }

    @Override
    protected void addSummaryRows(List<String[]> summaryList) {
        super.addSummaryRows(summaryList);
        MacSingleBundleArchiveConfig config = getBundleArchiveConfig();
        boolean useSetup = config.isExecuteSetupApp();
        // With the option off, this row shows an unticked mark and no further row follows. With it
        // on, the row shows the looked-up name and the new-process row is added, three rows in all
        // counting the launcher row.
        summaryList.add(new String[]{"Setup application", useSetup ? lookupName(config.getSetupAppId()) : ReportExporter.checkMark(false)});

        if (useSetup) {
            summaryList.add(new String[]{"Launch setup application in new process", ReportExporter.checkMark(config.isSetupLaunchInNewProcess())});
        }
    }

    private MacSingleBundleArchiveConfig getBundleArchiveConfig() {
        return (MacSingleBundleArchiveConfig) getParentPanel().getConfig();
    }
}
