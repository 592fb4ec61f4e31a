/*
 * Wizard step that lets one launcher override the project-wide minimum and maximum Java versions.
 * Each bound gets a checkbox and a text field, placed in one row by addVersionRow with the field's
 * enablement bound to its checkbox. afterLayout copies the four values from the LauncherConfig
 * into the controls, and onPrepareFinish writes them back trimmed; both do nothing when no
 * launcher is loaded. canProceed validates a field only while its checkbox is ticked.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.editors.ConfigTextField;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherEditor;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JavaVersionOverridePanel extends WizardStep {

    private static final String panelId = JavaVersionOverridePanel.class.getName();
    private JCheckBox overrideMinCheck;
    private ConfigTextField minVersionField;
    private JCheckBox overrideMaxCheck;
    private ConfigTextField maxVersionField;


    /**
     * The constructor accepts any WizardFrame, but getLauncherConfig casts it to LauncherEditor,
     * so only a LauncherEditor works here.
     */
    public JavaVersionOverridePanel(WizardFrame wizard) {
        super(wizard, panelId);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Override project settings for Java version";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        LauncherConfig launcherConfig = getLauncherConfig();
        if (launcherConfig != null) {
            overrideMinCheck.setSelected(launcherConfig.isUseJavaMinVersionOverride());
            minVersionField.setText(launcherConfig.getJavaMinVersionOverride(false));
            overrideMaxCheck.setSelected(launcherConfig.isUseJavaMaxVersionOverride());
            maxVersionField.setText(launcherConfig.getJavaMaxVersionOverride(false));
        }
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        LauncherConfig launcherConfig = getLauncherConfig();
        if (launcherConfig != null) {
            launcherConfig.setUseJavaMinVersionOverride(overrideMinCheck.isSelected());
            // Both version texts are stored even when their checkbox is off, so unticking keeps
            // the value for a later re-enable.
            launcherConfig.setJavaMinVersionOverride(minVersionField.getText().trim());
            launcherConfig.setUseJavaMaxVersionOverride(overrideMaxCheck.isSelected());
            launcherConfig.setJavaMaxVersionOverride(maxVersionField.getText().trim());
        }
    }

    @Override
    public boolean canProceed() {
        // The && short-circuits: if the minimum check fails, the maximum is not validated, so only
        // the minimum message appears. For example, min ticked with text and max unticked passes,
        // while max ticked with an empty field stops on the maximum message.
        return (!overrideMinCheck.isSelected() || validateField("javaVersionOverride", minVersionField, "Please enter the Java minimum version")) &&
               (!overrideMaxCheck.isSelected() || validateField("javaVersionOverride", maxVersionField, "Please enter the Java maximum version"));
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        overrideMinCheck = new JCheckBox("Override Java minimum version:");
        minVersionField = new ConfigTextField();
        overrideMaxCheck = new JCheckBox("Override Java maximum version:");
        maxVersionField = new ConfigTextField();
    }

    @Override
    protected JPanel createContentPanel() {
        // The para gap after the first row separates the description from the two version rows.
        JPanel javaVersionOverrideDescription = new JPanel(new MigLayout("insets 0, wrap", "[][]", "[]para[][]"));
        javaVersionOverrideDescription.add(new HtmlLabel("Java version options are defined on the project level in" +
                " the \"General Settings\" Java version step.<p>In the special case that the generated launcher is intended to work " +
                "with a different Java version than the installer, you can override the version constrains here.</p>"), "spanx, growx");

        addVersionRow(javaVersionOverrideDescription, overrideMinCheck, minVersionField);
        addVersionRow(javaVersionOverrideDescription, overrideMaxCheck, maxVersionField);

        return javaVersionOverrideDescription;
    }

    private void addVersionRow(JPanel javaVersionOverrideDescription, JCheckBox checkBox, ConfigTextField versionField) {
        javaVersionOverrideDescription.add(checkBox);
        // The field's enabled state is bound to its checkbox before the wizard wraps it, so an
        // unticked override greys out its field.
        javaVersionOverrideDescription.add(getWizard().createComponent(UiStyles.bindEnabled(versionField, checkBox)));
    }

    private LauncherConfig getLauncherConfig() {
        return ((LauncherEditor) getWizard()).getLauncher();
    }
}
