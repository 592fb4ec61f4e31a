/*
 * Edits an application configuration's launcher-integration settings: a button that opens the
 * code-snippet wizard, and controls for starting automatically when a launcher runs. setConfig
 * copies the config values into the controls with the updating flag set, so the events those
 * changes fire are ignored. Each later user change goes through onChanged, which writes all
 * controls back via saveToConfig and marks the page modified. updateEnabledState turns off the
 * automatic options while auto-start is unchecked, and turns off the launcher list unless the
 * SELECTED scope is chosen. clear drops the config, so onChanged ignores any events until
 * setConfig is called again.
 */
package com.install4j.gui.views.installer.panels.integration;

import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WrappedComponent;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.PanelFactory;
import com.install4j.config.LauncherList;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;
import com.jidesoft.swing.CheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class LauncherIntegrationPanel extends JPanel implements ActionListener, ListSelectionListener {

    /**
     * Component names given to the controls so each can be looked up by name.
     */
    public static final String SHOW_WIZARD_BUTTON_NAME = "showWizardButton";
    public static final String AUTO_CHECKBOX_NAME = "automaticIntegrationCheckBox";
    public static final String NEW_PROCESS_CHECKBOX_NAME = "launchInNewProcessCheckbox";
    public static final String LAUNCH_MODE_DROPDOWN_NAME = "launchModeDropDown";
    public static final String LAUNCH_SCHEDULE_DROPDOWN_NAME = "launchScheduleDropDown";
    public static final String INTEGRATED_LAUNCHERS_LIST_NAME = "integratedLaunchersList";

    private InstallerContext2 page;

    private JButton wizardButton;
    private LauncherIntegrationPage wizardPage;
    /**
     * Master switch; updateEnabledState sets the enabled state of every automatic-integration
     * control from this box.
     */
    private JCheckBox autoStartCheckBox;

    private JCheckBox newProcessCheckBox;
    private WrappedComponent<LaunchMode> launchModeCombo;
    private WrappedComponent<LaunchSchedule> launchScheduleCombo;

    private RadioGroup<LauncherScope> scopeSelector;
    private CheckBoxList launchersList;
    /**
     * Replaced by every loadLaunchers and clear call; saveToConfig reads launcher IDs from its
     * items.
     */
    private com.welneria.internal.gui.tree.ObjectListModel<LauncherConfig> launcherListModel;
    private ThemedScrollPane launchersScroller;

    private ApplicationConfig config;
    /**
     * Set while controls are filled by code, so onChanged returns early and loading neither writes
     * back nor marks the page modified.
     */
    private boolean updating;

    public LauncherIntegrationPanel(InstallerContext2 page) {
        this.page = page;
        createComponents();
        layoutPanels();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == wizardButton) {
            openWizard();
        } else if (source == launchModeCombo.getComboBox() || source == launchScheduleCombo.getComboBox() || source == launchersList) {
            onChanged();
        } else if (source == autoStartCheckBox || source == newProcessCheckBox || scopeSelector.containsComponent(source)) {
            onChanged();
            updateEnabledState();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        onChanged();
    }

    private void createComponents() {
        wizardButton = new JButton("Start Integration Wizard");
        wizardButton.setName(SHOW_WIZARD_BUTTON_NAME);
        autoStartCheckBox = new JCheckBox("Start automatically when launcher is executed");
        autoStartCheckBox.setName(AUTO_CHECKBOX_NAME);
        newProcessCheckBox = new JCheckBox("Launch in a new process");
        newProcessCheckBox.setName(NEW_PROCESS_CHECKBOX_NAME);
        // Both combos offer every constant of their enum.
        launchModeCombo = new WrappedComponent<>(LaunchMode.values());
        launchModeCombo.setName(LAUNCH_MODE_DROPDOWN_NAME);
        launchScheduleCombo = new WrappedComponent<>(LaunchSchedule.values());
        launchScheduleCombo.setName(LAUNCH_SCHEDULE_DROPDOWN_NAME);

        scopeSelector = new RadioGroup<>(LauncherScope.values());

        launchersList = new CheckBoxList();
        launchersList.setName(INTEGRATED_LAUNCHERS_LIST_NAME);
        launchersScroller = new ThemedScrollPane(launchersList);
    }

    private void layoutPanels() {
        // "wrap" puts each panel on its own row; the second row, the automatic panel, fills any
        // extra height.
        setLayout(new MigLayout("wrap", "[grow,fill]", "[][grow,fill]"));
        add(createProgrammaticPanel());
        add(createAutomaticPanel());
    }

    private JPanel createProgrammaticPanel() {
        JPanel panel = UiStyles.createTitledPanel("Programmatic Integration");
        panel.setLayout(new MigLayout("insets 3", "[][]", "[]"));

        panel.add(new JLabel("To call this custom installer application from your own code:"));
        PanelFactory.addComponentRow(wizardButton, panel, "With this wizard, you can create a code snippet that you can paste into the Java code of your own " +
                "application in order to call the selected custom installer application.<p>This has several advantages with respect to simply using <tt>Runtime.exec()</tt>:</p>" +
                UiStyles.toHtmlList(
                        "It works as expected on all supported platforms, including macOS",
                        "It uses the ID of the application and not the path, so the code snippet still works when you rename the executable in your project",
                        "It allows the \"Shut down calling launcher\" action to close your application",
                        "It provides a callback to react to a shutdown of your application or an exit of the custom installer application"
                )

        );
        return panel;
    }

    private JPanel createAutomaticPanel() {
        JPanel panel = UiStyles.createTitledPanel("Automatic Integration");
        // An unrelated-size gap follows the auto-start checkbox, and the last row grows so the
        // launcher list takes any extra height.
        panel.setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[]unrel[][][][][grow]"));
        panel.add(autoStartCheckBox, "spanx");
        // Indenting by the checkbox width lines the dependent controls up under the checkbox's
        // text.
        String checkboxConstraint = "gapleft " + UiDefaults.checkBoxWidth;
        // bindEnabled links the label's enabled state to the combo's, so the label greys out
        // together with it.
        panel.add(UiStyles.bindEnabled(new JLabel("Launch schedule:"), launchScheduleCombo), checkboxConstraint);
        panel.add(launchScheduleCombo, "growx");

        panel.add(UiStyles.bindEnabled(new JLabel("Launch mode:"), launchModeCombo), checkboxConstraint);
        panel.add(launchModeCombo, "growx");

        // "skip" leaves the label column empty so the checkbox lines up with the combos.
        panel.add(newProcessCheckBox, "skip");
        panel.add(scopeSelector.getButton(LauncherScope.ALL), checkboxConstraint);
        panel.add(scopeSelector.getButton(LauncherScope.SELECTED), "newline, aligny top, " + checkboxConstraint);
        panel.add(launchersScroller, "grow");
        return panel;
    }

    private void addListeners() {
        wizardButton.addActionListener(this);
        autoStartCheckBox.addActionListener(this);
        newProcessCheckBox.addActionListener(this);
        launchModeCombo.getComboBox().addActionListener(this);
        launchScheduleCombo.getComboBox().addActionListener(this);
        scopeSelector.addActionListener(this);
        launchersList.getCheckBoxListSelectionModel().addListSelectionListener(this);
    }

    private void openWizard() {
        // The wizard is created on the first click and reused, so it keeps its state between
        // openings.
        if (wizardPage == null) {
            wizardPage = new LauncherIntegrationPage(page.getFrame());
        }
        wizardPage.showAsDialog(page.getWindow());
    }

    public void setConfig(ApplicationConfig config) {
        this.config = config;
        // A null config is stored, but the controls keep the values they last showed.
        if (config == null) {
            return;
        }

        updating = true;
        try {
            autoStartCheckBox.setSelected(config.isAutomaticLauncherIntegration());
            newProcessCheckBox.setSelected(config.isLaunchInNewProcess());
            launchModeCombo.setSelectedValue(config.getLaunchMode());
            launchScheduleCombo.setSelectedValue(config.getLaunchSchedule());
            scopeSelector.selectKey(config.isAllLaunchers() ? LauncherScope.ALL : LauncherScope.SELECTED);
            // loadLaunchers clears updating in its own finally block, so the steps after it in
            // this block run with the flag already false; updateEnabledState only changes enabled
            // states.
            loadLaunchers();
            updateEnabledState();
        } finally {
            updating = false;
        }
    }

    /**
     * Writes every control back in one pass, no matter which control changed; config has to be
     * non-null, which onChanged checks before calling this.
     */
    private void saveToConfig() {
        config.setAutomaticLauncherIntegration(autoStartCheckBox.isSelected());
        config.setLaunchInNewProcess(newProcessCheckBox.isSelected());
        config.setLaunchMode(launchModeCombo.getSelectedValue());
        config.setLaunchSchedule(launchScheduleCombo.getSelectedValue());
        // The radio choice is stored as a boolean, true only for ALL.
        config.setAllLaunchers(scopeSelector.getSelectedKey() == LauncherScope.ALL);
        List<String> launcherIds = new ArrayList<>();
        // Only the launchers checked in the list are saved.
        for (LauncherConfig launcherConfig : launcherListModel.getItems()) {
            launcherIds.add(launcherConfig.getId());
        }
        config.setLauncherIds(launcherIds);
    }

    public void loadLaunchers() {
        updating = true;
        try {
            // Casts the config's root to ProjectConfig and takes the launchers from its actions
            // section.
            LauncherList launcherContainer = ((ProjectConfig)config.getRoot()).getActionsSection();
            launcherListModel = new com.welneria.internal.gui.tree.ObjectListModel<>(launcherContainer.getItems(), launchersList);
            launchersList.setModel(launcherListModel);
            List<LauncherConfig> selectedLauncherConfigs = new ArrayList<>();
            // Stored IDs with no matching launcher are skipped when checking items. For example,
            // IDs [a, b] where only a exists check only a; the stored ID list is not changed here.
            for (String launcherId : config.getLauncherIds()) {
                LauncherConfig launcherConfig = launcherContainer.findLauncher(launcherId);
                if (launcherConfig != null) {
                    selectedLauncherConfigs.add(launcherConfig);
                }
            }
            launchersList.setSelectedObjects(selectedLauncherConfigs.toArray());
        } finally {
            updating = false;
        }
    }

    public void clear() {
        config = null;
        // An empty model leaves the list blank, and because config is now null onChanged ignores
        // list events.
        launcherListModel = new com.welneria.internal.gui.tree.ObjectListModel<>(Collections.emptyList(), launchersList);
        launchersList.setModel(launcherListModel);
    }

    private void onChanged() {
        // config is null after clear or after setConfig(null), so there is nothing to save.
        if (updating || config == null) {
            return;
        }
        saveToConfig();
        page.modified();
    }

    private void updateEnabledState() {
        boolean autoActive = autoStartCheckBox.isSelected();
        newProcessCheckBox.setEnabled(autoActive);
        launchModeCombo.setEnabled(autoActive);
        launchScheduleCombo.setEnabled(autoActive);
        scopeSelector.setAllEnabled(autoActive);

        // The list is enabled only when auto-start is on and the SELECTED scope is chosen.
        launchersList.setEnabled(autoActive && scopeSelector.getSelectedKey() == LauncherScope.SELECTED);
    }

    /**
     * The two launcher-scope choices for the radio group; toString returns the display label, e.g.
     * SELECTED gives "Selected launchers:".
     */
    private enum LauncherScope {
        ALL("All launchers"),
        SELECTED("Selected launchers:");

        private String label;

        private LauncherScope(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

    }

}
