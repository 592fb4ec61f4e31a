/*
 * Wizard step that chooses how the launcher appears in platform menus: under its standard name,
 * under a custom name, or not at all. Three radio buttons in one ButtonGroup select the mode, and
 * the custom name field is enabled only while the custom option is selected. afterLayout derives
 * the selected option from the config's menu name and exclude flag, and onPrepareFinish maps the
 * selection back onto those two values.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MenuIntegrationOptionsPanel extends WizardStep {

    private static final String className = MenuIntegrationOptionsPanel.class.getName();

    /**
     * The three radio buttons below are mutually exclusive through menuButtonGroup. The selected
     * one is the only state that onPrepareFinish reads to decide the mode.
     */
    private JRadioButton integrateStandardRadio;
    private JRadioButton integrateCustomRadio;
    private JRadioButton excludeRadio;
    private ButtonGroup menuButtonGroup;
    private JTextField customMenuNameField;

    public MenuIntegrationOptionsPanel(LauncherEditor editor) {
        super(editor, className);
        initialize();
    }

    /**
     * Clicks on the three radio buttons only refresh the name field's enabled state. All other
     * events go to the superclass handler.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == integrateStandardRadio || src == integrateCustomRadio || src == excludeRadio) {
            updateCustomNameFieldState();
        } else {
            super.actionPerformed(evt);
        }
    }

    protected String getHeading() {
        return "Customize menu integration";
    }

    /**
     * Exclusion takes priority. If the exclude flag is not set, a non-empty name selects the
     * custom option and an empty one selects the standard option. For example, an internal config
     * named " Tools " is trimmed to "Tools" and selects custom. An external config keeps the
     * untrimmed text, so " " would also select custom. Returns early when the editor has no
     * launcher.
     */
    protected void afterLayout() {
        super.afterLayout();
        LauncherEditor launcherEditor = ((LauncherEditor) getWizard());
        LauncherConfig config = launcherEditor.getLauncher();
        if (config == null)
            return;
        String name;
        boolean exclude;
        if (config.isExternal()) {
            name = config.getMenuName(false);
            exclude = config.isExcludeFromMenu();
        } else {
            name = config.getMenuName(false).trim();
            exclude = config.isExcludeFromMenu();
        }
        customMenuNameField.setText(name);
        if (exclude)
            excludeRadio.setSelected(true);
        else if (customMenuNameField.getText().length() > 0)
            integrateCustomRadio.setSelected(true);
        else
            integrateStandardRadio.setSelected(true);
        updateCustomNameFieldState();
    }

    /**
     * Stores a name only when the custom option is selected. Choosing the standard or exclude
     * option writes "", which clears a previously saved custom name. Both branches write the same
     * two values.
     */
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        String menuName = integrateCustomRadio.isSelected() ? customMenuNameField.getText().trim() : "";
        boolean exclude = excludeRadio.isSelected();
        LauncherEditor launcherEditor = ((LauncherEditor) getWizard());
        LauncherConfig config = launcherEditor.getLauncher();
        if (config.isExternal()) {
            config.setMenuName(menuName);
            config.setExcludeFromMenu(exclude);
        } else {
            config.setMenuName(menuName);
            config.setExcludeFromMenu(exclude);
        }
    }

    /**
     * Validation runs only for the custom option, under the key "menuName". The other two options
     * always pass.
     */
    public boolean canProceed() {
        return !integrateCustomRadio.isSelected() || validateField("menuName", customMenuNameField, "Please enter the custom menu name");
    }

    protected void createButtons() {
        super.createButtons();
        // Starts with a single space. afterLayout replaces it whenever a launcher config exists.
        customMenuNameField = new UndoableTextField(" ");
        customMenuNameField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        integrateStandardRadio = new JRadioButton("Integrate into menus with standard name");
        integrateCustomRadio = new JRadioButton("Integrate into menus with custom name:");
        excludeRadio = new JRadioButton("Exclude from menu integration");
        menuButtonGroup = new ButtonGroup();
        menuButtonGroup.add(integrateStandardRadio);
        menuButtonGroup.add(integrateCustomRadio);
        menuButtonGroup.add(excludeRadio);
    }

    /**
     * The panel itself receives the radio button events, in actionPerformed above.
     */
    protected void addListeners() {
        super.addListeners();
        integrateStandardRadio.addActionListener(this);
        integrateCustomRadio.addActionListener(this);
        excludeRadio.addActionListener(this);
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        panel.add(new HintLabel("Entries in platform specific menus - such as the start menu on Windows - will be assigned the same display name as " +
                "the name of this launcher configuration.\n\n" +
                "With the options below, you can choose a different name for that purpose or entirely exclude this launcher from any menu integration.\n"), "growx");
        panel.add(integrateStandardRadio, "newline");
        panel.add(integrateCustomRadio, "newline");
        // Indented by LEADING_GAP so the field sits under the custom name option.
        panel.add(getWizard().createComponent(customMenuNameField), "newline, growx, gapleft " + LEADING_GAP);
        panel.add(excludeRadio, "newline");
        return panel;
    }

    /**
     * Enabled only while the custom name option is selected.
     */
    private void updateCustomNameFieldState() {
        customMenuNameField.setEnabled(integrateCustomRadio.isSelected());
    }

}
