/*
 * Adapts a PropertyConverter to JIDE's ObjectConverter so property tables can format and parse
 * with it; the converter context is ignored in every method.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.PropertyConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class PropertyObjectConverter implements ObjectConverter {
    private PropertyConverter converter;

    public PropertyObjectConverter(PropertyConverter converter) {
        this.converter = converter;
    }

    public String toString(Object object, ConverterContext context) {
        return converter.toString(object);
    }

    /**
     * Formatting is claimed for every object.
     */
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        return converter.fromString(string);
    }

    public boolean supportFromString(String string, ConverterContext context) {
        // Parsing support is whatever the wrapped converter reports.
        return converter.supportsFromString();
    }
}
