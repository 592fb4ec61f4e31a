/*
 * Base page for the installation directory, with hooks that let subclasses add rows.
 * createContentPanel builds the directory panel, which pulls in directoryHelpText and
 * addDirectoryExtras. It then adds addExtraContent and finally the customize button. afterLayout
 * loads the directory from the config, onPrepareFinish writes it back, and writeDetails lists the
 * directory followed by any addSummaryEntries rows.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class InstallerOptionsPage extends SettingEditor {

    public static final String TITLE = "Installer options";

    /**
     * Protected so subclasses validate and look up phase items under the same id;
     * CustomBaseDirectoryPage passes it to validateField.
     */
    protected static final String PAGE_ID = InstallerOptionsPage.class.getName();

    private JTextField installDirField;
    private JButton customizeButton;

    protected InstallerOptionsPage(WizardContext2 ctx) {
        this(ctx, true);
    }

    /**
     * With `interactive` false, the subclass must call `initialize()` itself once its own setup is
     * ready.
     */
    protected InstallerOptionsPage(WizardContext2 ctx, boolean interactive) {
        super(ctx, PAGE_ID);
        if (interactive) {
            initialize();
        }
    }

    @Localized
    protected abstract String directoryHelpText();


    /**
     * The customize button is shown only when the model has at least one phase item under this
     * page's id. With zero items it is hidden. This runs before super.activate.
     */
    @Override
    public void activate() {
        customizeButton.setVisible(getModel().getPhaseItems(PAGE_ID).size() > 0);
        super.activate();
    }

    @Override
    public boolean canProceed() {
        // Does not call `super.canProceed()`; only a non-empty directory is required.
        return validateField(PAGE_ID, installDirField, "Please enter the installation directory");
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        installDirField.setText(config.getInstallDir(false));
    }

    @Override
    public void onPrepareFinish() {
        // Does not call `super.onPrepareFinish()`. The directory is stored untrimmed.
        getParentPanel().getConfig().setInstallDir(installDirField.getText());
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
    protected void initComponents() {
        super.initComponents();
        installDirField = new UndoableTextField();
        customizeButton = createAdvancedButton(PAGE_ID);
    }

    /**
     * The order of adds fixes the vertical order: directory panel, then subclass extras, then the
     * button on a new row with a paragraph gap.
     */
    @Override
    protected JPanel createContentPanel() {
        JPanel result = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        result.add(createDirectoryPanel(), "growx");
        addExtraContent(result);
        result.add(customizeButton, "newline para");
        return result;
    }

    /**
     * Empty hook. Override it to add rows between the directory panel and the customize button.
     */
    protected void addExtraContent(JPanel p) {

    }

    /**
     * The label goes in the first column and the field in the growing second. Subclass extras are
     * appended after the field row.
     */
    private JPanel createDirectoryPanel() {
        JPanel dirPanel = createPanel("Installation Directory", new MigLayout("insets 0, wrap", "[][grow]"));
        dirPanel.add(new JLabel(getDirectoryLabel()));
        JComponent jPanel = createComponent(installDirField);
        PanelFactory.addComponentRowWithGroup(jPanel, "growx", dirPanel, directoryHelpText());
        addDirectoryExtras(dirPanel);
        return dirPanel;
    }

    protected String getDirectoryLabel() {
        return "Directory name:";
    }

    /**
     * Empty hook. CustomBaseDirectoryPage adds its checkbox row here.
     */
    protected void addDirectoryExtras(JPanel p) {

    }


    /**
     * The directory is HTML-escaped before going into the table. Rows from addSummaryEntries are
     * appended to the same list, so they always follow it.
     */
    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig c) {
        List<String[]> result = new ArrayList<String[]>();
        result.add(new String[]{"Installation directory", HtmlUtil.escapeHtml(c.getInstallDir(false))});
        addSummaryEntries(result, c);
        ReportExporter.writeKeyValueTable(pw, result);
    }

    /**
     * Empty hook for extra summary rows added by subclasses.
     */
    protected void addSummaryEntries(List<String[]> result, AbstractInstallerConfig c) {
    }

}
