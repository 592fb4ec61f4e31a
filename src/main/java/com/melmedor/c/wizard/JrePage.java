/*
 * Wizard step editing the JRE constraints stored in the project's runtime JavaSettings: minimum
 * and maximum version, beta JREs and JDK-only. afterLayout fills the fields and registers the page
 * as a config listener, so "minVersion" changes made elsewhere are mirrored into the field.
 * onPrepareFinish writes trimmed values back. canProceed chains three checks that stop at the
 * first failure, each showing its own message and focusing the offending field.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.util.Strings;
import com.melmedor.Resources;
import com.melmedor.config.JavaSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.editors.ConfigTextField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class JrePage extends WizardStep implements PropertyChangeListener {
    @Localized
    public static final String MIN_VERSION_HELP = "The minimum Java version for your installer and your launchers. The version number can have arbitrary detail, like <tt>11</tt>, <tt>1.8.0</tt> or <tt>1.8.0_171</tt>.";

    @Localized
    public static final String MAX_VERSION_HELP = "The maximum Java version for your installer and your launchers.<p>The maximum Java version can be entered with less numeric detail than the minimum Java version to prevent the use of a higher major or minor release. For example, a minimum version of <tt>11.0.1</tt> and a maximum version of <tt>11</tt> ensures that the highest available <tt>11.0.x >= 11.0.1</tt> JRE is used, but not a <tt>12+</tt> JRE.</p>";

    @Localized
    public static final String BETA_HELP = "By default, JREs with a beta version number or JREs from an early access release cycle will not be used by the launcher. If you would like to enable the use of these JREs, select this option.";

    private static final String CLASS_NAME = JrePage.class.getName();
    private ConfigTextField minVersionField;
    private ConfigTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;
    private JCheckBox jdkOnlyCheckBox;

    public JrePage(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    protected String getHeading() {
        return "Configure JRE";
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only the minimum version is mirrored; other property names are ignored. The new value is
        // cast to String, so it must be a String or null.
        if (evt.getPropertyName().equals("minVersion")) {
            minVersionField.setText((String) evt.getNewValue());
        }
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        JavaSettings strap = getWizardConfig().getRuntimeSettings();
        // The remove before add keeps repeated afterLayout calls from stacking registrations of
        // this page.
        strap.removeConfigListener(this);
        strap.addConfigListener(this);
        minVersionField.setText(strap.getMinVersion(false));
        maxVersionField.setText(strap.getMaxVersion(false));
        allowBetaCheckBox.setSelected(strap.isAllowBetaVM());
        jdkOnlyCheckBox.setSelected(strap.isJdkOnly());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        JavaSettings strap = getWizardConfig().getRuntimeSettings();
        strap.setMinVersion(minVersionField.getText().trim());
        strap.setMaxVersion(maxVersionField.getText().trim());
        strap.setAllowBetaVM(allowBetaCheckBox.isSelected());
        strap.setJdkOnly(jdkOnlyCheckBox.isSelected());
    }

    @Override
    public boolean canProceed() {
        // The minimum version is required and numeric. The maximum may be blank but must be
        // numeric if given. The order check runs only after both pass.
        return validateVersionField(true, minVersionField, "Please enter the minimum version for the JRE/JDK") &&
                validateVersionField(false, maxVersionField, "Please enter the maximum version for the JRE/JDK") &&
                checkVersionOrder();
    }

    private boolean checkVersionOrder() {
        // Compares the raw field texts; on a mismatch it returns to the "jre" page, shows the
        // error and focuses the minimum field.
        if (!Strings.isVersionAtMost(minVersionField.getText(), maxVersionField.getText())) {
            goToPage("jre");
            Resources.showInfo(getParentWindow(), "Version mismatch", "The minimum version must be lower than the maximum version.", 0);
            minVersionField.requestFocus();
            return false;
        }
        return true;
    }

    protected void createButtons() {
        super.createButtons();
        maxVersionField = new ConfigTextField();
        minVersionField = new ConfigTextField();
        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");
        jdkOnlyCheckBox = new JCheckBox("Only allow JDKs and no JREs");
    }

    protected JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        contentPanel.add(new HintLabel("Define the minimum version requirements for the JRE that your application will be started with."), "growx, spanx, wrap para");

        contentPanel.add(new JLabel("Minimum version:"));
        PanelFactory.addComponentRow(minVersionField, contentPanel, MIN_VERSION_HELP);
        contentPanel.add(new JLabel("Maximum version:"));
        PanelFactory.addComponentRow(maxVersionField, contentPanel, MAX_VERSION_HELP);
        PanelFactory.addComponentRowWithGroup(allowBetaCheckBox, "newline unrel, spanx", contentPanel, BETA_HELP);
        contentPanel.add(jdkOnlyCheckBox, "spanx");
        contentPanel.add(createAdvancedButton("jre"), "newline para");
        return contentPanel;
    }

    private boolean validateVersionField(boolean required, JTextField field, String fieldDesc) {
        if (required && !validateField("jre", field, fieldDesc)) {
            return false;
        }
        // The trimmed text is split on '.' and '_', and every piece must parse as an int:
        // "1.8.0_171" gives 8, 0 and 171, which all pass, while "11-ea" stays one token and fails.
        // A piece beyond int range also fails. Blank text yields no tokens and passes, which is
        // how an optional maximum may be left empty.
        StringTokenizer st = new StringTokenizer(field.getText().trim(), "._");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            try {
                Integer.parseInt(s);
            } catch (NumberFormatException e) {
                Resources.showInfo(getParentWindow(), "Invalid version", "Invalid version number for " + fieldDesc + ".", 0);
                field.requestFocus();
                return false;
            }
        }
        return true;
    }
}
