/*
 * Edits an AutoUpdate entry: optional minimum and maximum updatable versions, localized comment
 * files and additional attributes. loadEntry copies the entry into the widgets and keeps a
 * reference to it. saveEntry writes the check boxes and text fields into the entry it is given.
 * Comment files and attributes go into the kept entry straight from their dialogs. loadEntry must
 * run before either Edit button is used, because both dialogs and the summary labels read the kept
 * entry.
 */
package com.install4j.gui.views.installer.autoupdate;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.CustomAttribute;
import com.install4j.config.settings.CommentFile;
import com.install4j.config.settings.AutoUpdate;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.editors.ValidationErrorHandler;
import com.install4j.gui.views.installer.localizedfile.LocalizedExternalFileEditDialog;
import com.install4j.gui.views.jre.StepLinks;
import com.install4j.runtime.beans.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UpdateDescriptorPanel extends JPanel implements ActionListener {
    /**
     * Names applied with setName in createComponents; they are public constants so other code can
     * refer to the same names.
     */
    public static final String MIN_UPDATABLE_VERSION_CHECKBOX = "minUpdatableVersionCheckBox";
    public static final String MIN_UPDATABLE_VERSION_FIELD = "minUpdatableVersionTextField";
    public static final String MAX_UPDATABLE_VERSION_CHECKBOX = "maxUpdatableVersionCheckBox";
    public static final String MAX_UPDATABLE_VERSION_FIELD = "maxUpdatableVersionTextField";
    public static final String CHOOSE_FILES_WITH_COMMENTS_BUTTON = "chooseFilesWithCommentsButton";
    public static final String CHOOSE_ADDITIONAL_ATTRIBUTES_BUTTON = "chooseAdditionalAttributesButton";

    /**
     * When true, both sections use titled panels with explanatory text and the layout drops the
     * extra paragraph gap between them; otherwise plain panels are used.
     */
    private boolean showDescriptions;
    private ValidationErrorHandler validationHost;
    private ParentFrameProvider owner;
    private ModifiedListener updateListener;
    private WizardHost config;

    private JCheckBox minCheckBox;
    private UndoableTextField minField;
    private JCheckBox maxCheckBox;
    private UndoableTextField maxField;
    private JButton filesButton;
    private JLabel filesLabel;
    private JButton attributesButton;
    private JLabel attributesLabel;
    /**
     * The entry last passed to loadEntry. editFiles, editAttributes and both label updates read or
     * replace its lists, so it is null until loadEntry runs.
     */
    private AutoUpdate descriptorEntry;

    /**
     * Both dialogs are created on first use and then reused for later edits.
     */
    private LocalizedExternalFileEditDialog filesDialog;
    private AdditionalAttributesDialog attributesDialog;

    public UpdateDescriptorPanel(final boolean showDescriptions, final ValidationErrorHandler validationHost, final ParentFrameProvider owner, final ModifiedListener updateListener, final WizardHost config) {
        this.showDescriptions = showDescriptions;
        this.validationHost = validationHost;
        this.owner = owner;
        this.updateListener = updateListener;
        this.config = config;
        createComponents();
        layoutComponents();
        // Order matters: components must exist before layout adds them and before listeners are
        // attached to them.
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // Toggling either check box reports a change at once and enables or disables the matching
        // field.
        if (src == minCheckBox || src == maxCheckBox) {
            updateListener.modified();
            updateEnabledState();
        } else if (src == filesButton) {
            editFiles();
        } else if (src == attributesButton) {
            editAttributes();
        }
    }

    public JTextField getMinField() {
        return minField;
    }

    public JTextField getMaxField() {
        return maxField;
    }

    /**
     * Widgets are filled before the entry is stored. updateEnabledState then matches the fields to
     * the check boxes, so an unchecked minimum leaves minField disabled but still holding its
     * text.
     */
    public void loadEntry(AutoUpdate descriptorEntry) {
        minCheckBox.setSelected(descriptorEntry.isUseMinVersion());
        minField.setText(descriptorEntry.getMinVersion(false));
        maxCheckBox.setSelected(descriptorEntry.isUseMaxVersion());
        maxField.setText(descriptorEntry.getMaxVersion(false));
        this.descriptorEntry = descriptorEntry;
        updateEnabledState();
        updateFilesLabel();
        updateAttributesLabel();
    }

    /**
     * Writes only the two check boxes and the two text fields; comment files and attributes were
     * already written to the loaded entry by their dialogs.
     */
    public void saveEntry(AutoUpdate descriptorEntry) {
        descriptorEntry.setUseMinVersion(minCheckBox.isSelected());
        descriptorEntry.setUrl(minField.getText());
        descriptorEntry.setUseMaxVersion(maxCheckBox.isSelected());
        descriptorEntry.setMaxVersion(maxField.getText());
    }

    /**
     * The minimum is checked first, and checking stops at the first failure, so each call reports
     * at most one error.
     */
    public boolean validateInput() {
        if (!validateField(minField, minCheckBox, "Please enter the minimum updatable version")) {
            return false;
        }

        if (!validateField(maxField, maxCheckBox, "Please enter the maximum updatable version")) {
            return false;
        }

        return true;
    }

    /**
     * An unchecked option always passes. A checked one fails only when its text is blank after
     * trimming: "  " fails, "1.0" passes, and the version format itself is not checked. The
     * message and the offending field go to validationHost.
     */
    private boolean validateField(UndoableTextField minField, JCheckBox minCheckBox, String errorMessage) {
        if (!minCheckBox.isSelected()) {
            return true;
        }
        String version = minField.getText().trim();
        if (version.isEmpty()) {
            validationHost.validationError(errorMessage, minField);
            return false;
        }
        return true;
    }

    private void createComponents() {
        minCheckBox = new JCheckBox("Minimum updatable version: ");
        minCheckBox.setName(MIN_UPDATABLE_VERSION_CHECKBOX);
        minField = new UndoableTextField(11);
        minField.setName(MIN_UPDATABLE_VERSION_FIELD);

        maxCheckBox = new JCheckBox("Maximum updatable version: ");
        maxCheckBox.setName(MAX_UPDATABLE_VERSION_CHECKBOX);
        maxField = new UndoableTextField(11);
        maxField.setName(MAX_UPDATABLE_VERSION_FIELD);

        filesButton = new JButton("Edit");
        filesButton.setName(CHOOSE_FILES_WITH_COMMENTS_BUTTON);
        filesLabel = UiStyles.makeBackgroundTransparent(new JLabel());

        attributesButton = new JButton("Edit");
        attributesButton.setName(CHOOSE_ADDITIONAL_ATTRIBUTES_BUTTON);
        attributesLabel = UiStyles.makeBackgroundTransparent(new JLabel());
    }

    private void layoutComponents() {
        // A single growing column; "wrap" puts each added panel on its own row.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][]"));
        add(createVersionPanel());
        // Without descriptions, "newline para" adds a paragraph gap between the two untitled
        // panels.
        add(createDetailsPanel(), showDescriptions ? "" : "newline para");
    }

    private JPanel createVersionPanel() {
        JPanel versionPanel;
        if (showDescriptions) {
            versionPanel = UiStyles.createTitledPanel("Auto-Update Version Requirements", "The minimum and maximum updatable versions control if updater applications of already installed applications should recognize the current version as a possible update." +
                    "<p>For example, if the installed version is 1.0 and a minimum updatable version of 2.0 is specified, the return value of <tt>UpdateDescriptor&#8203;.getPossibleUpdateEntry()</tt> will be <tt>null</tt> and the updater application will not detect a new version." +
                    "<p>The configured values are returned by <tt>UpdateDescriptorEntry&#8203;.getUpdatableVersionMin()</tt> and\n" +
                    "<tt>UpdateDescriptorEntry&#8203;.getUpdatableVersionMax()</tt>. They can be overridden for each media file in the \"" + StepLinks.titleWithArrow("Auto-update options") + "\" step of the media file wizard.");
        } else {
            versionPanel = new JPanel();
        }
        // Without a count, "wrap" breaks after the two column specs, so each check box sits in the
        // first column and its field in the growing second column.
        versionPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        versionPanel.add(minCheckBox);
        // Fields are added through config.createComponent rather than directly; the true flag is
        // passed as is.
        versionPanel.add(config.createComponent(minField, true));
        versionPanel.add(maxCheckBox);
        versionPanel.add(config.createComponent(maxField, true));
        return versionPanel;
    }

    private JPanel createDetailsPanel() {
        JPanel detailsPanel;
        if (showDescriptions) {
            detailsPanel = UiStyles.createTitledPanel("Additional Details");
        } else {
            detailsPanel = new JPanel();
        }
        // With descriptions, an "unrel" gap separates the files rows from the attributes rows.
        detailsPanel.setLayout(new MigLayout("insets 0", "[][grow]", showDescriptions ? "[][]unrel[][]" : "[][]"));
        detailsPanel.add(new JLabel("Files with comments:"));
        // The button goes in with "split 3", and filesLabel, added next, shares that split cell.
        PanelFactory.addComponentRowWithGroup(filesButton, "split 3", detailsPanel, "This setting allows you to embed an comment in text or HTML format in the update descriptor. You can configure a file for each <a href=\"install4j.concepts.localization\">configured language</a>. If you configure a comment file for at least the principal language, a hyperlink that shows the comment in the appropriate language will be added to the \"New version available\" screen in updaters that perform a version check." +
                "<p>The comment in the user-selected language is returned by <tt>UpdateDescriptorEntry&#8203;.getComment()</tt>. Comment files can be overridden for each media file in the \"" + StepLinks.titleWithArrow("Auto-update options") + "\" step of the media file wizard." +
                "<p>The files with comments must be <b>encoded in UTF-8</b>.");
        detailsPanel.add(filesLabel);
        // "newline" starts the attributes row below the files row.
        detailsPanel.add(new JLabel("Additional attributes:"), "newline");
        PanelFactory.addComponentRowWithGroup(attributesButton, "split 3", detailsPanel, "Additional attributes can be used for custom logic in updaters. Attributes are simple key-value pairs." +
                "<p>The configured attributes are returned by <code>UpdateDescriptorEntry&#8203;.getAdditionalAttribute(...)</code>. They can be overridden for each media file in the \"" + StepLinks.titleWithArrow("Auto-update options") + "\" step of the media file wizard.");
        detailsPanel.add(attributesLabel);
        return detailsPanel;
    }

    private void addListeners() {
        minCheckBox.addActionListener(this);
        maxCheckBox.addActionListener(this);
        filesButton.addActionListener(this);
        attributesButton.addActionListener(this);
    }

    /**
     * Only the enabled state follows the check box; a disabled field keeps its text.
     */
    private void updateEnabledState() {
        minField.setEnabled(minCheckBox.isSelected());
        maxField.setEnabled(maxCheckBox.isSelected());
    }


    /**
     * Turns the loaded entry's comment files into a map from language id to file and hands the map
     * to the dialog. After the dialog closes with copyItems() false, the file list is rebuilt from
     * the map. The label is refreshed in either case.
     */
    private void editFiles() {
        if (filesDialog == null) {
            filesDialog = new LocalizedExternalFileEditDialog(owner, config, updateListener, FileContentType.HTML, new CommentFileChooser(this, owner.getParentFrame()));
        }
        // the dialog edits this map in place
        Map<String, ExternalFile> localizedFiles = toFileMap(descriptorEntry.getCommentFiles());
        filesDialog.setLocalizedFiles(localizedFiles);
        filesDialog.setVisible(true);
        if (!filesDialog.copyItems()) {
            // No updateListener.modified() call here; the dialog was given updateListener when it
            // was created.
            descriptorEntry.setCommentFiles(toEntries(localizedFiles));
        }
        updateFilesLabel();
    }

    private Map<String, ExternalFile> toFileMap(List<CommentFile> files) {
        // LinkedHashMap keeps the list order, so converting back preserves the sequence of
        // languages. A duplicate language id keeps its first position but holds the last file.
        Map<String, ExternalFile> map = new LinkedHashMap<String, ExternalFile>();
        for (CommentFile fileEntry : files) {
            map.put(fileEntry.getLanguageId(), new ExternalFile(fileEntry.getLocation(false)));
        }
        return map;
    }

    private List<CommentFile> toEntries(Map<String, ExternalFile> map) {
        // New CommentFile objects are bound to the project config of the parent frame.
        ProjectConfig projectConfig = owner.getParentFrame().initWindow();
        List<CommentFile> list = new ArrayList<CommentFile>();
        for (Map.Entry<String, ExternalFile> entry : map.entrySet()) {
            CommentFile fileEntry = new CommentFile(projectConfig);
            fileEntry.setLanguageId(entry.getKey());
            fileEntry.setLocation(entry.getValue().getPath());
            list.add(fileEntry);
        }
        return list;
    }

    private void editAttributes() {
        if (attributesDialog == null) {
            attributesDialog = new AdditionalAttributesDialog(this, config);
        }
        // The dialog gets new KeyValuePair objects, so edits in the table leave the entry's
        // CustomAttribute objects untouched unless they are written back below.
        attributesDialog.setAttributes(toKeyValuePairs(descriptorEntry.getCustomAttributes()));
        attributesDialog.setVisible(true);
        // The list is written back only when copyItems() is false and the dialog saw a change. It
        // is replaced as a whole with new CustomAttribute objects, and then the listener is
        // notified.
        if (!attributesDialog.copyItems() && attributesDialog.isModified()) {
            descriptorEntry.setCustomAttributes(toConfigAttributes(attributesDialog.getAttributes()));
            updateListener.modified();
        }
        updateAttributesLabel();
    }

    private List<KeyValuePair> toKeyValuePairs(List<CustomAttribute> attributes) {
        List<KeyValuePair> result = new ArrayList<KeyValuePair>();
        for (CustomAttribute attribute : attributes) {
            result.add(new KeyValuePair(attribute.getName(), attribute.getValue()));
        }
        return result;
    }

    private List<CustomAttribute> toConfigAttributes(List<KeyValuePair> attributes) {
        // Like toEntries, each new object is bound to the parent frame's project config.
        ProjectConfig projectConfig = owner.getParentFrame().initWindow();
        List<CustomAttribute> result = new ArrayList<CustomAttribute>();
        for (KeyValuePair attribute : attributes) {
            CustomAttribute entry = new CustomAttribute(projectConfig);
            entry.setName(attribute.getKey());
            entry.setValue(attribute.getValue());
            result.add(entry);
        }
        return result;
    }

    /**
     * 0 files gives "[No files]", 1 gives "[1 file]" and 3 gives "[3 files]".
     */
    private void updateFilesLabel() {
        StringBuilder filesByLanguageText = new StringBuilder();
        List<CommentFile> files = descriptorEntry.getCommentFiles();
        if (files.isEmpty()) {
            filesByLanguageText.append("[No files]");
        } else {
            filesByLanguageText.append("[").append(files.size()).append(" file");
            if (files.size() > 1) {
                filesByLanguageText.append("s");
            }
            filesByLanguageText.append("]");
        }
        filesLabel.setText(filesByLanguageText.toString());
    }

    /**
     * Same pluralisation as the files label: "[No attributes]", "[1 attribute]", "[2 attributes]".
     */
    private void updateAttributesLabel() {
        StringBuilder attributesText = new StringBuilder();
        List<CustomAttribute> attributes = descriptorEntry.getCustomAttributes();
        if (attributes.isEmpty()) {
            attributesText.append("[No attributes]");
        } else {
            attributesText.append("[").append(attributes.size()).append(" attribute");
            if (attributes.size() > 1) {
                attributesText.append("s");
            }
            attributesText.append("]");
        }
        attributesLabel.setText(attributesText.toString());
    }
}
