/*
 * Table cell editor for a path column of the JDK table that adds a button opening a directory
 * chooser; each subclass supplies the chooser title.
 */
package com.welneria.javadoc;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.gui.treetable.RowTable;
import com.welneria.internal.gui.tablecell.ButtonPanelCellEditor;

public abstract class AbstractJdkPathEditor extends ButtonPanelCellEditor {

	private JdkListPanel jdkList;

	protected abstract @Nls String getChooserTitle();

	@Override
	protected void prepareTable(JTable table) {
		super.prepareTable(table);
		// The editor depends on this table's getPanel() returning a JdkListPanel.
		jdkList = (JdkListPanel) ((RowTable) table).getPanel();
	}

	@Override
	protected void addLeftButtons(List<JComponent> list) {}

	@Override
	protected void addRightButtons(List<JComponent> list) {
		list.add(createButton(evt -> {
            // The chooser starts at the path currently typed. A chosen directory replaces the text
            // and is selected with focus, while cancelling leaves the text unchanged.
            String path = jdkList.chooseDirectory(new File(_textField.getText()), getChooserTitle());
            if (path != null) {
                _textField.setText(path);
                selectAllAndFocus();
            }
        }, "Choose JDK Home Directory",
		        copyKeyStroke));
	}
}
