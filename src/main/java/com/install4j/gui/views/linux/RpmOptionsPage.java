/*
 * Adds RPM operating system and architecture fields to the package options panel. afterLayout
 * fills both from the parent config, viewed as LinuxRpmConfig, and onPrepareFinish writes the
 * field text back. canProceed refuses to continue while validateField rejects either field. The
 * summary lists both values with HTML escaping.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;

public class RpmOptionsPage extends PackageOptionsPanel {
    private UndoableTextField operatingSystemField;
    private UndoableTextField architectureField;

    public RpmOptionsPage(WizardContext2 model) {
        super(model);
    }

    @Override
    protected @Nls String getHeading() {
        return "RPM Package Options";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        LinuxRpmConfig config = getPackageConfig();
        operatingSystemField.setText(config.getOs(false));
        architectureField.setText(config.getArch(false));
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        LinuxRpmConfig config = getPackageConfig();
        config.setOs(operatingSystemField.getText());
        config.setArch(architectureField.getText());
    }

    private LinuxRpmConfig getPackageConfig() {
        // Casts the parent config, so the page works only when that config is a LinuxRpmConfig.
        return (LinuxRpmConfig) getParentPanel().getConfig();
    }

    @Override
    public boolean canProceed() {
        // The checks run in order and stop at the first failure: the operating system is validated
        // before the architecture, and the inherited checks run only if both pass, so one error is
        // shown at a time.
        return validateField(CLASS_NAME, operatingSystemField, "Please enter the operating system")
                && validateField(CLASS_NAME, architectureField, "Please enter the architecture")
                && super.canProceed();
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // Fields are created here rather than in the constructor so they exist before
        // addTextOptions and afterLayout use them.
        operatingSystemField = new UndoableTextField(15);
        architectureField = new UndoableTextField(15);
    }

    @Override
    protected void addTextOptions(JPanel contentPanel) {
        super.addTextOptions(contentPanel);

        // "newline unrel" starts the operating system row on a new line with an unrelated-size
        // gap, setting it apart from the inherited text options.
        contentPanel.add(new JLabel("Operating system:"), "newline unrel");
        PanelFactory.addComponentRow(createComponent(operatingSystemField), contentPanel, "By default, the operating system of the RPM is set to \"linux\", here you can change it to something else.");

        contentPanel.add(new JLabel("Architecture:"));
        PanelFactory.addComponentRow(createComponent(architectureField), contentPanel, "By default, the architecture is set to \"i386\", here you can change it to something else.");
    }

    @Override
    protected void addSummaryRows(List<String[]> rows, AbstractUnixConfig config) {
        super.addSummaryRows(rows, config);
        LinuxRpmConfig linuxRpmConfig = (LinuxRpmConfig) config;
        // Values are HTML-escaped so that characters such as < or & appear literally instead of
        // being read as markup.
        rows.add(new String[]{"Operating system", HtmlUtil.escapeHtml(linuxRpmConfig.getOs(false))});
        rows.add(new String[]{"Architecture", HtmlUtil.escapeHtml(linuxRpmConfig.getArch(false))});
    }
}
