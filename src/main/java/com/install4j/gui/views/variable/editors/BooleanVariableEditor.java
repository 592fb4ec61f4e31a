/*
 * Edits boolean variables with a combo box offering true, then false. Values arrive and leave as
 * strings: Boolean.parseBoolean parses them on the way in and toString renders them on the way
 * out.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class BooleanVariableEditor extends VariableEditor {

    private JComboBox<Boolean> comboBox;

    public BooleanVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    @Override
    protected boolean isFillingWidth() {
        return false;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Created here because VariableEditor's constructor calls initComponents before
        // layoutComponents, and layout asks createComponent for this box.
        comboBox = new JComboBox<Boolean>(new Boolean[]{true, false});
    }

    @Override
    protected JComponent createComponent() {
        return comboBox;
    }

    public String getValue() {
        return comboBox.getSelectedItem().toString();
    }

    protected void setValue(String value) {
        // parseBoolean yields true only for "true" in any letter case, so null, empty text or
        // "yes" all select false.
        comboBox.setSelectedItem(Boolean.parseBoolean(value));
    }
}
