/*
 * Adapts one LocalizationSettings to a row of the language table. It reads the language and the
 * custom file path per column, writes only the file path back, and notifies its panel when the
 * path changes.
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.treetable.EnumRow;
import com.melmedor.b.config.LocalizationSettings;

public class ResourceRow extends EnumRow<LanguageSetting> {

    private LocalizationSettings settings;
    private LanguageListPanel panel;

    public ResourceRow(LocalizationSettings settings, LanguageListPanel panel) {
        this.settings = settings;
        this.panel = panel;
    }

    public LocalizationSettings getSettings() {
        return settings;
    }

    @Override
    protected Object getValueFor(LanguageSetting column) {
        switch (column) {
        case LANGUAGE_NAME:
            return settings.findLanguage();
        case CUSTOM_LOCALIZATION_FILE:
            return settings.getCustomFilePath(false);
        }
        // A column without a case ends here with an exception naming the column.
        throw new RuntimeException(column.toString());
    }

    @Override
    protected void setValueFor(Object value, LanguageSetting column) {
        switch (column) {
        case CUSTOM_LOCALIZATION_FILE:
            // Only a different value is stored, so setting the same path does not mark the project
            // modified.
            if (!settings.getCustomFilePath(false).equals(value)) {
                settings.setCustomFile((String)value);
                panel.modified();
            }
            return;
        }
        // The language column is read-only; writing to it throws.
        throw new RuntimeException(column.toString());
    }

    @Override
    protected Class<LanguageSetting> getEnumClass() {
        return LanguageSetting.class;
    }
}
