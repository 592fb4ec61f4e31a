/*
 * Turns a LocalizedExternalFile into multi-line display text with one line per language entry;
 * conversion back from text is not supported.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.melmedor.config.LanguageRegistry;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.Map;

public class LocalizedExternalFileConverter implements ObjectConverter {

    @Override
    public boolean supportToString(Object value, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object value, ConverterContext context) {
        LocalizedExternalFile externalFile = (LocalizedExternalFile) value;
        // A null value renders as an empty string.
        if (externalFile == null) return "";
        StringBuilder builder = new StringBuilder();
        Map<String, ExternalFile> sortedMap = externalFile.getLanguageIdToExternalFile();
        // An empty map shows a placeholder instead of a blank cell.
        if (sortedMap.size() == 0) {
            builder.append("[No files defined]");
        } else {
            for (Map.Entry<String, ExternalFile> entry : sortedMap.entrySet()) {
                String languageId = entry.getKey();
                LanguageRegistry.Language language = LanguageRegistry.getInstance().getLanguage(languageId);
                // A language id the registry does not know is printed raw, e.g. id "xx" gives "xx
                // => " followed by the file's string form and a newline.
                if (language == null) {
                    builder.append(languageId);
                } else {
                    builder.append(language.getDisplayName());
                }
                builder.append(" => ");
                builder.append(entry.getValue());
                // Every line, including the last, ends in a newline.
                builder.append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Reports that text cannot be parsed, and fromString accordingly returns null.
     */
    public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    public Object fromString(String string, ConverterContext context) {
        return null;
    }
}
