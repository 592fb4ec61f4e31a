/*
 * Shows a two-column table of PropertyItem rows in which the only changes allowed are overriding
 * or resetting a row's value; add, remove, move, enable toggle and the base edit support are all
 * switched off. Three actions, edit, reset and reset all, go into the context menu, and
 * updateEnabled refreshes them; modified calls updateEnabled before forwarding to the listener.
 * The value column's renderer and editor put a reset button on overridden rows. The renderer
 * records that button's size, which canStartEdit uses to treat clicks on the button's area as a
 * reset.
 */
package com.welneria.internal.gui.property;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.DualButton;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.property2.FocusTextFieldEditor;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.RowTable;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.ModifiedListener;
import com.jidesoft.grid.ContextSensitiveCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class PropertyTable2<R extends PropertyItem> extends TreeTablePanel<R>
{
	//-----------------------------------------------------------------------------------------------------------------

	public static final KeyStroke RESET_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK);

	//-----------------------------------------------------------------------------------------------------------------

	private final ModifiedListener listener;

	/**
	 * These stay null until createActions runs, so addMenuEntries and updateEnabled depend on it
	 * having run first.
	 */
	private EditAction             editAction;
	private ResetAction            resetAction;
	private ResetAllAction         resetAllAction;

	/**
	 * Null until the renderer first draws an overridden row; until then canStartEdit never detects
	 * a click on the reset button.
	 */
	private Dimension              resetButtonSize;

	//-----------------------------------------------------------------------------------------------------------------

	public PropertyTable2(JComponent parent, ModifiedListener listener)
	{
		super(parent);
		this.listener = listener;
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public Column[] getColumns()
	{
		return PropertyColumn.values();
	}

	@NotNull
	@Nls
	protected abstract String getConfirmMessage();

	/**
	 * Only a Yes answer returns true; any other choice counts as a refusal.
	 */
	protected boolean confirmReset()
	{
		return Application2.getInstance().askChoice(
			this, SwingMessages.getMessage("confirm.reset.alert"), getConfirmMessage(), YesNo.YES, YesNo.NO, 3
		).isYes();
	}

	@Override
	protected boolean supportsEnableToggle()
	{
		return false;
	}

	@Override
	protected boolean supportsAdd()
	{
		return false;
	}

	@Override
	protected boolean supportsRemove()
	{
		return false;
	}

	@Override
	protected boolean supportsEdit()
	{
		return false;
	}

	@Override
	protected boolean supportsMove()
	{
		return false;
	}

	@Override
	protected void createActions()
	{
		super.createActions();
		editAction = new EditAction();
		resetAction = new ResetAction();
		resetAllAction = new ResetAllAction();
	}

	@Override
	protected void addMenuEntries(MenuBuilder menu)
	{
		super.addMenuEntries(menu);
		menu.addAction(editAction, MenuBuilder.PRIORITY_MIDDLE);
		menu.addAction(resetAction, MenuBuilder.PRIORITY_MIDDLE);
		menu.addAction(resetAllAction, MenuBuilder.PRIORITY_MIDDLE);
	}

	@Override
	protected void installMouseListener()
	{
		super.installMouseListener();

		RowTable table = getTable();
		// Used as a view column index, so it relies on the columns keeping their enum order in the
		// view.
		int valueColumn = PropertyColumn.VALUE.ordinal();

		// keep the value column selected so that editing always targets it
		table.getColumnModel().getSelectionModel().addListSelectionListener(event -> {
			table.getColumnModel().getSelectionModel().setSelectionInterval(valueColumn, valueColumn);
		});
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event)
			{
				int selectedRow = table.getSelectedRow();
				if (selectedRow > -1) {
					switch (event.getKeyCode()) {
						case KeyEvent.VK_ENTER:
							table.editCellAt(selectedRow, valueColumn);
							// Consumed so the table does not also apply its default Enter handling
							// once the editor has opened.
							event.consume();
							break;
						case KeyEvent.VK_SPACE:
							// Only the first selected row is checked, but resetSelected then
							// resets every selected row.
							if (getRow(selectedRow).hasValue()) {
								resetSelected();
							}
							break;
						default:
							break;
					}
				}
			}
		});
	}

	@Override
	protected void updateEnabled()
	{
		super.updateEnabled();

		int[] selectedRows = getSelectedRows();
		// Example: one selected row with an override gives true, so the edit action reads as edit
		// and reset is enabled. Two selected rows, or one row without an override, give false,
		// which shows override and disables reset.
		boolean singleSelectionWithValue = selectedRows.length == 1 && getRow(selectedRows[0]).hasValue();

		editAction.updateName(singleSelectionWithValue);

		resetAction.setEnabled(singleSelectionWithValue);
		// Reset all stays enabled while any row, selected or not, holds an override.
		resetAllAction.setEnabled(hasOverriddenValue());
	}

	private boolean hasOverriddenValue()
	{
		for (int i = 0, count = getRowCount(); i < count; i++) {
			if (getRow(i).hasValue()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getRowTitle(int column)
	{
		// Maps a column index to its tip hook by ordinal; both hooks return null unless a subclass
		// overrides them.
		switch (PropertyColumn.values()[column]) {
			case NAME:
				return nameColumnTip();
			case VALUE:
				return valueColumnTip();
			default:
				return null;
		}
	}

	protected String nameColumnTip()
	{
		return null;
	}

	protected String valueColumnTip()
	{
		return null;
	}

	@Override
	protected boolean isAutoCommit()
	{
		return false;
	}

	@Override
	public boolean canStartEdit(int row, int column, MouseEvent event, Rectangle cellRect)
	{
		// a click on the reset button at the left of an overridden value resets it
		if ((column == PropertyColumn.VALUE.ordinal()) && (resetButtonSize != null) && getRow(row).hasValue()) {
			int x = event.getPoint().x;
			// Example: for a cell starting at x 150 with a 40 wide button, clicks from 151 to 189
			// reset the row, since both edges are excluded. The method returns true only after
			// such a reset.
			if ((x > cellRect.x) && (x < cellRect.x + resetButtonSize.width)) {
				resetRow(row);
				return true;
			}
		}

		return false;
	}

	@Override
	public void modified()
	{
		updateEnabled();
		// Unlike PropertyItem, this code has no null check on the listener, so the table needs a
		// non-null one.
		listener.modified();
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	protected TableCellRenderer createCellRenderer(ColumnSpec column)
	{
		// The identity check works because each enum constant holds a single ColumnSpec instance.
		if (column == PropertyColumn.VALUE.getSpec()) {
			return new ValueRenderer();
		}

		return super.createCellRenderer(column);
	}

	@Override
	protected TableCellEditor createCellEditor(ColumnSpec column)
	{
		if (column == PropertyColumn.VALUE.getSpec()) {
			return createValueEditor();
		}

		return super.createCellEditor(column);
	}

	protected TableCellEditor createValueEditor()
	{
		return new ValueEditor();
	}

	//-----------------------------------------------------------------------------------------------------------------

	protected void resetSelected()
	{
		for (int row : getSelectedRows()) {
			resetRow(row);
		}
	}

	private void resetRow(int row)
	{
		// Editing stops first because the reset can come from the editor's own reset button or
		// from a click inside the value cell.
		stopEditing();
		// setValue(null) drops the override and notifies the row's listener when one was stored;
		// the row update then repaints the row.
		getRow(row).setValue(null);
		getModel().fireTableRowsUpdated(row, row);
	}

	/**
	 * The button appears only on an overridden row and is bound to Alt+R through RESET_KEY. Like
	 * Space, it resets every selected row, not just this one.
	 */
	protected void addResetButton(int row, JTextField field, JPanel panel)
	{
		if (getRow(row).hasValue()) {
			panel.add(
				DualButton.createKeyedButton("Reset", field, RESET_KEY, "Reset the current value to its default", event -> {
					resetSelected();
				}),
				BorderLayout.WEST
			);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------

	public class EditAction extends ButtonAction
	{
		public EditAction()
		{
			// Starts with the override label; updateEnabled switches it once a single overridden
			// row is selected.
			updateName(false);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			RowTable table = getTable();
			// Takes the first selected row, which is -1 when nothing is selected.
			int row = table.getSelectedRow();
			int column = PropertyColumn.VALUE.ordinal();
			table.editCellAt(row, column);
		}

		public void updateName(boolean edit)
		{
			putValue(NAME, edit ? SwingMessages.getMessage("edit.action") : SwingMessages.getMessage("override.action"));
		}
	}

	public class ResetAction extends ButtonAction
	{
		public ResetAction()
		{
			putValue(NAME, SwingMessages.getMessage("reset.to.default.action"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			resetSelected();
		}
	}

	public class ResetAllAction extends ButtonAction
	{
		public ResetAllAction()
		{
			putValue(NAME, SwingMessages.getMessage("reset.all.to.default.action"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			if (confirmReset()) {
				for (int i = 0, c = getRowCount(); i < c; i++) {
					// Each setValue call notifies its row's listener if that row held an override,
					// so one reset all can produce several notifications.
					getRow(i).setValue(null);
				}
				// A full data-changed event follows because any row may have changed.
				getTreeModel().fireTableDataChanged();
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------

	private class ValueRenderer extends ContextSensitiveCellRenderer
	{
		/**
		 * Captured at construction as the normal text color, because setForeground below changes
		 * the renderer's own color on unselected calls.
		 */
		private Color foreground = getForeground();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
		{
			JPanel panel = new JPanel(new BorderLayout());
			// Focus is passed as false, so the focused cell is drawn like any other; a new wrapper
			// panel is built on every call.
			panel.add(super.getTableCellRendererComponent(table, value, selected, false, row, column), BorderLayout.CENTER);
			panel.setOpaque(true);
			panel.setBackground(getBackground());

			PropertyItem item = getRow(row);
			boolean valuePresent = item.hasValue();
			if (valuePresent) {
				DualButton.PaddedFlatButton resetButton = DualButton.createButton("Reset");
				if (resetButtonSize == null) {
					// Measured from the first button drawn and then kept.
					resetButtonSize = resetButton.getPreferredSize();
				}
				panel.add(resetButton, BorderLayout.WEST);
			}
			if (!selected) {
				// Rows without an override show the base value in the placeholder color; selected
				// rows skip this recoloring.
				setForeground(valuePresent ? foreground : UiDefaults.placeholderColor);
			}

			return panel;
		}
	}

	private class ValueEditor extends FocusTextFieldEditor
	{
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
		{
			Component component = super.getTableCellEditorComponent(table, value, selected, row, column);
			// The text field editor is wrapped so the reset button can sit on its west side.
			JPanel panel = wrapInPanel((Component) component);
			addResetButton(row, getTextField(), panel);
			return panel;
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
}
