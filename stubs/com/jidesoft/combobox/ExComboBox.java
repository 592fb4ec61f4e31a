// Stand-in for JIDE Grids' ExComboBox (commercial, not on Maven Central): the base of the combo boxes
// that pop up a chooser panel for a typed value.
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public abstract class ExComboBox extends AbstractComboBox {

    protected ExComboBox() {
        this(DROPDOWN);
    }

    protected ExComboBox(int popupStyle) {
        super(popupStyle);
    }

    protected ExComboBox(ComboBoxModel<Object> model, int popupStyle) {
        super(model != null ? model : new DefaultComboBoxModel<>(), popupStyle);
    }
}
