/*
 * Shows the panel's rows as a tree in an editable table, and drives the add, remove, move up and
 * move down actions, cell validation and chained cell edits. createListView builds the table,
 * installs the validator and calls resetModel, which makes a fresh model through createModel and
 * applies the columns from getColumns through rebuildView. Each validation result is kept in the
 * shared valid flag. finishEditing reads that flag to drop a row that is still invalid, and
 * editNextPending reads it before it pops the next queued column that startEdit put in
 * pendingRows. Subclasses supply the columns and override the hooks that return false or null
 * here.
 */
package com.welneria.internal.gui.treetable;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.DialogPage;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.listpanel.ListPanel;
import com.welneria.internal.gui.quicksearch.SearchableTreeTable;
import com.welneria.internal.gui.tablecell.HeaderTooltipRenderer;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class TreeTablePanel<E extends EnumRow> extends ListPanel
  implements ColumnSpec.Instantiator, ListSelectionListener
{
     /**
      * Returned by getRowHeight and handed to ColumnSpec.applyColumnSettings; the JTable row
      * height itself is set separately by configureRowHeight.
      */
     private static final int DEFAULT_ROW_HEIGHT = 50;
     /**
      * Shared zero spacing that headerless mode uses to remove the gaps between cells.
      */
     private static final Dimension EMPTY_SPACING = new Dimension(0, 0);
     private RowTable table;
     private RowTableModel treeModel;
     private HeaderTooltipRenderer headerRenderer;
     // column indices still to be edited after the current cell
     private Stack<Integer> pendingRows;
     /**
      * Outcome of the latest validator run; startEdit with validate and addAndEditLater force it
      * false, so an edited row counts as invalid until a cell value is accepted.
      */
     private boolean valid;
     /**
      * Row whose edit is being validated; finishEditing removes it if it is still invalid and is
      * the single selected row.
      */
     private E editingRow;
     
     public TreeTablePanel(Component parent)
     {
          super(parent);
          // Created here so that startEdit, finishEditing and resetComponents never see a null
          // queue.
          pendingRows = new Stack<>();
     }
     
     /**
      * Runs once when the class loads, so the grid's default editors and renderers are registered
      * before any table is built.
      */
     static
     {
          CellEditorManager.initDefaultEditor();
          CellRendererManager.initDefaultRenderer();
     }
     
     /**
      * Read again on every rebuildView, startEdit and getColumnAt call; an element's position in
      * the array is its table column index.
      */
     public abstract Column[] getColumns();
     
     protected RowTableModel createModel()
     {
          return new RowTableModel(this);
     }
     
     /**
      * Needs both the table and headerRenderer, so it only works after createListView has made
      * them; all rows of the old model are dropped and the column settings are applied again to
      * the new model.
      */
     protected void resetModel()
     {
          treeModel = createModel();
          table.setModel(treeModel);
          rebuildView();
     }
     
     /**
      * Drops the rows and any edit in progress. Subclasses also drop the components that they
      * built for the old content.
      */
     public void resetComponents()
     {
          // The edit is cancelled before the model is swapped, so no editor is left holding a cell
          // of the discarded model.
          cancelEdit();
          pendingRows.clear();
          editingRow = null;
          resetModel();
          updateEnabled();
     }
     
     @Override public void setEnabled(boolean enabled)
     {
          // The table and its header follow the panel's enabled state, and the actions are then
          // recomputed from it.
          super.setEnabled(enabled);
          table.setEnabled(enabled);
          table.getTableHeader().setEnabled(enabled);
          updateEnabled();
     }
     
     public boolean isDragEnabled()
     {
          return false;
     }
     
     @Override public JComponent getContent()
     {
          return table;
     }

     public void commitEdits()
     {
          table.commitEdit();
     }
     
     @Override public boolean canAct()
     {
          // Returns false while the active cell editor refuses to stop, for example after a value
          // fails validation, and so blocks the action.
          return stopEditing();
     }
     
     @Override public void addItem()
     {
          // Pending edits are committed only when editing could be stopped and useKeyMenu() is
          // true; super.addItem() runs in every case.
          if (canAct() && useKeyMenu()) commitEdits();
          super.addItem();
     }
     
     @Override protected void createListView()
     {
          // The table must exist before the header renderer and validator are attached and before
          // resetModel, which calls headerRenderer.refreshTooltips().
          table = new RowTable(this);
          table.setSortable(false);
          if (!isMultiSelect()) table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          
          JTableHeader header = table.getTableHeader();
          header.setReorderingAllowed(false);
          
          // The row height is set before the header renderer is created and the model is
          // installed.
          configureRowHeight();
          
          headerRenderer = new HeaderTooltipRenderer(table);
          header.setDefaultRenderer(headerRenderer);
          
          // Headerless mode shrinks the header to zero size and removes the grid and cell spacing,
          // so the rows read as a plain list.
          if (isHeaderless())
          {
               table.setShowGrid(false);
               header.setPreferredSize(new Dimension(0, 0));
               table.setIntercellSpacing(EMPTY_SPACING);
          }
          
          // Each cell edit is checked by the row's own validate with the old value, the new value
          // and the column, and the panel then shows its message and records the outcome.
          table.addValidator(new Validator()
          {
               // Stays true from the moment a message is shown until the next event-queue turn, so
               // a validation run inside that window shows no second message.
               boolean alerting;
               
               @Override public ValidationResult validating(ValidationObject object)
               {
                    TableValidationObject tobject = (TableValidationObject) object;
                    int row = tobject.getRow();
                    int column = tobject.getColumn();
                    ValidationResult result =
                      getRow(row).validate(tobject.getOldValue(), tobject.getNewValue(), column, TreeTablePanel.this);

                    // A message appears only for an invalid result that carries text, and only
                    // when no earlier message is still pending.
                    if (!result.isValid() && result.getMessage() != null && !alerting)
                    {
                         // Finds the editor's component so that focus can go back to it after the
                         // message; other editor types leave it null and nothing is refocused.
                         TableCellEditor editor = table.getCellEditor();
                         Component c = null;
                         if (editor instanceof DefaultCellEditor)
                              c = ((DefaultCellEditor) editor).getComponent();
                         else if (editor instanceof TextFieldCellEditor)
                              c = ((TextFieldCellEditor) editor).getTextField();
                              
                         Component w = getWindow();
                         // A DialogPage window is brought to its page first, so the message shows
                         // over the page that holds the table.
                         if (w instanceof DialogPage) ((DialogPage) w).showPage();
                         Application2.getInstance().showMessage(TreeTablePanel.this, result.getMessage(), null, 2);
                         final Component fc = c;
                         
                         alerting = true;
                         // Deferred to the next event-queue turn, so the flag clears and focus
                         // returns only after the current event is done.
                         SwingUtilities.invokeLater(() -> {
                              alerting = false;
                              if (fc != null) fc.requestFocus();
                         });
                    }
                    // Recorded on every validation, whether or not a message was shown.
                    valid = result.isValid();
                    return result;
               }
          });
          
          // The model and columns are in place before the parent's createListView runs.
          resetModel();
          
          super.createListView();
     }

     protected void configureRowHeight()
     {
          // The taller of a one-space label's preferred height and getMinRowHeight(); with a
          // 16-pixel label and the default minimum, 22 is used.
          table.setRowHeight(Math.max(new JLabel(" ").getPreferredSize().height, getMinRowHeight()));
     }
     
     /**
      * Whether several rows can be selected at once.
      */
     protected boolean isMultiSelect()
     {
          return true;
     }
     
     protected boolean isHeaderless()
     {
          return false;
     }

     protected int getMinRowHeight()
     {
          return 22;
     }
     
     public void cancelEdit()
     {
          // Discards the value being edited instead of committing it.
          CellEditor editor = table.getCellEditor();
          if (editor != null) editor.cancelCellEditing();
     }
     
     public boolean stopEditing()
     {
          // With no active editor it returns true; otherwise it asks the editor to stop and
          // returns true only if the table no longer has an editor afterwards.
          CellEditor editor = table.getCellEditor();

          if (editor != null)
          {
               editor.stopCellEditing();
               return table.getCellEditor() == null;
          }
          else return true;
     }
     
     protected int getLastSelectedIndex()
     {
          // Returns -1 when nothing is selected, as ListSelectionModel does.
          return table.getSelectionModel().getMaxSelectionIndex();
     }

     protected int getFirstSelectedIndex()
     {
          // Returns -1 when nothing is selected.
          return table.getSelectionModel().getMinSelectionIndex();
     }
     
     protected void rebuildView()
     {
          ColumnSpec.applyColumnSettings(table, getColumns(), getRowHeight(), this);
          headerRenderer.refreshTooltips();
     }
     
     protected int getRowHeight()
     {
          return DEFAULT_ROW_HEIGHT;
     }
     
     // tries a no-arg constructor first, then one taking this panel
     @Override public <T> T create(Class<T> cls)
     {
          // A null class gives null instead of an exception.
          if (cls == null) return null;
          try
          {
               try
               {
                    return cls.getConstructor().newInstance();
               }
               catch(NoSuchMethodException e)
               {
                    // getConstructor matches exact parameter types, so the class needs a
                    // constructor taking the panel's concrete runtime class; any failure,
                    // including this second lookup, is rethrown wrapped in a RuntimeException.
                    return cls.getConstructor(getClass()).newInstance(this);
               }
          }
          catch(Exception e)
          {
               throw new RuntimeException(e);
          }
     }
     
     @Override protected void installMouseListener()
     {
          super.installMouseListener();
          // The panel registers itself as a listener on the table's selection.
          table.getSelectionModel().addListSelectionListener(this);
     }
     
     public RowTable getTable()
     {
          return table;
     }
     
     protected RowTableModel getModel()
     {
          return treeModel;
     }
     
     /**
      * Each call installs a new model, so earlier rows and edits are gone before the new rows are
      * loaded.
      */
     public void setRows(List<? extends E> rows)
     {
          resetModel();
          treeModel.setOriginalRows(rows);
          updateEnabled();
     }
     
     public List<E> getChildRows()
     {
          // Copied into a new list, so changing the result does not change the model; a root
          // without a child list gives an empty list.
          List children = getRootRow().getChildren();
          return children == null ? new ArrayList<E>() : new ArrayList<E>(children);
     }
     
     protected ExpandableRow getRootRow()
     {
          return (ExpandableRow) treeModel.getRoot();
     }
     
     public RowTableModel getTreeModel()
     {
          return treeModel;
     }
     
     public void addRow(E row)
     {
          addRow(row, true);
     }
     
     public void addRow(E row, boolean edit)
     {
          // Selects a row that is already in the model and passes the edit flag on; nothing is
          // inserted here. The table is scrolled only when the row has a view index.
          table.selectRow(row, edit);
          int rowIndex = table.getRowIndex(row);
          if (rowIndex > -1)
            table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
     }

     protected void appendRow(E row)
     {
          insertRow(row, -1);
     }
     
     protected void insertRow(E row, int index)
     {
          ExpandableRow root = (ExpandableRow) getTreeModel().getRoot();

          // -1 or an index equal to the child count appends; any other index inserts there. With
          // three children, index 3 appends and index 1 makes the row the second child.
          if (index == -1 || index == root.getChildrenCount()) treeModel.addRow(root, row);
          else treeModel.addRow(root, index, row);

          // The inserted row becomes the selection.
          table.setSelectedRow(row);
     }
     
     public int[] getSelectedRows()
     {
          return table.getSelectedRows();
     }
     
     @Override protected void updateEnabled()
     {
          super.updateEnabled();
          // The selected view rows drive every action check below.
          int[] rows = table.getSelectedRows();
          
          if (supportsAdd())
          {
               getAddAction().setEnabled(isEnabled() && isActionEnabled());
          }

          if (supportsEdit())
          {
               // The single-row test comes before rows[0], so an empty selection never reaches
               // getRow.
               boolean enabled = isEnabled() && rows.length == 1 && getRow(rows[0]).isVisibleRow();
               getEditAction().setEnabled(enabled);
          }
          
          boolean actionEnabled = isActionEnabled();
          
          if (supportsRemove())
          {
               // Remove is enabled when at least one selected row reports isSortable.
               boolean b = isEnabled() && hasRemovableRows(rows);
               getRemoveAction().setEnabled(b && actionEnabled);
          }
          
          if (supportsMove())
          {
               // Moving needs one contiguous run of rows under the same parent, each with
               // isFilterable true; up then depends on the first row and down on the last.
               boolean b = isEnabled() && isContiguous(rows) && sameParent(rows) && allMovable(rows);
               boolean upEnabled = b && canMoveUp(rows[0]);
               boolean downEnabled = b && canMoveDown(rows[(rows.length - 1)]);

               getMoveUpAction().setEnabled(upEnabled && actionEnabled);
               getMoveDownAction().setEnabled(downEnabled && actionEnabled);
          }
     }
     
     /**
      * When true, a row at the edge of its group may move into the neighbouring group of its
      * parent.
      */
     protected boolean isNestable(int row)
     {
          return false;
     }

     private boolean canMoveUp(int row)
     {
          // Up is possible when the previous sibling isFilterable, or, for a nestable first child,
          // when its parent has a previous sibling; a first child of the second group can then
          // move into the first group.
          return (childIndex(row) > 0 && ((EnumRow) getRow(row).getPreviousSibling()).isFilterable()) ||
                 (isNestable(row) && parentIndex(row) > 0);
     }

     private boolean canMoveDown(int row)
     {
          // Mirror of canMoveUp: the next sibling must be isFilterable, or a nestable last child's
          // parent must have a next sibling.
          return (childIndex(row) < siblingCount(row) - 1 && ((EnumRow) getRow(row).getNextSibling()).isFilterable()) ||
                 (isNestable(row) && parentIndex(row) < parentSiblingCount(row) - 1);
     }
     
     protected boolean hasRemovableRows(int[] rows)
     {
          boolean hasRemovableRows = false;
          for (int row : rows)
          {
               // One isSortable row is enough to enable removal.
               if (getRow(row).isSortable())
               {
                    hasRemovableRows = true;
                    break;
               }
          }
          return hasRemovableRows;
     }
     
     protected boolean allMovable(int[] rows)
     {
          for (int row : rows)
          {
               if (!getRow(row).isFilterable()) return false;
          }
          return true;
     }

     private boolean sameParent(int[] rows)
     {
          // Parents are compared by identity, and the first row sets the reference; an empty array
          // gives true.
          Expandable parent = null;
          for (int row : rows)
          {
               Expandable p = getRow(row).getParent();
               if (parent != null && parent != p) return false;
               parent = p;
          }
          return true;
     }
     
     public E getRow(int row)
     {
          // An unchecked cast of the table's row to the panel's row type.
          return (E) table.getRowAt(row);
     }
     
     protected E castRow(Row row)
     {
          return (E) row;
     }

     public int getRowCount()
     {
          return table.getRowCount();
     }
     
     private int siblingCount(int row)
     {
          return getRow(row).getParent().getChildrenCount();
     }

     private int parentSiblingCount(int row)
     {
          // Reads the grandparent, so it is only reached through the nestable branches where the
          // row sits below a group.
          return getRow(row).getParent().getParent().getChildrenCount();
     }

     private int childIndex(int row)
     {
          Row r = getRow(row);
          return r.getParent().getChildIndex(r);
     }

     private int parentIndex(int row)
     {
          // Position of the row's parent among the grandparent's children.
          Row r = (Row) getRow(row).getParent();
          return r.getParent().getChildIndex(r);
     }
     
     @Override protected boolean hitTest(Point point)
     {
          // A point below the last row gives -1 and is not a hit.
          int row = table.rowAtPoint(point);
          if (row == -1) return false;
          else if (!table.getSelectionModel().isSelectedIndex(row))
          {
               // Clicking an unselected row first ends the current edit; if the editor refuses,
               // the click is ignored and the selection stays.
               if (!stopEditing()) return false;
               table.getSelectionModel().setSelectionInterval(row, row);
          }
          return true;
     }
     
     @Override protected void onRemove()
     {
          // Edits are committed before the selection is read, so a pending value is not lost with
          // its row.
          commitEdits();
          int[] rows = table.getSelectedRows();
          int size = rows.length;
          if (size == 0) return;
          
          if (!confirmDelete(size > 1)) return;
          
          // Ancestors of the first selected row, from the nearest outward, each with a position
          // used to choose the next selection.
          LinkedHashMap<ExpandableRow, Integer> parentMap = new LinkedHashMap<>();
          ExpandableRow row = getRow(rows[0]), lastRow = row;
          
          // The nearest parent is stored with the first selected row's index among its children.
          while ((row = (ExpandableRow) row.getParent()) != null)
          {
               parentMap.put(row, row.getChildIndex(lastRow));
          }
          
          // Removal runs from the last selected index to the first, so view indices of rows not
          // yet removed stay valid; rows without isSortable stay.
          for (int i = size - 1; i >= 0; i--)
          {
               EnumRow er = getRow(rows[i]);
               if (er.isSortable()) treeModel.removeRow(er);
          }
          
          // select a neighbour in the nearest ancestor that is still attached
          for (Map.Entry<ExpandableRow, Integer> entry : parentMap.entrySet())
          {
               row = entry.getKey();
               Row selectRow = null;
               
               // An ancestor counts only if it is still attached to a parent, or if it is the
               // root.
               if (row.getParent() != null || row == getRootRow())
               {
                    // An empty ancestor is selected itself, except for the root, which leaves no
                    // selection.
                    if (row.getChildrenCount() == 0) selectRow = row == getRootRow() ? null : row;
                    else
                    {
                         // Clamped to the last child: removing index 4 of five children leaves
                         // four, and min(4, 3) selects the new last row.
                         int index = Math.min(entry.getValue(), row.getChildrenCount() - 1);
                         selectRow = (Row) row.getChildAt(index);
                    }
                    table.setSelectedRow(selectRow);
                    break;
               }
          }
          modified();
     }
     
     @Override protected void onMoveUp()
     {
          commitEdits();
          // The lead row is kept so that it can be made lead again once the rows have moved.
          EnumRow selected = getRow(table.getSelectionModel().getLeadSelectionIndex());
          int[] rows = table.getSelectedRows();
          // The selection is cleared and rebuilt from each processed row's new view index.
          table.clearSelection();
          
          // Rows are taken top-down, so each row moves into the slot that the row above it has
          // just left.
          for (int row : rows)
          {
               EnumRow er = getRow(row);
               Expandable parent = er.getParent();
               // Only children of the root or of an isSelectable parent are moved and reselected.
               if (parent == getRootRow() || ((EnumRow) parent).isSelectable())
               {
                    if (childIndex(row) > 0)
                    {
                         treeModel.moveUpRow(er);
                         onRowMoved(er);
                    }
                    else if (isNestable(row) && parentIndex(row) > 0)
                    {
                         // A nestable first child is appended as the last child of its parent's
                         // previous sibling.
                         ExpandableRow prev = (ExpandableRow) er.getParent().getPreviousSibling();
                         treeModel.removeRow(er);
                         treeModel.addRow(prev, er);
                         onRowMoved(er);
                    }
                    // The row is reselected at its current index even when neither branch could
                    // move it.
                    row = table.getRowIndex(er);
                    table.getSelectionModel().addSelectionInterval(row, row);
               }
          }
          
          selectAndReveal((Row) selected);
          modified();
     }

     @Override protected void onMoveDown()
     {
          commitEdits();
          EnumRow selected = getRow(table.getSelectionModel().getLeadSelectionIndex());
          
          int[] rows = table.getSelectedRows();
          table.clearSelection();
          
          // Bottom-up order, mirroring onMoveUp, so rows below move out of the way first.
          for(int i = rows.length - 1; i >= 0; i--)
          {
               int row = rows[i];
               EnumRow er = getRow(row);
               Expandable parent = er.getParent();
               if (parent == getRootRow() || ((EnumRow) parent).isSelectable())
               {
                    if (childIndex(row) < siblingCount(row) - 1)
                    {
                         treeModel.moveDownRow(er);
                         onRowMoved(er);
                    }
                    else if (isNestable(row) && parentIndex(row) < parentSiblingCount(row) - 1)
                    {
                         ExpandableRow next = (ExpandableRow) er.getParent().getNextSibling();
                         treeModel.removeRow(er);
                         // A nestable last child becomes the first child of its parent's next
                         // sibling.
                         treeModel.addRow(next, 0, er);
                         onRowMoved(er);
                    }
                    row = table.getRowIndex(er);
                    table.getSelectionModel().addSelectionInterval(row, row);
               }
          }
          
          selectAndReveal((Row) selected);
          modified();
     }
     
     protected void onRowMoved(EnumRow row)
     {
     }
     
     private void selectAndReveal(Row selected)
     {
          // The remembered lead row becomes lead again at its new index and is scrolled into view.
          int row = table.getRowIndex(selected);
          table.getSelectionModel().setLeadSelectionIndex(row);
          table.scrollRowToVisible(row);
     }
     
     @Override protected void configureList(ThemedScrollPane pane)
     {
          super.configureList(pane);
          // The viewport takes its color from the UIManager key "Table.background", so the space
          // below the last row matches the table.
          pane.getViewport().setBackground(new LazyUiManagerColor("Table.background"));
     }
     
     public void onEditRow(int index) {}
     
     public void removeSelectedRows()
     {
          int[] rows = getSelectedRows();
          TreeTableModel model = getTreeModel();
          EnumRow prev = null;
          
          // Runs bottom-up by view index, so indices not yet removed stay valid; rows that are not
          // isSortable are kept.
          for (int i = rows.length - 1; i >= 0; i--)
          {
               EnumRow row = (EnumRow) table.getRowAt(rows[i]);
               
               if ((row).isSortable())
               {
                    // After the loop this holds the target from the topmost removed row: its
                    // previous sibling or, for a first child below level 1, its parent.
                    prev = (EnumRow) row.getPreviousSibling();
                    if (prev == null && row.getLevel() > 1) prev = (EnumRow) row.getParent();
                    model.removeRow(rows[i]);
               }
          }
          
          // The target is selected through addRow, which passes the edit flag as true.
          if (prev != null) addRow(castRow((Row) prev));
     }
     
     public void requestTableFocus()
     {
          table.requestFocus();
     }
     
     public boolean canAddRow()
     {
          return false;
     }
     
     public boolean isSelectionAllowed()
     {
          return false;
     }
     
     public SearchableTreeTable.SearchColumn[] getGroupHeaders()
     {
          return new SearchableTreeTable.SearchColumn[] { };
     }
     
     public String getRowTitle(int rowIndex)
     {
          return null;
     }
     
     public EditorContext getEditorContext(int row)
     {
          return null;
     }
     
     /**
      * NONE clears the queue of columns to edit, ALL_EMPTY clears it and queues the empty columns
      * to the right, and KEEP leaves the queue as it is.
      */
     public static enum EditMode
     {
          NONE, ALL_EMPTY, KEEP;
     }

     protected void startEdit(E row, int column, boolean validate, EditMode editMode)
     {
          if (editMode != EditMode.KEEP) pendingRows.clear();
          // The row is looked up by its view index, and focus goes to a text editor so that typing
          // lands in the cell.
          getTable().editCellAt(getTable().getRowIndex(row), column);
          TableCellEditor ce = getTable().getCellEditor();
          if (ce instanceof TextFieldCellEditor)
            ((TextFieldCellEditor) ce).getTextField().requestFocus();
          
          // With validation on, the row becomes the editing row and counts as invalid until the
          // validator accepts a value.
          if (validate)
          {
               setEditingRow(row);
               setValid(false);
          }
          if (editMode == EditMode.ALL_EMPTY)
          {
               Column[] columns = getColumns();
               // Each index is put at the bottom of the stack, so pop returns them left to right:
               // empty columns 2, 4 and 5 give [5, 4, 2] and are edited 2, then 4, then 5.
               for (int i = column + 1; i < columns.length; i++)
                 if ("".equals(row.getValueAt(i))) pendingRows.add(0, i);
          }
     }
     
     protected void startEditQuiet(E row, int column)
     {
          startEdit(row, column, false, EditMode.NONE);
     }
     

     protected void finishEditing()
     {
          // A row that never passed validation and is still the single selected row is removed,
          // and the queued columns are dropped with it.
          if (!valid && table.getSelectedRowCount() == 1 && table.getRowAt(table.getSelectedRow()) == editingRow)
          {
               removeSelectedRows();
               pendingRows.clear();
          }
          editingRow = null;
     }

     protected void setValid(boolean valid)
     {
          this.valid = valid;
     }
     
     protected void setEditingRow(E editingRow)
     {
          this.editingRow = editingRow;
     }
     
     public void editNextPending()
     {
          // After a failed validation the remaining queued columns are dropped instead of being
          // edited.
          if (!valid)
          {
               pendingRows.clear();
               return;
          }
          if (pendingRows.isEmpty()) return;
          
          int col = pendingRows.pop();
          // Edits the next column in the currently selected row; KEEP keeps the rest of the queue,
          // and validation makes the row invalid again until the new cell is accepted.
          startEdit(castRow((Row) table.getRowAt(table.getSelectedRow())), col, true, EditMode.KEEP);
     }

     public boolean canEditCell(int row, int column)
     {
          return false;
     }
     
     protected final TableCellEditor getCellEditorAt(int row)
     {
          // The argument is used as an index into getColumns().
          return createCellEditor(getColumnAt(row));
     }
     
     protected TableCellEditor createCellEditor(ColumnSpec spec)
     {
          return null;
     }
     
     protected final TableCellRenderer getCellRendererAt(int row)
     {
          return createCellRenderer(getColumnAt(row));
     }
     
     protected TableCellRenderer createCellRenderer(ColumnSpec spec)
     {
          return null;
     }

     protected ColumnSpec getColumnAt(int row)
     {
          Column[] columns = getColumns();
          // An index outside getColumns() throws ArrayIndexOutOfBoundsException.
          return columns[row].getSpec();
     }
     
     protected UndoableTextField createHeaderPanel()
     {
          // A borderless undoable text field with one pixel of left padding.
          UndoableTextField tf = UiStyles.borderlessField(new UndoableTextField());
          tf.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
          return tf;
     }
     
     protected boolean isAutoCommit()
     {
          return true;
     }
     
     public CellSpan getCellSpan(int row, int column)
     {
          return null;
     }
     
     public boolean isSpanEnabled()
     {
          return false;
     }
     
     public boolean canStartEdit(int row, int column, MouseEvent e, Rectangle r)
     {
          return false;
     }
     
     protected void addAndEditLater(final E row, final int column)
     {
          // Runs on a later event-queue turn: the row is appended and selected, editing starts in
          // the given column, and the row is marked as the invalid editing row, so finishEditing
          // removes it unless a value is accepted.
          SwingUtilities.invokeLater(() -> {
               appendRow(row);
               startEdit(row, column, true, EditMode.NONE);
               setEditingRow(row);
               setValid(false);
          });
     }
}
