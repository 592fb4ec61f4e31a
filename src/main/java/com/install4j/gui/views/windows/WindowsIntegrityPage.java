/*
 * Windows installer directory page that adds a Media Options panel below the inherited directory
 * content. The panel holds the architecture controls of an ArchitecturePage helper and an
 * integrity verification checkbox. afterLayout loads both from the parent config, viewed as
 * WindowsConfig, and onPrepareFinish saves them back after the superclass has saved its own
 * fields. The standard location and path separator are overridden with Windows values.
 */
package com.install4j.gui.views.windows;

import com.welneria.internal.gui.PanelFactory;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.CustomBaseDirectoryPage;
import com.install4j.gui.views.jre.ArchitecturePage;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WindowsIntegrityPage extends CustomBaseDirectoryPage {
    private JCheckBox integrityCheckBox;
    /**
     * Helper that holds the architecture controls; it loads from and saves to the config this page
     * passes it and adds its controls to the media panel.
     */
    private ArchitecturePage mediaOptions;

    public WindowsIntegrityPage(WizardContext2 model) {
        super(model);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        WindowsConfig config = ((WindowsConfig) getParentPanel().getConfig());
        integrityCheckBox.setSelected(config.isVerifyIntegrity());
        mediaOptions.loadFromConfig(config);
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        WindowsConfig config = ((WindowsConfig) getParentPanel().getConfig());
        config.setVerifyIntegrity(integrityCheckBox.isSelected());
        mediaOptions.saveToConfig(config);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        integrityCheckBox = new JCheckBox("Verify integrity of installer file");
        mediaOptions = new ArchitecturePage();
    }

    @Override
    protected String standardLocation() {
        return "C:\\Program Files";
    }

    @Override
    protected String pathSeparator() {
        return "\\";
    }

    @Override
    protected void addExtraContent(JPanel contentPanel) {
        // The media options go below the directory panel of the superclass.
        contentPanel.add(buildMediaPanel(), "growx");
    }

    private JPanel buildMediaPanel() {
        JPanel panel = createPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]"));

        // The architecture controls come first; the checkbox follows on a new row with an
        // unrelated-size gap and spans both columns.
        mediaOptions.addControls(panel);

        PanelFactory.addComponentRowWithGroup(integrityCheckBox, "newline unrel, spanx", panel,
                "If selected, the built-in integrity verification is disabled. You may have to do that if you use EXE-wrapper software for licensing purposes or similar tools that modify the installer executable.");

        return panel;
    }

    @Override
    protected void addSummaryEntries(List<String[]> rows, AbstractInstallerConfig config) {
        super.addSummaryEntries(rows, config);
        WindowsConfig windowsConfig = ((WindowsConfig) config);
        // Architecture rows are added before the integrity row, matching the order of the panel.
        ArchitecturePage.addSummary(rows, config);
        rows.add(new String[]{"Verify integrity", ReportExporter.checkMark(windowsConfig.isVerifyIntegrity())});
    }
}
