// Stand-in for JIDE Grids' FontExComboBox (commercial, not on Maven Central): a combo box for a Font
// that pops up a FontChooserPanel.
package com.jidesoft.combobox;

import java.awt.Font;

public class FontExComboBox extends ExComboBox {

    public FontExComboBox() {
        setType(Font.class);
        setEditable(true);
    }

    @Override
    public PopupPanel createPopupComponent() {
        return createFontChooserPanel();
    }

    protected PopupPanel createFontChooserPanel() {
        return new FontChooserPanel();
    }

    public Font getSelectedFont() {
        Object item = getSelectedItem();
        return item instanceof Font ? (Font)item : null;
    }

    public void setSelectedFont(Font font) {
        setSelectedItem(font);
    }
}
