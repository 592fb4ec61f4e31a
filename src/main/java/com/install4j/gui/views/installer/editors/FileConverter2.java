/*
 * Converts between a file property and its path text: a File renders as its path, and non-blank
 * text parses to an ExternalFile, while blank text gives null.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileConverter2 implements ObjectConverter {
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public String toString(Object object, ConverterContext context) {
        // A non-null value must be a File, or the cast throws ClassCastException; null renders as
        // empty text.
        return object != null ? ((File) object).getPath() : "";
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        return string == null || string.trim().isEmpty() ? null : new ExternalFile(string);
    }
}
