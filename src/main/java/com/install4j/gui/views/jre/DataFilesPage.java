/*
 * Lets the user choose one ContentFilesType for the distribution files from a radio group, plus a
 * download URL that only matters for the downloadable type. afterLayout copies the type and URL
 * from the config into the controls. Radio actions enable or disable the URL field, canProceed
 * validates the URL only when downloadable is selected, and onPrepareFinish writes both values
 * back. writeDetails reports the type alone.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.config.installer.ContentFilesType;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DataFilesPage extends SettingEditor {

    public static final String TITLE = "Data files";
    /**
     * Assigned as the Swing component name of the URL field in initComponents.
     */
    public static final String DOWNLOAD_URL_FIELD = "downloadUrlTextField";

    /**
     * The class name serves as the page id passed to the parent.
     */
    private static final String PAGE_ID = DataFilesPage.class.getName();

    private RadioGroup<ContentFilesType> fileTypeSelector;
    private JTextField downloadUrlField;

    public DataFilesPage(WizardContext2 ctx) {
        super(ctx, PAGE_ID);
        initialize();
    }

    /**
     * containsComponent matches any of the radio buttons, so selecting any type re-evaluates
     * whether the URL field is enabled.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (fileTypeSelector.containsComponent(source)) {
            updateUrlFieldEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected JPanel createContentPanel() {
        // A single growing column. wrap sends each add to a new row, and "wrap para" leaves a
        // paragraph gap after the intro and after the prompt.
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        mainPanel.add(new HtmlLabel("The files in the distribution tree can be included into the installer, " +
                "placed externally into a directory next to the installer or be downloaded during the installation.<p>" +
                "See the <a href=\"install4j.concepts.dataFiles\">help topic on data files</a> for more information.").getComponent(), "growx, wrap para");

        mainPanel.add(new JLabel("Files should be:"), "wrap para");
        fileTypeSelector.addToPanelDefault(mainPanel);
        mainPanel.add(UiStyles.bindEnabled(new JLabel("HTTP download URL:"), downloadUrlField), "split, gapleft " + LEADING_GAP);
        PanelFactory.addComponentRowWithGroup(createComponent(downloadUrlField), "growx", mainPanel,
                "Enter a URL that points to a directory where you will host the generated data files.");

        return mainPanel;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Installer data files";
    }

    /**
     * updateUrlFieldEnabled is called directly after loading, so the field's enabled state matches
     * the loaded type without relying on an action event.
     */
    @Override
    public void afterLayout() {
        super.afterLayout();
        ContentFilesConfig config = (ContentFilesConfig) getParentPanel().getConfig();
        fileTypeSelector.selectKey(config.getContentFilesType());
        downloadUrlField.setText(config.getDownloadURL(false));
        updateUrlFieldEnabled();
    }

    /**
     * The URL is saved whatever type is selected, so a URL entered earlier survives switching to
     * another type.
     */
    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        ContentFilesConfig config = (ContentFilesConfig) getParentPanel().getConfig();
        config.setContentFilesType(fileTypeSelector.getSelectedKey());
        config.setDownloadURL(downloadUrlField.getText());
    }

    @Override
    public boolean canProceed() {
        return super.canProceed() && validateDownloadUrl();
    }

    /**
     * Only the downloadable type needs a URL. For any other type, an empty or malformed URL is
     * accepted.
     */
    private boolean validateDownloadUrl() {
        if (fileTypeSelector.isKeySelected(ContentFilesType.DOWNLOADABLE)) {
            return validateUrl(downloadUrlField);
        }
        return true;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        fileTypeSelector = new RadioGroup<ContentFilesType>(ContentFilesType.values());
        // Starts with a single space, which afterLayout replaces with the stored URL.
        downloadUrlField = new UndoableTextField(" ");
        downloadUrlField.setName(DOWNLOAD_URL_FIELD);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The cast passes this page as an ActionListener, so radio actions arrive at
        // actionPerformed above.
        fileTypeSelector.addActionListener((ActionListener) this);
    }

    private void updateUrlFieldEnabled() {
        boolean downloadableFiles = fileTypeSelector.isKeySelected(ContentFilesType.DOWNLOADABLE);
        downloadUrlField.setEnabled(downloadableFiles);
    }

    /**
     * Only the data file type is written. The download URL is not part of the report.
     */
    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig c) {
        ReportExporter.writeKeyValueRows(pw, new String[][]{
                {"Data file type", ((ContentFilesConfig) c).getContentFilesType().toString()}
        });
    }

}
