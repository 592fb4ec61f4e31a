/*
 * Wizard page with one checkbox that decides whether a 64-bit executable is generated. The
 * checkbox is created in createButtons so that it exists when createContentPanel adds it below the
 * explanatory hint. afterLayout sets it from the launcher settings' amd64 flag, and
 * onPrepareFinish writes its state back to that flag.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class Win64Step extends WizardStep {
    private static final String CLASS_NAME = Win64Step.class.getName();

    private JCheckBox gen64Checkbox;

    public Win64Step(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Select the architecture of the generated executable";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        ExecutableSettings exeSettings = getWizardConfig().getLauncherSettings();
        // Refreshed from the settings each time the layout finishes, so the box reflects the
        // current project.
        gen64Checkbox.setSelected(exeSettings.isAmd64());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        // A checked box stores true; the hint above warns that such a launcher will not run with
        // 32-bit JVMs.
        getWizardConfig().getLauncherSettings().setAmd64(gen64Checkbox.isSelected());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        gen64Checkbox = new JCheckBox("Generate 64-bit executable");
    }

    @Override
    protected JPanel createContentPanel() {
        // Two rows in one growing column: the hint, then the checkbox.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]"));
        panel.add(new HintLabel(
                "If the application should run with a 64-bit JVM, you can choose to generate a 64-bit executable.\n"
                        + "\n"
                        + "Note that the launcher will not run with 32-bit JVMs in that case. This means that it will not run on a 32-bit Windows at all.\n"
        ),"growx");
        panel.add(gen64Checkbox);
        return panel;
    }
}
