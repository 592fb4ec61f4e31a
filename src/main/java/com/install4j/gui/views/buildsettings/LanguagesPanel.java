/*
 * Edits the installer's language settings: a principal language chosen in a combo box, a custom
 * localization file, a list of additional languages and two check boxes that govern the language
 * selection dialog. onActiveChanged copies the stored LanguageConfig into the widgets, and
 * createButtons writes the widgets back, so both methods must cover the same set of values. User
 * edits flow through actionPerformed to modified, which also recomputes which check boxes are
 * enabled from the additional language list and the skip check box. Programmatic combo selection
 * is wrapped in ignoreSelectionEvents so that loading the step does not mark the project modified.
 */
package com.install4j.gui.views.buildsettings;

import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.config.LanguageRegistry;
import com.install4j.config.ConfigSection;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.localization.LanguageListModel;
import com.install4j.gui.views.localization.LanguageListPanel;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.install4j.gui.views.editors.FileEditorCellEditor;
import com.install4j.gui.views.editors.LanguageComboBox;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.jre.StepLinks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as its own ActionListener for the combo box and both check boxes, and as the
 * InstallerDocumentHost passed to the custom localization file editor.
 */
public class LanguagesPanel extends CompactView implements ActionListener, InstallerDocumentHost {
    public static final String TITLE = "Languages";
    public static final String PANEL_NAME = "globalFileEditorPanel";

    private static final String HELP_TOPIC = "install4j.concepts.localization";
    private LanguageComboBox languageCombo;
    // set while the combo box is filled programmatically so that no modification is reported
    private boolean ignoreSelectionEvents = false;
    /**
     * Editor for the custom localization file path; its text field receives the focus and key
     * listeners and carries the editorMemento client property.
     */
    private FileEditorCellEditor customLocalizationEditor;
    private HintLabel infoLabel;
    /**
     * List of additional languages; whether it is empty decides if the two language selection
     * check boxes can be enabled.
     */
    private LanguageListPanel additionalLanguagesPanel;
    private JCheckBox skipDialogCheckBox;
    private JCheckBox principalLanguageCheckBox;

    public LanguagesPanel(ProjectFrame f) {
        super(f);
    }

    @Override
    public ProjectFrame getParentFrame() {
        return getFrame();
    }

