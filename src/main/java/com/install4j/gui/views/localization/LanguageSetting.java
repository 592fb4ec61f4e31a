/*
 * Defines the two columns of the language table, each holding its ColumnSpec. Constant order is
 * column order: LANGUAGE_NAME is column 0 and CUSTOM_LOCALIZATION_FILE is column 1, the index the
 * panel's column selection listener keeps selected.
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum LanguageSetting implements Column {

    LANGUAGE_NAME(new ColumnSpec()
            .setTitle("Language")
            .setWidth(100)
            .setRenderer(LanguageLabelRenderer.class)),

    /**
     * The String type together with the i18n editor context is what gives this column the file
     * editor and renderer in the panel. The tooltip text uses HTML paragraph tags.
     */
    CUSTOM_LOCALIZATION_FILE(new ColumnSpec()
            .setTitle("Custom localization file")
            .setWidth(400)
            .setType(String.class)
            .setEditorContext(LanguageListPanel.I18N_FILE_CONTEXT)
            .setNeedsRepaint(true)
            .setTooltip("The message keys in the custom localization files for additional languages should be the same as in the one for the principal language." +
                    "<p>If a key is missing, the key from the principal language is used."));

    private ColumnSpec definition;

    private LanguageSetting(ColumnSpec definition) {
        this.definition = definition;
    }

    @Override
    public ColumnSpec getSpec() {
        return definition;
    }

}
