/*
 * Page with one checkbox that restricts the JRE search to 64-bit JREs. afterLayout copies the flag
 * from the parent config, viewed as Require64BitVm, into the checkbox, and onPrepareFinish copies
 * it back. writeDetails reports the same flag from a given config as a check mark. The
 * launchersOnly flag only changes the heading text.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.Require64BitVm;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.windows.ExecutableProcessingPage;

import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JreSearchOptionsPage extends SettingEditor {
    public static final String TITLE = "JRE Search Options";
    public static final String CHECKBOX_NAME = "require64Bit";

    private static final String CONFIG_CLASS_NAME = ExecutableProcessingPage.class.getName();
    private JCheckBox require64BitCheckBox;
    private boolean launchersOnly;

    public JreSearchOptionsPage(WizardContext2 model, boolean launchersOnly) {
        super(model, CONFIG_CLASS_NAME);
        // The flag is stored before initialize() runs, and getHeading reads it.
        this.launchersOnly = launchersOnly;
        initialize();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        Require64BitVm config = getSearchConfig();
        require64BitCheckBox.setSelected(config.isRequire64BitVm());
    }

    @Override
    public void onPrepareFinish() {
        Require64BitVm config = getSearchConfig();
        config.setRequire64BitVm(require64BitCheckBox.isSelected());
    }

    private Require64BitVm getSearchConfig() {
        // The cast requires the parent config to implement Require64BitVm; any other config type
        // fails here with a ClassCastException.
        return (Require64BitVm) getParentPanel().getConfig();
    }

    @Override
    public String createTitleLabel() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        // With launchersOnly true the heading ends at "launchers"; with false, " and installer" is
        // appended.
        return "Configure JRE search options for launchers" + (launchersOnly ? "" : " and installer");
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        require64BitCheckBox = new JCheckBox("Require a 64-bit JRE");
        require64BitCheckBox.setName(CHECKBOX_NAME);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        // The explanatory label fills the single growing column and is separated from the checkbox
        // by a paragraph gap.
        panel.add(new HtmlLabel("Unix media files do not have an inherent bitness and will work with both 32-bit and 64-bit JREs. If your application requires a 64-bit JRE, you can enable this restriction here.").getComponent(), "growx, wrap para");
        panel.add(require64BitCheckBox);
        return panel;
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        // Reads the passed config rather than the checkbox, so the report reflects the saved
        // value; the same Require64BitVm cast applies.
        ReportExporter.writeKeyValueRows(pw, new String[][] {
                {"Require a 64-bit JRE", ReportExporter.checkMark(((Require64BitVm) config).isRequire64BitVm())}
        });
    }
}
