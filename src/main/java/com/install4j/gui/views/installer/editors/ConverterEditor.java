/*
 * Renders a property value through a PropertyConverter wrapped as a JIDE ObjectConverter, using
 * the default converter context; appendValue is overridden with an empty body.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.PropertyConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

public class ConverterEditor extends ValueCellRenderer {
    public ConverterEditor(PropertyConverter converter) {
        super(ConverterContext.DEFAULT_CONTEXT);
        // The wrapper turns the property's own to-string and from-string calls into converter
        // calls.
        setConverter(new PropertyObjectConverter(converter));
    }

    @Override
    protected void appendValue(Object object, StyledLabelBuilder builder) {
        // do nothing
    }
}
