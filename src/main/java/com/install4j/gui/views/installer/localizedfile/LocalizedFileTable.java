/*
 * Table of the project's additional languages, one row each, for showing and editing the file
 * chosen per language in a LocalizedExternalFileEditDialog. setLocalizedFiles builds rows from a
 * map, cell edits update the rows, and getLocalizedFiles rebuilds a map from them. The file
 * column's editor comes from the dialog, so cells use the same content-type-specific editor as the
 * principal field. Column selection is kept on that column, and the toolbar and adding, removing
 * and moving rows are disabled.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.welneria.internal.gui.TextFieldCellEditor2;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.FileEditModeRenderer;
import com.jidesoft.grid.EditorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class LocalizedFileTable extends TreeTablePanel<LocalizedFileRow> implements TextFieldCellEditor2.Validator2 {

    /**
     * Marks the localized file column; isLocalizedFileColumn matches it together with the String
     * type.
     */
    public static final EditorContext LOCALIZED_FILE_CONTEXT = new EditorContext("localizedFile");

    private LocalizedExternalFileEditDialog dialog;

    public LocalizedFileTable(LocalizedExternalFileEditDialog dialog) {
        super(null);
        this.dialog = dialog;
        // initialize is called only after dialog is assigned, because createCellEditor,
        // createCellRenderer and getProject all read that field.
        initialize();
    }

   @Override
    public Column[] getColumns() {
        return LocalizedFileColumn.values();
    }

    @Override
    public boolean validate(TextFieldCellEditor2 editor, String oldValue, Object newValue) {
        // Accepts every edited value.
        return true;
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected boolean supportsAdd() {
        return false;
    }

    @Override
    protected boolean supportsRemove() {
        return false;
    }

    @Override
    protected boolean supportsMove() {
        return false;
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        // keep the column selection on the localized file column
        getTable().getColumnModel().getSelectionModel().addListSelectionListener(e -> {
            // Index 1 is LOCALIZED_FILE by enum order, so selecting the language column moves the
            // selection back. The change re-fires this listener, which then finds column 1 and
            // stops.
            if (getTable().getSelectedColumn() != 1) {
                getTable().getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
            }
        });
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec columnInfo) {
        if (isLocalizedFileColumn(columnInfo)) {
            // Hands the table itself, its JTable and a fresh field from createHeaderPanel to the
            // dialog's factory.
            return dialog.createPropertyTable(this, getTable(), createHeaderPanel());
        } else {
            return super.createCellEditor(columnInfo);
        }
    }

    @Override
    protected TableCellRenderer createCellRenderer(ColumnSpec columnInfo) {
        if (isLocalizedFileColumn(columnInfo)) {
            // The renderer gets the project frame from the dialog.
            return new FileEditModeRenderer(getProject());
        } else {
            return super.createCellRenderer(columnInfo);
        }
    }

    private boolean isLocalizedFileColumn(ColumnSpec columnInfo) {
        // Both the String type and the context must match, and LOCALIZED_FILE is the only column
        // that sets both.
        return columnInfo.getType() == String.class && LOCALIZED_FILE_CONTEXT.equals(columnInfo.getEditorContext());
    }

    public void setLocalizedFiles(Map<String, ExternalFile> languageToExternalFileMap) {
        // Languages come from the project settings, not from the map, so map entries for languages
        // not listed get no row and are absent from getLocalizedFiles.
        List<LocalizationSettings> languages = getProject().initWindow().getApplicationsSection().getSettingsHelper().getAdditionalLanguages();
        List<LocalizedFileRow> rows = new ArrayList<LocalizedFileRow>();
        String principalLanguageId = dialog.getPrincipalLanguageId();
        for (LocalizationSettings language : languages) {
            // The principal language is skipped because the dialog edits it separately. Example:
            // additional languages en, de, fr with principal en give rows for de and fr, and a
            // language missing from the map gets a row with no file.
            if (!language.getLanguage().equals(principalLanguageId)) {
                rows.add(new LocalizedFileRow(language, languageToExternalFileMap.get(language.getLanguage()), this));
            }
        }
        setRows(rows);
    }

    public Map<String, ExternalFile> getLocalizedFiles() {
        // Called first so a cell still being edited is ended before the rows are read.
        stopEditing();
        List<LocalizedFileRow> rows = getChildRows();
        Map<String, ExternalFile> languageToExternalFileMap = new HashMap<String, ExternalFile>(rows.size());
        for (LocalizedFileRow row : rows) {
            ExternalFile localizedFile = row.getLocalizedFile();
            // Rows without a file are left out, so the map holds only languages with a chosen
            // file.
            if (localizedFile != null) {
                languageToExternalFileMap.put(row.getLanguage().getLanguage(), localizedFile);
            }
        }
        return languageToExternalFileMap;
    }

    private ProjectFrame getProject() {
        return dialog.getFrame();
    }
}
