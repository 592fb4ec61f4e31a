/*
 * One table row per additional language, holding the language settings and the file chosen for it.
 * Edits to the file column replace the held file and notify the owning table, which later collects
 * all rows into a map.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.welneria.internal.gui.treetable.EnumRow;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.api.beans.ExternalFile;

public class LocalizedFileRow extends EnumRow<LocalizedFileColumn> {
    private LocalizationSettings language;
    /**
     * Null means no file is chosen; the file column then shows an empty string.
     */
    private ExternalFile localizedFile;
    private LocalizedFileTable table;

    public LocalizedFileRow(LocalizationSettings language, ExternalFile localizedFile, LocalizedFileTable table) {
        this.language = language;
        this.localizedFile = localizedFile;
        this.table = table;
    }

    public LocalizationSettings getLanguage() {
        return language;
    }

    public ExternalFile getLocalizedFile() {
        return localizedFile;
    }

    @Override
    protected Object getValueFor(LocalizedFileColumn column) {
        switch (column) {
            case LANGUAGE_NAME:
                return language.findLanguage();
            case LOCALIZED_FILE: return localizedFile == null ? "" : localizedFile.getPath();
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setValueFor(Object value, LocalizedFileColumn column) {
        switch (column) {
            case LOCALIZED_FILE: {
                // Input is trimmed, so surrounding spaces never reach the stored path.
                String filePath = ((String) value).trim();
                if (filePath.equals("")) {
                    // Clearing a cell that already had no file changes nothing and sends no
                    // notification.
                    if (localizedFile != null) {
                        localizedFile = null;
                        table.modified();
                    }
                } else {
                    // A new file is created only when the path differs, e.g. stored "a.txt" and
                    // input " a.txt " trim to equal and leave the row unchanged.
                    if (localizedFile == null || !filePath.equals(localizedFile.getPath())) {
                        localizedFile = new ExternalFile(filePath);
                        table.modified();
                    }
                }
                break;
            }
            default:
                // Only the file column is writable; any other column throws.
                throw new RuntimeException(column.toString());

        }
    }

    @Override
    protected Class<LocalizedFileColumn> getEnumClass() {
        return LocalizedFileColumn.class;
    }
}
