/*
 * Edits the DMG volume name and the list of top-level DMG files for the media file held by the
 * parent panel. createButtons builds the controls, createContentPanel stacks the options section
 * above the files section, afterLayout fills them from the config and onPrepareFinish writes them
 * back. writeDetails emits a key-value table built through the overridable addSummaryEntries.
 * Subclasses hook in through addVolumeNameControls and addSummaryEntries.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.macos.dmg.MacEntryListPanel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Page for the DMG volume name and the files to be added to the top level of the DMG.
 */
public class DmgOptionsPage extends SettingEditor implements ModifiedListener {

    public final static String TITLE = "DMG options and files";

    /**
     * Protected so that the installer subclass validates under the same id passed to the
     * SettingEditor constructor here.
     */
    protected final static String PAGE_ID = DmgOptionsPage.class.getName();

    private MacEntryListPanel filesPanel;

    private UndoableTextField volumeNameField;

    public DmgOptionsPage(WizardContext2 wizardContext) {
        super(wizardContext, PAGE_ID);
        initialize();
    }

    @Override
    public void modified() {
        // The ModifiedListener callback marks the parent panel dirty each time it is invoked.
        getParentPanel().setDirty(true);
    }

    @Override
    protected String getHeading() {
        return "Configure options and additional files for the DMG ";
    }

    @Override
    public String getTitle() {
        return DmgOptionsPage.TITLE;
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // The page passes itself in, matching the ModifiedListener this class implements.
        filesPanel = new MacEntryListPanel(this);

        volumeNameField = new UndoableTextField();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        MacVolumeSettings config = getVolumeSettings();
        // With no config, the list and the field keep their current content.
        if (config == null) {
            return;
        }
        filesPanel.replaceAll(config.getTopLevelFiles().getEntries());

        volumeNameField.setText(config.getVolumeName(false));
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();

        MacVolumeSettings config = getVolumeSettings();
        // copyItemsTo writes into the list that the config returns, so the config's own list is
        // updated in place.
        filesPanel.copyItemsTo(config.getTopLevelFiles().getEntries());
        // Trimmed before storing, e.g. " Demo " is saved as "Demo".
        config.setVolumeName(volumeNameField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // The volume name must pass first; only then is the SettingEditor check consulted.
        return validateField(PAGE_ID, volumeNameField, "Please enter the volume name") && super.canProceed();
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        super.writeDetails(pw, config);
        List<String[]> summaryList = new ArrayList<String[]>();
        // Goes through the overridable hook, so a subclass's extra rows land in the same table,
        // after the base writeDetails output.
        addSummaryEntries(summaryList);
        ReportExporter.writeKeyValueTable(pw, summaryList);
    }

    protected void addSummaryEntries(List<String[]> summaryList) {
        MacVolumeSettings config = getVolumeSettings();
        summaryList.add(new String[]{"Volume name", HtmlUtil.escapeHtml(config.getVolumeName(false))});
    }

    @Override
    protected JPanel createContentPanel() {
        // One column that grows and fills. pushy on the files section gives it all extra vertical
        // space and leaves the options section at its preferred height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(createDmgOptionsPanel());
        panel.add(createAdditionalFilesPanel(), "pushy, grow");
        return panel;
    }

    private JPanel createDmgOptionsPanel() {
        JPanel optionsPanel = createPanel("DMG Options", new MigLayout("wrap, insets 0", "[][grow]"));
        addVolumeNameControls(optionsPanel);
        return optionsPanel;
    }

    /**
     * Hook for subclasses. The label goes in the first column, and the field with its help text
     * goes in the growing second column; the installer subclass calls this first and then appends
     * its own rows.
     */
    protected void addVolumeNameControls(JPanel optionsPanel) {
        optionsPanel.add(new JLabel("Volume name:"));
        PanelFactory.addComponentRowWithGroup(createComponent(volumeNameField), "growx", optionsPanel, "The volume name is shown in the side bar of the Finder, when the DMG is mounted." +
                "<p>Other Finder windows will show the volume name of the DMG in their side bars and a link to the mounted DMG will be shown on the desktop. This name should be shorter than the installer name, " +
                "so by default it is set to the short name of the project.</p>");
    }

    private JPanel createAdditionalFilesPanel() {
        JPanel panel = UiStyles.createTitledPanel("Additional Files in DMG", "The files below will be added to the DMG. For example, you can add a README file or files that customize the appearance " +
                "of the finder window.<p>If you want to display a background image in the DMG, see <a href=\"install4j.concepts.dmgStyling\">this help topic</a> to learn how to create the required files.</p>");

        // The single row and column both grow, so the list fills the titled panel.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));

        panel.add(filesPanel, "grow");
        return panel;
    }

    private MacVolumeSettings getVolumeSettings() {
        return (MacVolumeSettings) getParentPanel().getConfig();
    }


}
