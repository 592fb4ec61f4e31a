/*
 * A wizard step for Windows service settings: the start mode, the description and comma-separated
 * dependencies. afterLayout loads these from the launcher settings, and onPrepareFinish trims the
 * text fields and stores them. activate enables the controls only when the stored executable mode
 * is SERVICE, so for other modes the values stay visible but cannot be edited.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.ServiceStartMode;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ServiceOptionsPage extends WizardStep {
    private static final String className = ServiceOptionsPage.class.getName();

    private RadioGroup<ServiceStartMode> serviceStartupList;
    private JTextField dependenciesField;
    private JTextField descriptionField;

    public ServiceOptionsPage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Configure Windows service options";
    }

    @Override
    public void activate() {
        // This is checked again on each activation, so the enabled state follows whatever
        // executable mode is stored when the step is shown.
        boolean enabled = getWizardConfig().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE;
        serviceStartupList.setAllEnabled(enabled);
        dependenciesField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        super.activate();
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        ExecutableSettings executableSettings = getWizardConfig().getLauncherSettings();
        serviceStartupList.selectKey(executableSettings.getServiceStartType());
        dependenciesField.setText(executableSettings.getServiceDependencies(false));
        descriptionField.setText(executableSettings.getServiceDescription(false));
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        ExecutableSettings executableSettings = getWizardConfig().getLauncherSettings();
        executableSettings.setServiceStartType(serviceStartupList.getSelectedKey());
        executableSettings.setServiceDependencies(dependenciesField.getText().trim());
        executableSettings.setServiceDescription(descriptionField.getText().trim());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        serviceStartupList = new RadioGroup<ServiceStartMode>(ServiceStartMode.values());
        dependenciesField = new UndoableTextField(" ");
        descriptionField = new UndoableTextField(" ");
    }

    @Override
    protected JPanel createContentPanel() {
        // A single fill column, so each section panel stretches to the page width.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(createTitleLabel());
        panel.add(createStartupPanel());
        panel.add(createDependenciesPanel());
        return panel;
    }

    /**
     * Builds the titled Description section: a label bound to the field's enabled state, then the
     * field filling the remaining width.
     */
    private JPanel createTitleLabel() {
        JPanel panel = createPanel("Description", new MigLayout("insets 0", "[][grow]", "[]"));
        panel.add(UiStyles.bindEnabled(new JLabel("Description:"), descriptionField));
        panel.add(descriptionField, "growx");
        return panel;
    }

    private JPanel createStartupPanel() {
        JPanel panel = UiStyles.createTitledPanel("Startup Options");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        // Both hint labels here are bound to descriptionField, which activate enables or disables
        // together with the radio buttons, so they grey out with the whole section.
        panel.add(UiStyles.bindEnabled(new HtmlLabel("Choose how you would like the Windows service to be started, when " +
                "<tt>/install</tt> is passed as an argument to the executable:"), descriptionField), "growx, wrap para");
        serviceStartupList.addToPanelDefault(panel);
        panel.add(UiStyles.bindEnabled(new HtmlLabel("Services are always uninstalled by passing <tt>/uninstall</tt> to the executable."),
                descriptionField), "newline para, growx");
        return panel;
    }

    private JPanel createDependenciesPanel() {
        JPanel panel = createPanel("Dependencies", new MigLayout("insets 0", "[][grow]"));
        panel.add(UiStyles.bindEnabled(new JLabel("Dependencies:"), dependenciesField));
        // The help text asks for a comma-separated list. This page only trims the text and does
        // not parse it.
        PanelFactory.addComponentRowWithGroup(dependenciesField, "growx", panel, "Dependencies are the service " +
                "names that have to be initialized before your service is started. Please leave empty or enter a list of names separated by commas.");
        return panel;
    }
}
