/*
 * Converts between a File array and one display string for a property cell: toString joins the
 * paths with "; " and fromString splits text on that same separator into a new File array.
 */
package com.install4j.gui.views.installer.files;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileArrayConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    @Override
    public String toString(Object object, ConverterContext converterContext) {
        File[] files = (File[]) object;
        // A null array renders as the empty string, which fromString maps back to null.
        if (files == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (File file : files) {
            // The separator goes before every path except the first, so paths a and b give "a; b".
            if (result.length() > 0) {
                result.append("; ");
            }
            result.append(file.getPath());
        }
        return result.toString();
    }

    public boolean supportFromString(String s, ConverterContext converterContext) {
        return true;
    }

    public Object fromString(String s, ConverterContext converterContext) {
        // Blank or whitespace-only text yields null rather than an empty array.
        if (s.trim().length() == 0) {
            return null;
        }
        String[] split = s.split("; ");
        List<File> files = new ArrayList<>();
        for (String fileName : split) {
            files.add(new File(fileName));
        }
        return files.toArray(new File[0]);
    }
}
