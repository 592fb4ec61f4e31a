/*
 * Wizard page where the user picks the manifest's execution level and DPI awareness. Each choice
 * is a radio group with one option per enum constant. The groups are built in createButtons and
 * must exist before createContentPanel, because the two panel builders add them. afterLayout
 * copies the current values from the launcher settings into the groups, and onPrepareFinish writes
 * the selected keys back to the same ExecutableSettings object.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.config.DpiAwareness;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.ExecutionLevel;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ManifestStep extends WizardStep {
    /**
     * Passed to the base class constructor as this step's name.
     */
    private static final String CLASS_NAME = ManifestStep.class.getName();

    /**
     * Its selected key is the ExecutionLevel value read from and written to the launcher settings;
     * dpiAwarenessModel works the same way for DpiAwareness.
     */
    private RadioGroup<ExecutionLevel> executionLevelModel;
    private RadioGroup<DpiAwareness> dpiAwarenessModel;

    public ManifestStep(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Configure options for the executable manifest";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        ExecutableSettings exeSettings = getWizardConfig().getLauncherSettings();
        // Selects the radio option matching the stored value; both groups already exist because
        // createButtons built them.
        executionLevelModel.selectKey(exeSettings.getExecutionLevel());
        dpiAwarenessModel.selectKey(exeSettings.getDpiAware());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        ExecutableSettings exeSettings = getWizardConfig().getLauncherSettings();
        // The selected constants go back into the same settings object that afterLayout read from.
        exeSettings.setExecutionLevel(executionLevelModel.getSelectedKey());
        exeSettings.setDpiAware(dpiAwarenessModel.getSelectedKey());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Built here and not in the panel builders, because createExecutionLevelPanel and
        // createDpiPanel only add these existing groups; values() supplies every constant of each
        // enum.
        executionLevelModel = new RadioGroup<>(ExecutionLevel.values());
        dpiAwarenessModel = new RadioGroup<>(DpiAwareness.values());
    }

    @Override
    protected JPanel createContentPanel() {
        // One growing column with wrap, so the hint and both titled panels each take their own
        // full-width row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HintLabel(
                "The manifest of a Windows executable is a static resource entry that can enable or disable certain "
                        + "features provided by the operating system."
        ), "growx, wrap para");
        // Only the execution level panel gets "grow", so it takes spare height as well as width;
        // the DPI panel only widens.
        panel.add(createExecutionLevelPanel(), "grow");
        panel.add(createDpiPanel(), "growx");
        return panel;
    }

    private JPanel createExecutionLevelPanel() {
        JPanel panel = UiStyles.createTitledPanel("Execution Level", "With the execution level, you "
                + "can tell Windows what kind of rights are required for running the executable."
                + "<p>If unsure, choose \"" + ExecutionLevel.AS_INVOKER + "\", this is the default mode for all executables.");
        // The layout is replaced before the group is added, so the group's components go into a
        // single wrapping column inside the titled panel.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        executionLevelModel.addToPanelDefault(panel);
        return panel;
    }

    private JPanel createDpiPanel() {
        JPanel panel = UiStyles.createTitledPanel("DPI Awareness", "For a launcher that is not "
                + "high-DPI aware, the pixels in its GUI will be scaled up. This will generally look blurry, unless the scaling "
                + "is set to a multiple of 100%."
                + "<p>If your application can deal with an arbitrary DPI scaling, you can enable the necessary manifest entry below."
                + "<p>If your launcher does not display a GUI, this setting is not relevant.");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        dpiAwarenessModel.addToPanelDefault(panel);
        return panel;
    }
}
