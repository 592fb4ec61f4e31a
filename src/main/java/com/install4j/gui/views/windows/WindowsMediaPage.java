package com.install4j.gui.views.windows;

import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ArchitecturePage;
import com.install4j.gui.views.jre.ExtractDirectoryPage;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Media options page for the Windows archive, backed by an ArchitecturePage.
 */
public class WindowsMediaPage extends ExtractDirectoryPage {

    private ArchitecturePage mediaOptions;

    public WindowsMediaPage(WizardContext2 model) {
        super(model);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // The cast requires the parent config to be a WindowsArchiveConfig.
        WindowsArchiveConfig config = ((WindowsArchiveConfig) getParentPanel().getConfig());
        mediaOptions.loadFromConfig(config);
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        WindowsArchiveConfig config = ((WindowsArchiveConfig) getParentPanel().getConfig());
        mediaOptions.saveToConfig(config);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The helper is created with the other components so it exists before addExtraContent and
        // afterLayout use it.
        mediaOptions = new ArchitecturePage();
    }

    @Override
    protected void addExtraContent(JPanel contentPanel) {
        // The media options go below the directory panel of the superclass.
        contentPanel.add(buildMediaPanel(), "growx");
    }

    private JPanel buildMediaPanel() {
        JPanel panel = createPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]"));

        mediaOptions.addControls(panel);

        return panel;
    }

    @Override
    protected void addSummaryEntries(List<String[]> rows, AbstractInstallerConfig config) {
        super.addSummaryEntries(rows, config);
        ArchitecturePage.addSummary(rows, config);
    }
}
