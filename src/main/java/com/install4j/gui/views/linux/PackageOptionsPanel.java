/*
 * Abstract page with the options shared by Linux package media: registering files whose overwrite
 * policy is "Never" as config files, and a list of dependencies. The constructor builds the
 * widgets and layout. afterLayout loads them from the parent panel's AbstractUnixConfig and
 * onPrepareFinish writes them back. Subclasses extend the layout through addOverwriteOption and
 * addTextOptions, and the report through addSummaryRows, calling the superclass first so the
 * shared rows come before their own.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class PackageOptionsPanel extends SettingEditor {
    public static final String PACKAGE_OPTIONS_TITLE = "Package options";

    /**
     * Passed to the superclass constructor and reused by DebPackageOptionsPanel as the first
     * argument to validateField.
     */
    protected static final String CLASS_NAME = PackageOptionsPanel.class.getName();

    /**
     * Created in createButtons, which runs from the constructor through initialize.
     */
    private JCheckBox overwriteCheckBox;
    private JTextField dependenciesField;

    protected PackageOptionsPanel(WizardContext2 model) {
        super(model, CLASS_NAME);
        // Builds the page in the constructor, so subclass fields are created through createButtons
        // before their constructors finish.
        initialize();
    }

    public String getTitle() {
        return PACKAGE_OPTIONS_TITLE;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        overwriteCheckBox = new JCheckBox("Register files with overwrite policy \"Never\" as config files");
        dependenciesField = new UndoableTextField();
    }

    public void afterLayout() {
        super.afterLayout();
        // The cast requires the parent panel's config to be an AbstractUnixConfig.
        final AbstractUnixConfig unixConfig = getPackageConfig();
        overwriteCheckBox.setSelected(unixConfig.isOverwriteNeverAsConfigFiles());
        dependenciesField.setText(unixConfig.getDependencies(false));
    }

    public void onPrepareFinish() {
        super.onPrepareFinish();
        AbstractUnixConfig unixConfig = getPackageConfig();
        unixConfig.setOverwriteNeverAsConfigFiles(overwriteCheckBox.isSelected());
        // Trimmed, so " a, b " is stored as "a, b"; spacing inside the list is kept.
        unixConfig.setDependencies(dependenciesField.getText().trim());
    }

    protected JPanel createContentPanel() {
        // An outer panel with one growing column; the nested options panel has two columns, a
        // label and then a growing field.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        JPanel optionsPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        optionsPanel.add(new HintLabel("Several package-specific options can be configured for this media file."), "spanx, growx, wrap para");

        // The overwrite row comes first and the text rows after it, so rows that subclasses add in
        // these hooks keep that order.
        addOverwriteOption(optionsPanel);
        addTextOptions(optionsPanel);

        contentPanel.add(optionsPanel, "growx");
        return contentPanel;
    }

    protected void addOverwriteOption(JPanel optionsPanel) {
        PanelFactory.addAlignedRow(overwriteCheckBox, "spanx", optionsPanel, "If selected, all files that have an overwrite policy \"Never\" from their configuration in the <a href=\"install4j.concepts.files\">distribution tree</a> are marked as config files. When updating the package through the package manager, those files will not be changed and they are kept when the package is removed.");
    }

    protected void addTextOptions(JPanel optionsPanel) {
        // The label takes the first column, and the factory row places the field in the growing
        // second column.
        optionsPanel.add(new JLabel("Dependencies:"));
        PanelFactory.addComponentRowWithGroup(createComponent(dependenciesField), "growx", optionsPanel, "You can optionally enter a comma-separated list of packages whose availability will have to be ensured by the package management at installation time.");
    }

    private AbstractUnixConfig getPackageConfig() {
        return (AbstractUnixConfig) getParentPanel().getConfig();
    }

    public void writeDetails(PrintWriter writer, AbstractInstallerConfig c) {
        // The argument is cast to AbstractUnixConfig, so any other config type throws
        // ClassCastException.
        ArrayList<String[]> report = new ArrayList<String[]>();

        addSummaryRows(report, (AbstractUnixConfig) c);

        ReportExporter.writeKeyValueTable(writer, report);
    }

    protected void addSummaryRows(List<String[]> report, AbstractUnixConfig unixConfig) {
        // The check box is reported as a check mark, and the dependency text is HTML-escaped.
        report.add(new String[]{"Register files with overwrite policy \"Never\" as config files", ReportExporter.checkMark(unixConfig.isOverwriteNeverAsConfigFiles())});
        report.add(new String[]{"Dependencies", HtmlUtil.escapeHtml(unixConfig.getDependencies(false))});
    }
}
