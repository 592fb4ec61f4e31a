/*
 * Cell renderer that shows property names through a PropertyNameConverter bound to the given
 * panel, under the "properties" converter context.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.editors.ValueCellRenderer;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

public class PropertyNameLabelRenderer extends ValueCellRenderer {
    public PropertyNameLabelRenderer(BeanPropertyPanel propertyPanel) {
        super(new ConverterContext(PropertyNameConverter.PROPERTIES_CONTEXT));
        setConverter(new PropertyNameConverter(propertyPanel));
    }

    @Override
    protected void appendValue(Object object, StyledLabelBuilder styledLabelBuilder) {
    }
}