    /**
     * Combo events count as a modification only while ignoreSelectionEvents is false, but check
     * box events always do, because && binds before ||. The memento step runs for every combo
     * event, including the one fired while the combo is filled in onActiveChanged.
     */
    public void actionPerformed(ActionEvent evt) {
        Object o = evt.getSource();
        if (o == languageCombo && !ignoreSelectionEvents || o == skipDialogCheckBox || o == principalLanguageCheckBox) {
            modified();
        }
        if (o == languageCombo) {
            storeEditorMemento();
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can specify the languages that the generated installers should support. " +
                "Your installers can have a fixed language or they can be multi-language installers.";
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        ConfigSection configSection = getFrame().initWindow().getApplicationsSection();
        LanguageConfig language = configSection.getSettingsHelper();
        LocalizationSettings csLocalization = language.getPrincipalLanguage();
        // setSelectedItem fires the combo's action event synchronously, so the flag must already
        // be set here; without it, merely opening this step would call modified.
        ignoreSelectionEvents = true;
        languageCombo.setSelectedItem(csLocalization.findLanguage());
        ignoreSelectionEvents = false;
        customLocalizationEditor.getTextField().setText(csLocalization.getCustomFilePath(false));
        additionalLanguagesPanel.loadFromProject(active);
        skipDialogCheckBox.setSelected(language.isSkipLanguageSelection());
        principalLanguageCheckBox.setSelected(language.isLanguageSelectionInPrincipalLanguage());
        // Runs last so the enabled states reflect both the freshly loaded language list and the
        // loaded skip check box.
        updateEnabledState();
    }

    public void createButtons() {
        super.createButtons();
        // Writes the widget values into the stored LanguageConfig; each value loaded in
        // onActiveChanged is saved here.
        LanguageConfig language = getFrame().initWindow().getApplicationsSection().getSettingsHelper();
        LocalizationSettings csLocalization = language.getPrincipalLanguage();
        csLocalization.setCustomFile(customLocalizationEditor.getTextField().getText());
        // The selected language's code is stored via setLanguage; this assumes the combo always has
        // a selection, otherwise getCode would be called on null.
        csLocalization.setLanguage(getSelectedLanguages().getCode());
        additionalLanguagesPanel.saveToProject();
        language.setSkipLanguageSelection(skipDialogCheckBox.isSelected());
        language.setLanguageSelectionInPrincipalLanguage(principalLanguageCheckBox.isSelected());
    }

    public LanguageRegistry.Language getSelectedLanguages() {
        return languageCombo.getSelectedLanguage();
    }

    public String getPersistenceKey() {
        return HELP_TOPIC;
    }

    /**
     * Every reported modification also refreshes the enabled state, so toggling the skip check box
     * at once enables or disables the principal language check box.
     */
    public void modified() {
        super.modified();
        updateEnabledState();
    }

    protected void createComponents() {
        super.createComponents();
        languageCombo = new LanguageComboBox();
        infoLabel = new HintLabel();
        infoLabel.setText("If you define additional languages, the installer will ask the user to choose a language with " +
                "the default selection set according to the system locale.");
        additionalLanguagesPanel = new LanguageListPanel(this);
        skipDialogCheckBox = new JCheckBox("Skip language selection dialog if auto-detected locale matches a supported language");
        principalLanguageCheckBox = new JCheckBox("Language selection always in principal language");
        ProjectFrame frame = getFrame();
        customLocalizationEditor = new FileEditorCellEditor(new UndoableTextField(), additionalLanguagesPanel, null, this,
                new LanguageListModel(frame), frame, this, EditorFactory.EditorType.I18N);
        customLocalizationEditor.getEditorComponent().setName(PANEL_NAME);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        // Two columns: labels sit in the first and the editing components fill the growing second;
        // wrap starts a new row once a row is full.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        add(new JLabel("Principal language:"));
        String text = "The principal language is the language that your installer defaults to if no other supported languages match the locale at runtime.<p>" +
                "You can override the principal language for each <a href=\"install4j.concepts.mediaFiles\">media file</a> in the " +
                "\"" + StepLinks.titleWithArrow("Principal language") + "\" step of the media wizard. " +
                "Also, you can override the principal language from the command line with the <a href=\"install4j.cli.compiler\">sys.languageId variable</a>.";
        PanelFactory.addComponentRow(languageCombo, this, text);

        add(new JLabel("Custom localization file:"));
        text = "With a custom localization, you can localize your own messages in actions and screens. Also, you can override the default messages in the <tt>$INSTALL4J_HOME/resource/messages</tt> directory.<p>" +
                HelpLabel.buildLearnMoreText("localization", HELP_TOPIC);
        PanelFactory.addComponentRowWithGroup(customLocalizationEditor.getEditorComponent(), "growx", this, text);

        // "newline para" starts a fresh row after a paragraph gap and "spanx" spans both columns;
        // "pushy" gives the language list the spare vertical space.
        add(new JLabel("Choose additional languages for the installer:"), "newline para, spanx");
        add(additionalLanguagesPanel, "spanx, grow, pushy");
        add(infoLabel, "newline para, spanx, growx");

        // Both check boxes are indented by one check box width; the first also starts a new row
        // after an unrelated gap.
        String cbLinks = "newline unrel, spanx, gapleft " + UiDefaults.checkBoxWidth;
        PanelFactory.addComponentRowWithGroup(skipDialogCheckBox, cbLinks, this, "By default, the language selection dialog is always displayed if you add at least one additional language. " +
                "If you select this option, the language selection dialog is only displayed if the installer cannot find a match between a supported language (either principal or additional language) and the auto-detected locale at runtime.");
        PanelFactory.addComponentRowWithGroup(principalLanguageCheckBox, "spanx, gapleft " + UiDefaults.checkBoxWidth, this,
                "By default, the language selection dialog is localized in the detected locale if possible. " +
                        "If you select this option, the language selection dialog is always localized in the principal language.");
    }

    protected void addListeners() {
        super.addListeners();
        languageCombo.addActionListener(this);

        // One focus listener is shared, and the key listener's default text is the principal
        // language's stored custom file path.
        FocusListener focusListener = createFocusListener();

        JTextField editor = customLocalizationEditor.getTextField();
        editor.addFocusListener(focusListener);
        editor.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardFrame().getSettingsHelper().getPrincipalLanguage().getCustomFilePath(false);
            }
        });

        skipDialogCheckBox.addActionListener(this);
        principalLanguageCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        // Example: with an empty additional list both check boxes are disabled; with one
        // additional language and skip unchecked both are enabled; checking skip then disables
        // only the principal language check box.
        boolean languagesEnabled = !additionalLanguagesPanel.isEmpty();
        skipDialogCheckBox.setEnabled(languagesEnabled);
        principalLanguageCheckBox.setEnabled(languagesEnabled && !skipDialogCheckBox.isSelected());
    }

    private void storeEditorMemento() {
        // Stores the selected combo item, not the file path, on the custom file field under the
        // "editorMemento" client property, replacing any earlier value.
        customLocalizationEditor.getTextField().putClientProperty("editorMemento", languageCombo.getSelectedItem());
    }
}
