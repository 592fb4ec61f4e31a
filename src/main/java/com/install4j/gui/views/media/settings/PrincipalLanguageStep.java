/*
 * Wizard page that lets one media file override the project's principal language and custom
 * localization file. Two radio buttons choose between the project default and an override, and
 * only the override enables the language combo, the file field and their labels. afterLayout loads
 * the flag, the language and the file path from the config, and onPrepareFinish writes all three
 * back. The file field carries the selected language as an "editorMemento" client property,
 * refreshed on load and on each combo action. writeDetails reports the overridden language's
 * display name or an unchecked mark.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.TextFieldCellEditor2;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.localization.LanguageListModel;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.editors.FileChooserCellEditor;
import com.install4j.gui.views.editors.FileEditorCellEditor;
import com.install4j.gui.views.editors.LanguageComboBox;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class PrincipalLanguageStep extends EditorPage implements TextFieldCellEditor2.Validator2, InstallerDocumentHost {
    public static final String TITLE = "Principal language";
    public static final String DEFAULT_BUTTON_NAME = "defaultButton";
    public static final String OVERRIDE_BUTTON_NAME = "overrideButton";
    private static final String CLASS_NAME = PrincipalLanguageStep.class.getName();

    private JRadioButton useDefaultRadio;
    private JRadioButton overrideRadio;
    private ButtonGroup buttonGroup;
    private JLabel languageLabel;
    private JLabel localizationFileLabel;
    private LanguageComboBox languageCombo;
    private FileChooserCellEditor localizationFileChooser;

    public PrincipalLanguageStep(WizardContext2 c) {
        super(c, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Toggling either radio button only changes which fields are enabled; the config is
        // written in onPrepareFinish.
        if (source == useDefaultRadio || source == overrideRadio) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void afterLayout() {
        super.afterLayout();

        AbstractInstallerConfig config = getParentPanel().getConfig();

        // Selecting through the group fires no ActionEvent, so updateEnabledState is called
        // explicitly below.
        buttonGroup.setSelected(config.isOverridePrincipalLanguage() ? overrideRadio.getModel() : useDefaultRadio.getModel(), true);
        LocalizationSettings principalLanguage = config.getPrincipalLanguage();
        languageCombo.setSelectedItem(principalLanguage.findLanguage());
        localizationFileChooser.getTextField().setText(principalLanguage.getCustomFilePath(false));

        // Puts the loaded language into the memento directly instead of relying on the combo's
        // action listener.
        syncEditorMemento();
        updateEnabledState();
    }

    @Override
    public void onPrepareFinish() {
        AbstractInstallerConfig config = getParentPanel().getConfig();

        // The file path and the language below are written whichever radio is selected.
        config.setOverridePrincipalLanguage(overrideRadio.isSelected());

        LocalizationSettings settings = config.getPrincipalLanguage();
        // The path is trimmed; an empty field stores an empty custom file path.
        settings.setCustomFile(localizationFileChooser.getTextField().getText().trim());
        // The combo must have a selected language here, because its code is read without a check.
        settings.setLanguage(languageCombo.getSelectedLanguage().getCode());
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Override principal language for installer messages";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        useDefaultRadio = new JRadioButton("Use project default");
        useDefaultRadio.setName(DEFAULT_BUTTON_NAME);

        overrideRadio = new JRadioButton("Override principal language settings");
        overrideRadio.setName(OVERRIDE_BUTTON_NAME);

        buttonGroup = new ButtonGroup();
        buttonGroup.add(useDefaultRadio);
        buttonGroup.add(overrideRadio);

        languageLabel = new JLabel("Principal language:");
        localizationFileLabel = new JLabel("Custom localization file:");

        languageCombo = new LanguageComboBox();

        final ProjectFrame frame = getFrame();
        // This page is passed twice and the frame twice; the page implements both
        // TextFieldCellEditor2.Validator2 and InstallerDocumentHost, which the chooser receives.
        localizationFileChooser = new FileEditorCellEditor(new UndoableTextField(), this, null, frame, new LanguageListModel(frame), frame, this, EditorFactory.EditorType.I18N);
    }

    @Override
    public boolean validate(TextFieldCellEditor2 textFieldCellEditor2, String s, Object o) {
        // Accepts every value unconditionally, so any text checked through this validator passes,
        // including an empty one.
        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        useDefaultRadio.addActionListener(this);
        overrideRadio.addActionListener(this);
        // Keeps the memento in step whenever the combo fires an action.
        languageCombo.addActionListener(e -> syncEditorMemento());
    }

    private void syncEditorMemento() {
        // Stores the combo's current item, the same kind of object afterLayout selects, on the
        // file field under the "editorMemento" key.
        localizationFileChooser.getTextField().putClientProperty("editorMemento", languageCombo.getSelectedItem());
    }

    @Override
    protected JPanel createContentPanel() {
        // Labels sit in the first column and the growing editors in the second; rows marked spanx
        // cover both.
        JPanel c = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        HtmlLabel introText = new HtmlLabel("In this step you can override the default <a href=\"install4j.concepts.localization\">principal language settings</a> for the project.");
        c.add(introText.getComponent(), "spanx, growx, wrap para");

        c.add(useDefaultRadio, "spanx");
        c.add(overrideRadio, "spanx");

        c.add(languageLabel, "gapleft " + LEADING_GAP);
        c.add(languageCombo, "growx");

        c.add(localizationFileLabel, "gapleft " + LEADING_GAP);
        c.add(localizationFileChooser.getEditorComponent(), "growx");

        HtmlLabel definitionDescription = new HtmlLabel("To override the language externally, you can define the variable <tt>sys.languageId</tt> with the desired two-letter ISO code.");
        c.add(definitionDescription, "newline para, spanx, growx");

        return c;
    }

    private void updateEnabledState() {
        boolean override = overrideRadio.isSelected();
        languageCombo.setEnabled(override);
        // Only the chooser's text field is toggled, not the whole editor component added to the
        // layout.
        localizationFileChooser.getTextField().setEnabled(override);
        languageLabel.setEnabled(override);
        localizationFileLabel.setEnabled(override);
    }

    @Override
    public void writeDetails(PrintWriter out, AbstractInstallerConfig config) {
        String value;
        // The report covers only the language, HTML-escaped when overriding; the custom
        // localization file is not reported.
        if (config.isOverridePrincipalLanguage()) {
            value = HtmlUtil.escapeHtml(config.getPrincipalLanguage().findLanguage().getDisplayName());
        } else {
            value = ReportExporter.checkMark(false);
        }

        ReportExporter.writeKeyValueRows(out,
                new String[][]{{"Override principal language", value}});
    }
}
