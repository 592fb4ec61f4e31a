/*
 * Wizard page for the version info resource. It adds a product version field and a company name
 * field to the shared version info page, through the header and footer row hooks. afterLayout
 * loads both fields from the launcher's version info settings and onPrepareFinish stores them
 * back. canProceed checks them only while generation is enabled, and updateFieldStates enables or
 * disables them with that same switch.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.b.config.LauncherSettings;
import com.melmedor.wizard.WizardFrame;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class VersionInfoStep extends VersionInfoPage {
    private static final String CLASS_NAME = VersionInfoStep.class.getName();
    /**
     * Returned by getFileVersionHelp as the help text for the file version.
     */
    private static final String DESCRIPTION_TEXT =
            "Both product version and file version must consist of "
                    + "4 numbers separated by spaces, commas or dots. If you leave the file version "
                    + "empty, it will be the same as the product version. The product version can be overridden "
                    + "with the -r flag.\n";

    private JTextField productVersionField;
    private JTextField companyNameField;

    public VersionInfoStep(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    /**
     * The checks of the base page run first. When generation is off the step then passes.
     * Otherwise checks stop at the first failure, in this order: product version present, company
     * name present, product version format.
     */
    @Override
    public boolean canProceed() {
        final String tabName = "versionInfo";
        return super.canProceed() && (!isGenerateEnabled() || (
                validateField(tabName, productVersionField, "Please enter the product version")
                        && validateField(tabName, companyNameField, "Please enter the company name")
                        && validateVersion(productVersionField, "product version")));
    }

    @Override
    protected String getHeading() {
        return "Configure version info resource";
    }

    @Override
    protected String getFileVersionHelp() {
        return DESCRIPTION_TEXT;
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        LauncherSettings versionInfo = getWizardConfig().getLauncherSettings().getVersionInfo();
        // The fields are refilled from the stored settings each time the layout finishes, so they
        // show the current project's values rather than earlier edits.
        productVersionField.setText(versionInfo.getProductVersion(false));
        companyNameField.setText(versionInfo.getCompanyName(false));
        super.afterLayout();
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        LauncherSettings versionInfo = getWizardConfig().getLauncherSettings().getVersionInfo();
        // Only the product version is trimmed before it is stored; the company name is kept
        // exactly as typed, including leading or trailing spaces.
        versionInfo.setProductVersion(productVersionField.getText().trim());
        versionInfo.setCompanyName(companyNameField.getText());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Sized for 20 columns and then size-locked, so the field does not stretch with the row.
        productVersionField = new UndoableTextField(20);
        UiStyles.lockSize(productVersionField);
        companyNameField = new UndoableTextField(" ");
    }

    @Override
    protected void addHeaderRows(JPanel panel) {
        // The product version row is supplied through the header hook, and the company name row
        // through the footer hook below.
        addVersionRow(productVersionField, "Product version:", panel, "");
    }

    @Override
    protected void addFooterRows(JPanel panel) {
        addVersionRow(companyNameField, "Company name:", panel, "");
    }

    @Override
    protected void updateFieldStates() {
        super.updateFieldStates();
        // Both fields follow the generate switch; when it is off, canProceed also skips their
        // checks, so disabled fields never block the step.
        boolean enabled = isGenerateEnabled();
        productVersionField.setEnabled(enabled);
        companyNameField.setEnabled(enabled);
    }
}
