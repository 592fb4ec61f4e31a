/*
 * Tree table view driven by a TreeTablePanel: the constructor reads the panel's flags to pick a
 * selection model, drag handles, header-less behaviour and an F2 edit action. Renderers, editors
 * and search columns are asked from the panel first, falling back to the table's own. Edit
 * lifecycle hooks report back to the panel: clearing the editor calls onEditRow, removeEditor
 * calls finishEditing, a stopped edit calls editNextPending, and expanding or collapsing a node
 * cancels the edit. Some clicks on expand handles and expandable rows are consumed before the base
 * mouse handler sees them.
 */
package com.welneria.internal.gui.treetable;

import com.welneria.internal.gui.TableUtils;
import com.welneria.internal.gui.quicksearch.SearchableTreeTable;
import com.jidesoft.grid.EditingNotStoppedException;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableCellRenderer;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.utils.HtmlUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class RowTable extends SearchableTreeTable {
   private static final String EDIT_CELL_ACTION = "editCell";
   private TreeTablePanel panel;

   public RowTable(final TreeTablePanel panel) {
      super(panel.isSelectionAllowed());
      this.panel = panel;
      if (panel.canAddRow()) {
         this.setSelectionModel(new AddableRowSelectionModel(this));
      } else {
         this.setSelectionModel(new RowSelectionModel(this));
      }

      // Typing on a selected cell does not start an editor by itself.
      this.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
      this.setDoubleClickEnabled(panel.isHeaderless());
      this.addTreeExpansionListener(new TreeExpansionListener() {
         @Override
         public void treeExpanded(TreeExpansionEvent event) {
            panel.cancelEdit();
         }

         @Override
         public void treeCollapsed(TreeExpansionEvent event) {
            panel.cancelEdit();
         }
      });
      if (!panel.isDragEnabled()) {
         // An expandable column of -1 means no column carries the tree controls.
         this.setExpandableColumn(-1);
      }

      this.setShowsRootHandles(panel.isDragEnabled());
      ActionMap am = this.getActionMap();
      InputMap im = this.getInputMap();
      if (panel.isHeaderless()) {
         TableUtils.installHomeEndKeys(this);
         this.setSelectRowWhenToggling(true);
      }

      am.put("editCell", new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent e) {
            RowTable.this.editCellAt(RowTable.this.getSelectedRow(), RowTable.this.getSelectedColumn());
         }
      });
      // F2 starts editing the selected cell
      im.put(KeyStroke.getKeyStroke(113, 0), "editCell");
      this.setAlwaysRequestFocusForEditor(true);
   }

   @Override
   public JToolTip createToolTip() {
      JToolTip tip = super.createToolTip();
      tip.setBackground(this.getBackground());
      // The tooltip takes the table's background, framed by a line in the table's foreground
      // colour with 4 pixels of padding left and right.
      tip.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.getForeground()), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
      return tip;
   }

   @Override
   public String getToolTipText(MouseEvent event) {
      Point pt = event.getPoint();
      int rowIdx = this.rowAtPoint(pt);
      int colIdx = this.columnAtPoint(pt);
      if (rowIdx != -1 && colIdx != -1) {
         EnumRow row = (EnumRow)this.getRowAt(rowIdx);
         String text = row.getDisplayText(colIdx);
         // Multi-line display text is wrapped as HTML; single-line or null text falls back to the
         // default tooltip.
         if (text != null && text.contains("\n")) {
            return "<html>" + HtmlUtils.formatHtmlSubString(text) + "</html>";
         }
      }

      return super.getToolTipText(event);
   }

   @Override
   protected SearchableTreeTable.SearchColumn[] getSearchColumns() {
      return this.panel.getGroupHeaders();
   }

   protected TableCellRenderer createCellRenderer() {
      return new TreeTableCellRenderer() {
         protected TreeExpandablePanel createTreeExpandablePanel(TreeTable treeTable) {
            return new RowHeaderRenderer(RowTable.this);
         }
      };
   }

   @Override
   public void changeSelection(int rowIdx, int colIdx, boolean toggle, boolean extend) {
      // While dragging in a header-less table, a plain drag replaces the selection instead of
      // extending it, and a drag with Shift or Control leaves the selection unchanged.
      if (this.panel.isHeaderless() && this.isDragging()) {
         if (!this.isShiftDown() && !this.isControlDown()) {
            extend = false;
         } else {
            return;
         }
      }

      super.changeSelection(rowIdx, colIdx, toggle, extend);
   }

   public TreeTablePanel getPanel() {
      return this.panel;
   }

   @Override
   public void setCellEditor(TableCellEditor anEditor) {
      int rowId = -1;
      // A null editor means editing is ending; the editing row is captured before the superclass
      // call and passed to the panel afterwards.
      if (anEditor == null) {
         rowId = this.getEditingRow();
      }

      super.setCellEditor(anEditor);
      // The panel check covers calls made before the constructor has assigned the field.
      if (anEditor == null && this.panel != null) {
         this.panel.onEditRow(rowId);
      }

   }

   @Override
   public TableCellEditor getCellEditor(int row, int column) {
      TableCellEditor editor = this.panel.getCellEditorAt(column);
      if (editor == null) {
         editor = super.getCellEditor(row, column);
      }

      // Under auto-commit a text field editor needs two clicks to start.
      if (editor instanceof TextFieldCellEditor && this.panel.isAutoCommit()) {
         ((TextFieldCellEditor)editor).setClickCountToStart(2);
      }

      return editor;
   }

   @Override
   public TableCellRenderer getCellRenderer(int row, int column) {
      TableCellRenderer renderer = this.panel.getCellRendererAt(column);
      return renderer != null ? renderer : super.getCellRenderer(row, column);
   }

   @Override
   public void editingStopped(ChangeEvent e) {
      try {
         super.editingStopped(e);
         // The next queued edit runs only when the superclass stop succeeded; an
         // EditingNotStoppedException skips it silently.
         this.panel.editNextPending();
      } catch (EditingNotStoppedException ignored) {
      }

   }

   @Override
   public void removeEditor() {
      super.removeEditor();
      this.panel.finishEditing();
   }

   @Override
   public boolean editCellAt(int rowIndex, int columnIndex, EventObject e) {
      // When the requested row or the requested column equals the one being edited, true is
      // returned without starting another editor.
      if (this.getEditingRow() != rowIndex && this.getEditingColumn() != columnIndex) {
         this.panel.setValid(true);
         // Validity is reset before a new edit. For a mouse event the panel's canStartEdit
         // receives the event and the editor cell rectangle; when it returns true this method
         // returns false and no editor starts.
         return e instanceof MouseEvent && this.panel.canStartEdit(rowIndex, columnIndex, (MouseEvent)e, this.getEditorCellRect(rowIndex, columnIndex)) ? false : super.editCellAt(rowIndex, columnIndex, e);
      } else {
         return true;
      }
   }

   /**
    * Reveals and selects a row, or clears the selection for null; with replace false the row is
    * added to the current selection.
    */
   public void selectRow(Row row, boolean replace) {
      if (row == null) {
         this.clearSelection();
      } else {
         boolean changed = false;
         TableModel model = this.getTreeTableModel();
         if (model instanceof TreeTableModel) {
            // expand all collapsed ancestors so that the row becomes visible
            for(Expandable parent = row.getParent(); parent != null; parent = parent.getParent()) {
               if (!parent.isExpanded()) {
                  changed = true;
                  parent.setExpanded(true);
               }
            }

            // The model is refreshed once, and only if some ancestor was actually expanded, so row
            // indices are current before getRowIndex.
            if (changed) {
               ((TreeTableModel)model).refresh();
            }

            int rowIndex = this.getRowIndex(row);
            int colIndex = this.getSelectedColumn();
            // Keeps the selected column; with no column selected the first column is used.
            if (colIndex == -1) {
               colIndex = 0;
            }

            this.changeSelection(rowIndex, colIndex, false, !replace);
         }

      }
   }

   @Override
   protected void handleMouseEvent(MouseEvent e) {
      if (this.isOnExpandHandle(e.getPoint())) {
         // 502 and 501 are the AWT release and press event ids. Releases on an expand handle are
         // always swallowed; a press with more than two clicks toggles a row whose cell is not
         // editable, and is consumed only if toggleRow reports a change.
         if (e.getID() == 502) {
            e.consume();
         } else if (e.getClickCount() > 2 && e.getID() == 501) {
            Point p = e.getPoint();
            int row = this.rowAtPoint(p);
            int col = this.columnAtPoint(p);
            Row aRow = this.getRowAt(row);
            if (row != -1 && !this.isCellEditable(row, col) && this.toggleRow(aRow)) {
               e.consume();
            }
         }
      } else {
         if (e.getClickCount() == 2 && e.getID() == 501) {
            Point p = e.getPoint();
            int row = this.rowAtPoint(p);
            int col = this.columnAtPoint(p);
            // A double press on an expandable row whose cell the panel can edit is consumed, so
            // the base handler never acts on it.
            if (this.getRowAt(row) instanceof Expandable && this.panel.canEditCell(row, col)) {
               e.consume();
            }
         }

      }

      if (!e.isConsumed()) {
         super.handleMouseEvent(e);
      }

   }

   public boolean isControlDragging() {
      return this.panel.isHeaderless() && this.isDragging() && this.isControlDown();
   }
}
