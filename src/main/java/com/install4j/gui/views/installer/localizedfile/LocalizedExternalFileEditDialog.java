/*
 * Dialog that edits the language-to-file map of a LocalizedExternalFile. The principal language's
 * file sits in a single editor field, and the project's other languages sit in a
 * LocalizedFileTable; both use editors built by createPropertyTable according to the content type.
 * setProperty or setLocalizedFiles fill the controls from the current map. On confirm the controls
 * are read back into one map that replaces the stored map's contents and notifies the modification
 * tracker, and cancel compares the same two maps and asks before discarding differences.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.editors.WizardHost;
import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserCellEditor;
import com.install4j.gui.views.editors.FileEditorCellEditor;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.FileChooserHandler;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.install4j.gui.views.installer.editors.PropertyEditorBase;
import com.jidesoft.grid.Property;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class LocalizedExternalFileEditDialog extends PropertyEditorBase implements InstallerDocumentHost {

    /**
     * Returned as the width through getAddDescription, as DEFAULT_HEIGHT is returned through
     * getBaseHeight.
     */
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 400;
    private JLabel principalLanguageLabel;
    private FileChooserCellEditor propertyTable;
    private LocalizedFileTable additionalLanguagesTable;
    /**
     * Decides which editor createPropertyTable builds, for both the principal field and the table
     * cells.
     */
    private FileContentType contentType;
    private WizardHost project;
    /**
     * Notified once per confirm that actually changes the map.
     */
    private ModifiedListener modificationTracker;
    /**
     * Optional override of the map being edited; null means the edited value's own map is used.
     */
    private Map<String, ExternalFile> localizedFiles;
    /**
     * Chooser context handed to every editor; it may be created in onAdd and is retargeted in
     * setProperty.
     */
    private FileChooserActions editorContext;

    public LocalizedExternalFileEditDialog(ParentFrameProvider parentFrameProvider, WizardHost project, ModifiedListener modificationTracker, FileContentType contentType, FileChooserActions editorContext) {
        super(getWindow(parentFrameProvider), parentFrameProvider);
        // Fields are stored after the base constructor; getWindow is called before the object
        // exists, so it cannot read any of these fields.
        initFields(contentType, parentFrameProvider, project, modificationTracker, editorContext);
    }

    private void initFields(FileContentType contentType, ParentFrameProvider parentFrameProvider, WizardHost project, ModifiedListener modificationTracker, FileChooserActions editorContext) {
        this.contentType = contentType;
        this.project = project;
        this.modificationTracker = modificationTracker;
        this.editorContext = editorContext;
        setOwner(parentFrameProvider);
    }

    @Override
    protected boolean shouldAttachOwner() {
        return false;
    }

    @Override
    public ProjectFrame getParentFrame() {
        // Returns the same frame used for the editors and for the language lookups.
        return getFrame();
    }

    @Override
    protected String getDialogId() {
        return "LocalizedExternalFileEditDialog";
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // When no chooser context was passed in, a handler is built here; setProperty later
        // points it at the edited property.
        if (editorContext == null) {
            editorContext = new FileChooserHandler(getFrame(), this);
        }
        // The table is created before the principal editor because createPropertyTable receives
        // it. All three must exist before getAddActionName lays them out.
        principalLanguageLabel = new JLabel();
        additionalLanguagesTable = new LocalizedFileTable(this);
        // Passes no JTable here, whereas LocalizedFileTable passes its own table when it builds
        // cell editors through this same method.
        propertyTable = createPropertyTable(additionalLanguagesTable, null, new UndoableTextField());
    }

    public FileChooserCellEditor createPropertyTable(LocalizedFileTable additionalLanguagesTable, JTable table, UndoableTextField textField) {
        // Set on the text field before any editor is built, so every variant carries it.
        textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        // TEXT and HTML content each get an editor of the matching type; any other content type
        // gets a plain file chooser editor.
        if (contentType == FileContentType.TEXT) {
            return new FileEditorCellEditor(textField, additionalLanguagesTable, table, project, editorContext, getFrame(), this, EditorFactory.EditorType.TEXT);
        } else if (contentType == FileContentType.HTML) {
            return new FileEditorCellEditor(textField, additionalLanguagesTable, table, project, editorContext, getFrame(), this, EditorFactory.EditorType.HTML);
        } else {
            return new FileChooserCellEditor(textField, additionalLanguagesTable, table, project, editorContext);
        }
    }

    @Override
    protected JComponent getAddActionName() {
        // Two stacked rows: the principal panel at natural height above the additional-languages
        // panel, which takes the remaining space.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        contentPanel.add(createPrincipalPanel());
        contentPanel.add(createAdditionalPanel());
        return contentPanel;
    }

    private JPanel createPrincipalPanel() {
        JPanel panel = UiStyles.createTitledPanel("Principal Language");
        panel.setLayout(new MigLayout("insets 0", "[][grow]"));
        panel.add(principalLanguageLabel);
        panel.add(propertyTable.getComponent(), "growx");
        return panel;
    }

    private JPanel createAdditionalPanel() {
        JPanel panel = UiStyles.createTitledPanel("Additional Languages");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow][]"));
        panel.add(additionalLanguagesTable, "grow");
        panel.add(UiStyles.disable(new HintLabel("Additional languages are defined on the \"General Settings->Languages\" step")), "growx");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return DEFAULT_HEIGHT;
    }

    public Map<String, ExternalFile> getLocalizedFiles() {
        // A map set explicitly takes priority; otherwise the live map inside the edited value is
        // used, which initDialog then updates in place.
        if (localizedFiles != null) return localizedFiles;
        return ((LocalizedExternalFile) getValue()).getLanguageIdToExternalFile();
    }

    public String getPrincipalLanguageId() {
        // Read from the project's settings on each call, so it follows the current principal
        // language setting.
        return getFrame().initWindow().getApplicationsSection().getSettingsHelper().getPrincipalLanguage().getLanguage();
    }

    @Override
    public void setProperty(Property property) {
        // super.setProperty runs first so that getValue, used by refreshFields, already returns
        // the new value.
        super.setProperty(property);
        refreshFields();
        // Only a FileChooserHandler, whether built in onAdd or passed in, is pointed at the
        // property.
        if (editorContext instanceof FileChooserHandler) {
            ((FileChooserHandler) editorContext).setProperty(property);
        }
    }

    public void setLocalizedFiles(Map<String, ExternalFile> localizedFiles) {
        // From now on getLocalizedFiles returns this map instead of the property value's map.
        this.localizedFiles = localizedFiles;
        refreshFields();
    }

    private void refreshFields() {
        Map<String, ExternalFile> localizedFiles = getLocalizedFiles();
        String principalLanguageId = getPrincipalLanguageId();
        principalLanguageLabel.setText(LanguageRegistry.getInstance().getLanguage(principalLanguageId).getDisplayName() + ":");
        // A missing principal entry shows as an empty field.
        ExternalFile principalLocalizedFile = localizedFiles.get(principalLanguageId);
        propertyTable.getTextField().setText(principalLocalizedFile == null ? "" : principalLocalizedFile.getPath());
        // The table skips the principal language itself, so the map can be passed unfiltered.
        additionalLanguagesTable.setLocalizedFiles(localizedFiles);
    }

    @Override
    protected void initDialog() {
        Map<String, ExternalFile> localizedFilesMap = getLocalizedFiles();
        Map<String, ExternalFile> newMap = readLocalizedFiles();
        // Example: stored {de: a.txt} and controls giving {de: a.txt, fr: b.txt} differ, so the
        // map is refilled and modified() fires once; equal maps leave both untouched.
        if (!localizedFilesMap.equals(newMap)) {
            localizedFilesMap.clear();
            localizedFilesMap.putAll(newMap);
            modificationTracker.modified();
        }
        super.initDialog();
    }

    @Override
    protected void cancel() {
        // Uses the same comparison as initDialog, so identical maps close without asking.
        if (!getLocalizedFiles().equals(readLocalizedFiles())) {
            if (!InstallerGui.confirmDiscardChanges()) {
                return;
            }
        }
        super.cancel();
    }

    private Map<String, ExternalFile> readLocalizedFiles() {
        // The table's map never holds the principal language, so the principal entry comes only
        // from the text field.
        Map<String,ExternalFile> newMap = additionalLanguagesTable.getLocalizedFiles();
        String principalFilePath = propertyTable.getTextField().getText().trim();
        // A blank principal field adds no entry, so confirming drops any previously stored
        // principal file.
        if (principalFilePath.length() > 0) {
            newMap.put(getPrincipalLanguageId(), new ExternalFile(principalFilePath));
        }
        return newMap;
    }
}
