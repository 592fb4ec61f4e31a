/*
 * Settings page for the single bundle archive, which has no installation directory: it shows an
 * explanatory note followed by the archive format and architecture panels. The panels are built in
 * createButtons, placed in createContentPanel, loaded from the parent panel's
 * MacSingleBundleArchiveConfig after layout and written back in onPrepareFinish. writeDetails
 * reports the same two values through the panels' static row helpers.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InstallerOptionsPage extends SettingEditor {
    public final static String TITLE = "Installer options";

    /**
     * Passed to the SettingEditor constructor as this page's id.
     */
    private static final String PAGE_ID = InstallerOptionsPage.class.getName();
    private ArchiveFormatPanel archiveFormatPanel;
    private ArchitecturePanel architecturePanel;

    public InstallerOptionsPage(WizardContext2 wizardContext) {
        super(wizardContext, PAGE_ID);
        initialize();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Configure installer options";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        archiveFormatPanel = new ArchiveFormatPanel();
        architecturePanel = new ArchitecturePanel();
    }

    @Override
    protected JPanel createContentPanel() {
        // One column that fills and grows, followed by a para gap; the note is added with wrap
        // para, which puts that gap after its row before the panels.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]para"));
        contentPanel.add(new HtmlLabel("No installation directory can be set for a single bundle archive.<p>All files in a single bundle are in contained " +
                "in a single directory whose name is determined by the name of the main launcher. The user can move the entire bundle somewhere else by dragging the displayed icon.</p>"), "growx, wrap para");
        contentPanel.add(archiveFormatPanel);
        contentPanel.add(architecturePanel);
        return contentPanel;
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // The same config object feeds both panels, so it must be a MacArchiveBase and a
        // MacVolumeSettings at once.
        MacSingleBundleArchiveConfig config = getBundleArchiveConfig();
        archiveFormatPanel.loadFromConfig(config);
        architecturePanel.loadFromConfig(config);
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        MacSingleBundleArchiveConfig config = getBundleArchiveConfig();
        archiveFormatPanel.saveToConfig(config);
        architecturePanel.saveToConfig(config);
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        MacSingleBundleArchiveConfig bundleConfig = getBundleArchiveConfig();
        // Builds a fresh list on each call, so repeated reports never carry rows over; format
        // comes before architecture.
        List<String[]> summaryList = new ArrayList<String[]>();
        ArchiveFormatPanel.addSummaryRow(summaryList, bundleConfig);
        ArchitecturePanel.addSummaryRow(summaryList, bundleConfig);
        ReportExporter.writeKeyValueTable(pw, summaryList);

    }

    private MacSingleBundleArchiveConfig getBundleArchiveConfig() {
        return (MacSingleBundleArchiveConfig) getParentPanel().getConfig();
    }

}
