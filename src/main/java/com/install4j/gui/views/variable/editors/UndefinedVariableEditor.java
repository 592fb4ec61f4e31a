/*
 * An editor for undefined-type variables that has no input control. It replaces the base layout
 * with a single explanatory label; getValue returns null and setValue ignores its argument.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class UndefinedVariableEditor extends VariableEditor {

    public UndefinedVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    public String getValue() {
        return null;
    }

    protected void setValue(String value) {
    }

    @Override
    protected JComponent createComponent() {
        // Not used by layout here, because layoutComponents below does not call the base version
        // that would add this component.
        return null;
    }

    @Override
    protected boolean isFillingWidth() {
        return true;
    }

    @Override
    protected void layoutComponents() {
        // One growing column, and a single row with a paragraph gap before it.
        setLayout(new MigLayout("insets 0", "[grow]", "para[]"));
        add(new HtmlLabel("The variable will not be pre-defined at runtime.<br/><br/>This entry only shows the variable in the installer runtime variable selector and allows it to be documented on the \"Description\" tab."),
                "growx");
    }
}
