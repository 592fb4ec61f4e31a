/*
 * License entry panel that adds an edition choice, multi-platform or Windows, to both the
 * auto-evaluation form and the floating license section. Two separate radio groups back these
 * sections. The auto-evaluation group only feeds the edition parameter of the evaluation request.
 * The floating group is loaded from and saved to the floating multi-platform setting of the
 * application context, and is handed to EditionLicenseInfo as the chosen edition before
 * validation. setupControls must run before any method that reads the groups.
 */
package com.install4j.config.settings;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.license.LicenseConfig;
import com.melmedor.config.license.MelmedorLicenseDialogBase;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationContext;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EditionSelectionPanel extends MelmedorLicenseDialogBase {
    /**
     * Edition choices: toString gives the display label, getValue the value sent in the evaluation
     * request.
     */
    private enum Edition {
        MULTI_PLATFORM("Multi-Platform Edition", "multi"),
        WINDOWS("Windows Edition", "windows");

        private String displayName;
        private String value;

        Edition(String displayName, String value) {
            this.displayName = displayName;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Edition choice shown in the auto-evaluation form.
     */
    private RadioGroup<Edition> autoEvalEditions;
    /**
     * Edition choice shown in the floating license section.
     */
    private RadioGroup<Edition> editions;

    public EditionSelectionPanel(Component owner) {
        super(owner, "install4j", Install4JApplication.TRIAL_URL);
    }

    @Override
    public LicenseConfig getLicenseInfo() {
        return ApplicationContext.getInstance().getSettings();
    }

    @Override
    protected String getSupportEmail() {
        return "support@vendor.example";
    }

    @Override
    protected String getWebProductId() {
        return "install4j";
    }

    @Override
    protected boolean isAllowEmptyLicense() {
        return false;
    }

    /**
     * Stores the floating choice in the license info before the inherited validation runs, so the
     * check sees it; anything other than multi-platform counts as Windows.
     */
    @Override
    public boolean validateAndSave() {
        ((EditionLicenseInfo) getLicenseInfo()).setEdition(editions.isKeySelected(Edition.MULTI_PLATFORM) ? EditionLicenseInfo.DEFAULT_MULTI_PLATFORM_EDITION : EditionLicenseInfo.DEFAULT_WINDOWS_EDITION);
        return super.validateAndSave();
    }

    @Override
    public void update() {
        super.update();
        // The selection follows the stored floating setting: true selects multi-platform, false
        // selects Windows.
        Edition edition = ApplicationContext.getInstance().isFloatingMultiPlatform() ? Edition.MULTI_PLATFORM : Edition.WINDOWS;
        editions.selectKey(edition);
    }

    @Override
    protected void acceptLicense(String licenseKey, String licenseName, String licenseCompanyName) {
        super.acceptLicense(licenseKey, licenseName, licenseCompanyName);
        // Runs after the inherited accept and saves the floating choice, which later update calls
        // and EditionLicenseInfo read back.
        ApplicationContext.getInstance().setFloatingMultiPlatform(editions.isKeySelected(Edition.MULTI_PLATFORM));
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // Each group builds its own buttons, so the two sections are selected independently of
        // each other.
        autoEvalEditions = new RadioGroup<>(Edition.values());
        editions = new RadioGroup<>(Edition.values());
    }

    @Override
    protected void addSpecialAutoEvalElements(String bottomRowConstraint) {
        super.addSpecialAutoEvalElements(bottomRowConstraint);
        // The first button gets "split" plus the bottom row constraint, and the Windows help label
        // ends the row with "wrap".
        addEditionRow(Edition.MULTI_PLATFORM, "split" + bottomRowConstraint, "", "All media file types for all platforms can be built with this edition.<br/><br/>The install4j IDE and compiler can run on any platform");
        addEditionRow(Edition.WINDOWS, "", "wrap", "Only the \"Windows installer\" and the \"Windows archive\" media file types<br/>can be generated with the Windows Edition.<br/><br/>The install4j IDE and compiler can run on any platform.");
    }

    /**
     * Adds the auto-evaluation button for the edition and a help label carrying the tip and linked
     * to that button, both registered through associateWithAutoEval.
     */
    private void addEditionRow(Edition edition, String checkboxConstraint, String labelConstraint, @Localized String tip) {
        JRadioButton editionButton = autoEvalEditions.getButton(edition);
        add(associateWithAutoEval(editionButton), checkboxConstraint);
        add(associateWithAutoEval(new HelpLabel(tip, new JComponent[]{editionButton})), labelConstraint);
    }

    @Override
    protected void addSpecialFloatingElements(JPanel licensePanel) {
        // The label starts a new line, and both buttons share one split row.
        licensePanel.add(new JLabel("Edition: "), "newline para");
        licensePanel.add(editions.getButton(Edition.MULTI_PLATFORM), "split");
        licensePanel.add(editions.getButton(Edition.WINDOWS));
    }

    @Override
    protected int getAutoEvalValidity() {
        return 90;
    }

    @Override
    protected String getAutoEvalProduct() {
        return "install4j";
    }

    @Override
    protected int getProductVersion() {
        return LicenseChecker.PRODUCT_VERSION;
    }

    @Override
    public void buildAutoEvalRequestParams(Map<String, String> params) {
        super.buildAutoEvalRequestParams(params);
        // Sends "multi" or "windows" as the edition parameter.
        params.put("edition", autoEvalEditions.getSelectedKey().getValue());
    }

}
