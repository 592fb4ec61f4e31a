/*
 * Converts between File values and their path text for JIDE grids, with null and blank text both
 * mapping to no file.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileConverter implements ObjectConverter {
    public boolean supportToString(Object o, ConverterContext converterContext) {
        return true;
    }

    /**
     * Null yields an empty string; a non-File value throws ClassCastException.
     */
    public String toString(Object o, ConverterContext converterContext) {
        if (o == null) {
            return "";
        } else {
            return ((File) o).getPath();
        }
    }

    public boolean supportFromString(String s, ConverterContext converterContext) {
        return true;
    }

    public Object fromString(String s, ConverterContext converterContext) {
        // Only whitespace-only text maps to null: "  " gives null, while " a " gives File(" a ")
        // with its spaces kept.
        return s == null || s.trim().length() == 0 ? null : new File(s);
    }
}
