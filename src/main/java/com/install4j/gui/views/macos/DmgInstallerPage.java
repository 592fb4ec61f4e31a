/*
 * Extends the DMG options page with the installer's display name and a compression switch.
 * createButtons adds the two controls after the base ones, and addVolumeNameControls places them
 * under the volume name. afterLayout and onPrepareFinish copy them to and from the parent panel's
 * MacDmgBase, and the report gains installer name, compression and file-list rows after the volume
 * name row. PAGE_ID is inherited, so validation uses the same page id as the base page.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.platform.archive.MacDmgBase;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.macos.dmg.MacEntryListPanel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DmgInstallerPage extends DmgOptionsPage {

    private UndoableTextField installerNameField;
    private JCheckBox compressCheckBox;

    public DmgInstallerPage(WizardContext2 wizardContext) {
        super(wizardContext);
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        installerNameField = new UndoableTextField();
        // Sets a Swing client property on the field for whatever code checks for it; the help text
        // below explains that installer names may contain i18n variables.
        installerNameField.putClientProperty("showI18nVariables", Boolean.TRUE);

        compressCheckBox = new JCheckBox("Compress DMG in addition to installer");
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        MacDmgBase config = getDmgConfig();
        // Without a config, the fields keep their current content and nothing is loaded.
        if (config == null) {
            return;
        }
        installerNameField.setText(config.getInstallerName(false));

        compressCheckBox.setSelected(config.isCompressDmg());
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();

        MacDmgBase config = getDmgConfig();
        // Surrounding whitespace is dropped before the name is stored.
        config.setInstallerName(installerNameField.getText().trim());

        config.setCompressDmg(compressCheckBox.isSelected());
    }

    @Override
    public boolean canProceed() {
        // Checks the installer name first. The && stops there on failure, so the base's
        // volume-name check runs only once this field passes, and only one message appears.
        return validateField(PAGE_ID, installerNameField, "Please enter the installer name") && super.canProceed();
    }

    @Override
    protected void addSummaryEntries(List<String[]> summaryList) {
        // The base adds the volume name row first, so the table reads: volume name, installer
        // name, compress DMG, additional files.
        super.addSummaryEntries(summaryList);
        MacDmgBase config = getDmgConfig();
        summaryList.add(new String[]{"Installer name", HtmlUtil.escapeHtml(config.getInstallerName(false))});
        summaryList.add(new String[]{"Compress DMG", ReportExporter.checkMark(config.isCompressDmg())});
        summaryList.add(new String[]{"Additional files", getFilesSummary()});
    }

    @Override
    protected void addVolumeNameControls(JPanel optionsPanel) {
        super.addVolumeNameControls(optionsPanel);
        optionsPanel.add(new JLabel("Installer Name:"));
        PanelFactory.addComponentRowWithGroup(createComponent(installerNameField), "growx", optionsPanel, "The name of the installer in the DMG is what " +
                "the user sees in the Finder when the DMG is mounted. Note that this is not the file name of the DMG, that name is is defined " +
                "on the \"General Settings->Media File Options\" step" +
                "<p>Because the installer is an application bundle, the name of the installer is <b>localizable</b>, just like the names of launchers and installer applications. " +
                "To use the localization feature, specify an i18n variable for the installer file name. The actual file name is evaluated in " +
                "the context of the principal language, and for each additional language a localized version is written to the corresponding localization files in the " +
                "installer application bundle.</p>" +
                "<p>If the locale of the user matches one of the additional languages, the localized name will be displayed in the Finder instead of the real file name.</p>");

        // newline unrel starts a fresh row after an unrelated gap, and spanx lets the check box
        // cover both columns of the options panel.
        PanelFactory.addComponentRowWithGroup(compressCheckBox, "newline unrel, spanx", optionsPanel, "DMGs for installer media file types are not compressed by default, " +
                "because most files that are part of the installer are already compressed and the benefit of an additional compression of the entire DMG " +
                "is small, but compressed DMGs take longer to open." +
                "<p>If you add large uncompressed files on the <a href=\"install4j.beans.customCode\">custom code and resources step</a>, you may want to enable compression.</p>");

    }

    private MacDmgBase getDmgConfig() {
        return (MacDmgBase) getParentPanel().getConfig();
    }

    private String getFilesSummary() {
        // Renders the top-level file entries into an in-memory writer and returns the text; flush
        // makes sure everything written reaches the StringWriter before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ReportExporter.writeRenderedList(pw, getDmgConfig().getTopLevelFiles().getEntries(), new MacEntryListPanel.EntryIconRenderer());
        pw.flush();
        return sw.toString();
    }


}
