package com.install4j.gui.views.windows;

import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.jre.MediaOptionsHelper;
import com.install4j.gui.views.platforms.jre.MediaOptionsPage;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Media options page for the Windows archive, backed by a MediaOptionsHelper.
 */
public class WindowsMediaPage extends MediaOptionsPage {

    private MediaOptionsHelper mediaOptions;

    public WindowsMediaPage(WizardContext2 model) {
        super(model);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // The cast requires the parent config to be a WindowsArchiveConfig.
        WindowsArchiveConfig config = ((WindowsArchiveConfig) getParentPanel().getConfig());
        mediaOptions.loadFrom(config);
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        WindowsArchiveConfig config = ((WindowsArchiveConfig) getParentPanel().getConfig());
        mediaOptions.saveTo(config);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The helper is created with the other components so it exists before addComponents and
        // afterLayout use it.
        mediaOptions = new MediaOptionsHelper();
    }

    @Override
    protected void addComponents(JPanel contentPanel) {
        // Replaces the superclass content entirely; super.addComponents is not called.
        contentPanel.add(buildMediaPanel(), "growx");
    }

    private JPanel buildMediaPanel() {
        JPanel panel = createPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]"));

        mediaOptions.addTo(panel);

        return panel;
    }

    @Override
    protected void addSummaryRows(List<String[]> rows, AbstractInstallerConfig config) {
        super.addSummaryRows(rows, config);
        mediaOptions.addSummaryRows(rows, config);
    }
}
