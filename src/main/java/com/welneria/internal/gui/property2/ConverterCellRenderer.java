package com.welneria.internal.gui.property2;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.grid.MultilineTableCellRenderer;

/**
 * Table renderer that shows values through an optional ObjectConverter and always on a single
 * line.
 */
public class ConverterCellRenderer extends MultilineTableCellRenderer {

    /**
     * The converter used to convert an object to a string to display.
     */
    private ObjectConverter converter;

    @Override
    protected void adjustUI() {
        super.adjustUI();
        // Wrapping is off because setText already cuts the text down to one line.
        setLineWrap(false);
    }

    /**
     * Updates the label text, showing only the first non-blank line of multi-line text.
     *
     * @param text the text to display
     */
    @Override
    public void setText(String text) {
        if (text != null) {
            text = MultilineText.firstLine(text);
        }
        super.setText(text);
    }

    /**
     * Sets the ObjectConverter for this renderer.
     *
     * @param converter the given converter.
     */
    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    /**
     * Gets the value from the current converter to display for a given object.
     *
     * @param value the object to be displayed.
     */
    @Override
    protected void setValue(Object value) {
        if (converter != null) {
            ConverterContext converterContext = getConverterContext();
            // When the renderer has no context, the converter gets the default context, so it
            // never receives null.
            setText(converter.toString(value, converterContext != null ? converterContext : ConverterContext.DEFAULT_CONTEXT));
        } else {
            super.setValue(value);
        }
    }

}
