/*
 * Lets the user pick the one GUI launcher of a macOS single bundle and stores its id in the parent
 * panel's config, which must implement LauncherAware. The combo box is built in createButtons,
 * given the stored id after layout, checked in canProceed and read back in onPrepareFinish. The
 * report row looks the id up in the project's actions section.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.ExecutableMode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.LauncherAware;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.LauncherComboBox;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LauncherPage extends SettingEditor {

    public static final String TITLE = "Launcher";
    private static final String PAGE_ID = LauncherPage.class.getName();

    private LauncherComboBox launcherChooser;

    public LauncherPage(WizardContext2 wizardContext) {
        super(wizardContext, PAGE_ID);
        initialize();
    }

    @Override
    public boolean canProceed() {
        // The result rests only on the launcher combo box's own validation.
        return launcherChooser.validate(this);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // Passes the saved launcher id to the chooser on every layout.
        launcherChooser.reload(getLauncherSettings().getLauncherId());
    }

    @Override
    public void onPrepareFinish() {
        getLauncherSettings().setLauncherId(launcherChooser.getSelectedId());
    }

    private LauncherAware getLauncherSettings() {
        return (LauncherAware) getParentPanel().getConfig();
    }


    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Select launcher for media file";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        launcherChooser = new LauncherComboBox(getFrame());
        // Restricted to GUI launchers with services left out, matching the hint that a single
        // bundle supports one GUI launcher.
        launcherChooser.setLauncherType(ExecutableMode.GUI);
        launcherChooser.setIncludeServices(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        HintLabel hintLabel = new HintLabel("Single bundle media files for macOS only support a single gui launcher. Please select your main application launcher below.\n");
        panel.add(hintLabel, "growx");
        panel.add(launcherChooser, "growx");
        return panel;
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        List<String[]> summaryTable = new ArrayList<String[]>();
        // Builds a new table on each call through the overridable addSummaryRows.
        addSummaryRows(summaryTable);
        ReportExporter.writeKeyValueTable(pw, summaryTable);
    }

    /**
     * Protected hook: SetupApplicationPage appends its rows after this one. A stored id that
     * matches no launcher is shown as [not found] instead of failing; otherwise the launcher's
     * name is HTML-escaped.
     */
    protected void addSummaryRows(List<String[]> summaryList) {
        String launcherName;
        LauncherConfig launcher = getConfig().getActionsSection().findLauncher(getLauncherSettings().getLauncherId());
        if (launcher == null) {
            launcherName = "[not found]";
        } else {
            launcherName = HtmlUtil.escapeHtml(launcher.getName(false));
        }
        summaryList.add(new String[]{"Launcher for single bundle", launcherName});
    }
}
