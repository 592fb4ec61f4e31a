/*
 * Edits the project's additional languages as a table with one ResourceRow per language, showing
 * its name and custom localization file. loadFromProject wraps each LocalizationSettings from the
 * project's LanguageConfig into a row, and saveToProject writes the rows back in table order.
 * Adding or removing a language saves immediately. New languages come from a shared
 * LanguageSelectionDialog, filtered against languages already in use, and are inserted in label
 * order. Cell edits flow through ResourceRow back into the settings and are reported to the owning
 * LanguagesPanel via modified().
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.TextFieldCellEditor2;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.config.LanguageRegistry;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.buildsettings.LanguagesPanel;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.editors.FileEditModeRenderer;
import com.install4j.gui.views.editors.FileEditorCellEditor;
import com.jidesoft.grid.EditorContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class LanguageListPanel extends TreeTablePanel<ResourceRow> implements TextFieldCellEditor2.Validator2 {
    /**
     * Marks the custom localization file column. createCellEditor and createCellRenderer match on
     * it together with the String type.
     */
    public final static EditorContext I18N_FILE_CONTEXT = new EditorContext("i18nFile");

    private LanguagesPanel parent;
    /**
     * Created on the first add and reused afterwards.
     */
    private LanguageSelectionDialog languageDialog;
    private LanguageListModel fileChooser;

    public LanguageListPanel(LanguagesPanel parent) {
        super(null);
        this.parent = parent;
        // Initialization runs only once parent is set, because createListView and the editors
        // reach the frame through parent.
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        // Returns false, so initialization is started by the constructor instead.
        return false;
    }

    @Override
    public Column[] getColumns() {
        return LanguageSetting.values();
    }

    @Override
    public boolean validate(TextFieldCellEditor2 editor, String text, Object value) {
        // Every text is accepted.
        return true;
    }

    public boolean isEmpty() {
        return getTreeModel().getRowCount() == 0;
    }

    @Override
    public void modified() {
        parent.modified();
    }

    @Override
    public String itemNoun(boolean plural) {
        return plural ? "languages" : "language";
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    @Override
    protected void createListView() {
        super.createListView();
        fileChooser = new LanguageListModel(getFrame());
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        // keeps the custom localization file column selected
        getTable().getColumnModel().getSelectionModel().addListSelectionListener(e -> {
            // A selection change that lands off column 1 is reset to column 1. The reset fires
            // this listener again, but the selected column is then 1, so nothing more happens.
            if (getTable().getSelectedColumn()!=1) {
                getTable().getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
            }
        });
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec column) {
        if (isI18nFileColumn(column)) {
            ProjectFrame projectFrame = getFrame();
            // File cells get an editor that browses with this panel's LanguageListModel and uses
            // the I18N editor type.
            return new FileEditorCellEditor(createHeaderPanel(), this, getTable(), projectFrame, fileChooser, projectFrame, parent, EditorFactory.EditorType.I18N);
        } else {
            return super.createCellEditor(column);
        }
    }

    @Override
    protected TableCellRenderer createCellRenderer(ColumnSpec column) {
        if (isI18nFileColumn(column)) {
            return new FileEditModeRenderer(getFrame());
        } else {
            return super.createCellRenderer(column);
        }
    }

    private boolean isI18nFileColumn(ColumnSpec column) {
        return column.getType() == String.class && I18N_FILE_CONTEXT.equals(column.getEditorContext());
    }

    @Override
    public void onAdd() {
        if (languageDialog == null) {
            languageDialog = new LanguageSelectionDialog(getFrame());
        }
        // Collects the languages already in use, so the dialog offers only the rest.
        List<LanguageRegistry.Language> taken = new ArrayList<>(getTable().getRowCount());
        taken.add(parent.getSelectedLanguages());
        for (ResourceRow row : getChildRows()) {
            taken.add(row.getSettings().findLanguage());
        }
        languageDialog.filterAvailable(taken);
        // The selection is read right after setVisible returns; a cancelled dialog adds nothing.
        languageDialog.setVisible(true);
        if (!languageDialog.isCancelled()) {
            for (LanguageRegistry.Language language : languageDialog.getSelectedItems()) {
                // Each chosen language gets new settings for the current project and is inserted
                // at its sorted position. The project is updated after every insertion.
                LocalizationSettings add = new LocalizationSettings(getFrame().initWindow(), language.getCode());
                insertRow(new ResourceRow(add, this), findInsertIndex(add));
                modified();
                saveToProject();
            }
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Writes the reduced row list back, so the project no longer holds the removed language.
        saveToProject();
    }

    /**
     * Returns the index of the first row whose language label sorts after the new one by
     * String.compareTo, so sorted rows stay sorted. Example: rows French and Spanish with new
     * German give index 1, since French is smaller and Spanish larger. An empty table, or a label
     * after all others, gives the row count.
     */
    private int findInsertIndex(LocalizationSettings add) {
        List<ResourceRow> childRows = getChildRows();
        for (ListIterator<ResourceRow> iter = childRows.listIterator(); iter.hasNext(); ) {
            ResourceRow resourceRow = iter.next();
            if (resourceRow.getSettings().findLanguage().getLabel().compareTo(add.findLanguage().getLabel()) > 0) {
                // After next(), previousIndex is the index of the row just examined.
                return iter.previousIndex();
            }
        }
        return childRows.size();
    }

    public void loadFromProject(boolean refresh) {
        LanguageConfig languageList = getLanguageList();
        List<LocalizationSettings> additionalLanguages = languageList.getAdditionalLanguages();
        List<ResourceRow> rows = new ArrayList<>();
        for (Iterator<LocalizationSettings> iterator = additionalLanguages.iterator(); iterator.hasNext(); ) {
            LocalizationSettings localizationSettings = iterator.next();
            // Each row keeps a reference to this panel, so edits in the row can call modified().
            rows.add(new ResourceRow(localizationSettings, this));
        }
        setRows(rows);
        // The table UI is refreshed only when refresh is false.
        if (!refresh)
        getTable().updateUI();
    }

    public void saveToProject() {
        // Ends any cell edit first, so a file path still being typed is committed into its
        // settings before they are copied.
        stopEditing();
        List<ResourceRow> childRows = getChildRows();
        LanguageConfig languageList = getLanguageList();
        List<LocalizationSettings> additionalLanguages = languageList.getAdditionalLanguages();
        // The list is emptied and refilled with each row's settings in table order.
        additionalLanguages.clear();
        for (Iterator<ResourceRow> iterator = childRows.iterator(); iterator.hasNext(); ) {
            ResourceRow resourceRow = iterator.next();
            additionalLanguages.add(resourceRow.getSettings());
        }
    }

    private LanguageConfig getLanguageList() {
        // The LanguageConfig is looked up through the frame's project on each call rather than
        // stored.
        return getFrame().initWindow().getApplicationsSection().getSettingsHelper();
    }

    private ProjectFrame getFrame() {
        return parent.getFrame();
    }
}
