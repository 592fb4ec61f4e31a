/*
 * Describes one table column through chained setters (title, value type, renderer and editor
 * classes, widths, style, tooltip) and applies a set of such descriptions to a JTable.
 * applyColumnSettings walks the Column array in index order, pairing entry x with model column x.
 * For each column it turns the renderer and editor classes into instances through an Instantiator
 * and copies the width limits. The default Instantiator calls each class's public no-argument
 * constructor. Each setter returns this, so a spec can be built in one expression.
 */
package com.welneria.internal.gui.treetable;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.TableUtils;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.Nls;

public class ColumnSpec {
   private String title = "";
   private Class type = Object.class;
   private Class<? extends TableCellRenderer> renderer = null;
   private Class<? extends TableCellEditor> editor = null;
   private EditorContext editorContext;
   private boolean needsRepaint = false;
   /**
    * Used as the preferred width, not a fixed one; setWidthAndMax and setAllWidths also cap or pin
    * it.
    */
   private int width = 100;
   private int maxWidth = Integer.MAX_VALUE;
   private int minWidth = 0;
   private CellStyle cellStyle;
   private boolean editable;
   @Localized private String tooltip;

   public String getTitle() {
      return this.title;
   }

   public ColumnSpec setTitle(@Nls String title) {
      this.title = title;
      return this;
   }

   public Class getType() {
      return this.type;
   }

   public ColumnSpec setType(Class type) {
      this.type = type;
      return this;
   }

   public Class<? extends TableCellRenderer> getRenderer() {
      return this.renderer;
   }

   public ColumnSpec setRenderer(Class<? extends TableCellRenderer> renderer) {
      this.renderer = renderer;
      return this;
   }

   public Class<? extends TableCellEditor> getEditor() {
      return this.editor;
   }

   public ColumnSpec setEditor(Class<? extends TableCellEditor> editor) {
      this.editor = editor;
      return this;
   }

   public boolean isNeedsRepaint() {
      return this.needsRepaint;
   }

   public ColumnSpec setNeedsRepaint(boolean needsRepaint) {
      this.needsRepaint = needsRepaint;
      return this;
   }

   public boolean isEditable() {
      return this.editable;
   }

   public ColumnSpec setEditable(boolean editable) {
      this.editable = editable;
      return this;
   }

   public int getWidth() {
      return this.width;
   }

   public ColumnSpec setWidth(int width) {
      this.width = width;
      return this;
   }

   /**
    * Caps the column at its preferred width: setWidthAndMax(80) gives preferred 80 and maximum 80,
    * while the minimum keeps its current value, so the column can shrink but not grow.
    */
   public ColumnSpec setWidthAndMax(int width) {
      this.setWidth(width);
      this.setMaxWidth(width);
      return this;
   }

   public int getMaxWidth() {
      return this.maxWidth;
   }

   public ColumnSpec setMaxWidth(int maxWidth) {
      this.maxWidth = maxWidth;
      return this;
   }

   public int getMinWidth() {
      return this.minWidth;
   }

   public ColumnSpec setMinWidth(int minWidth) {
      this.minWidth = minWidth;
      return this;
   }

   /**
    * Pins the column: with 60 the preferred, minimum and maximum widths all become 60.
    */
   public ColumnSpec setAllWidths(int width) {
      this.setWidth(width);
      this.setMinWidth(width);
      this.setMaxWidth(width);
      return this;
   }

   public EditorContext getEditorContext() {
      return this.editorContext;
   }

   public ColumnSpec setEditorContext(EditorContext editorContext) {
      this.editorContext = editorContext;
      return this;
   }

   public CellStyle getCellStyle() {
      return this.cellStyle;
   }

   public ColumnSpec setCellStyle(CellStyle cellStyle) {
      this.cellStyle = cellStyle;
      return this;
   }

   @Localized
   public String getTooltip() {
      return this.tooltip;
   }

   public ColumnSpec setTooltip(@Localized String tooltip) {
      this.tooltip = tooltip;
      return this;
   }

   public static void applyColumnSettings(JTable table, Column[] columns, int minimumColumnWidth) {
      applyColumnSettings(table, columns, minimumColumnWidth, DEFAULT_FACTORY);
   }

   /**
    * The column model must hold at least columns.length columns, since getColumn(x) is called for
    * each entry.
    */
   public static void applyColumnSettings(JTable table, Column[] columns, int minimumColumnWidth, Instantiator factory) {
      TableColumnModel columnModel = table.getColumnModel();
      boolean needsRepaint = false;

      for(int x = 0; x < columns.length; ++x) {
         ColumnSpec spec = columns[x].getSpec();
         TableColumn column = columnModel.getColumn(x);
         // One spec asking for repaint is enough to skip installing the focus keys below.
         needsRepaint |= spec.isNeedsRepaint();
         // A null renderer or editor class yields null, which leaves the JTable to choose one by
         // column class.
         column.setCellRenderer(factory.create(spec.getRenderer()));
         column.setCellEditor(factory.create(spec.getEditor()));
         column.setPreferredWidth(spec.getWidth());
         column.setMaxWidth(spec.getMaxWidth());
         // The table-wide floor wins over a smaller spec minimum: floor 20 with spec minimum 0
         // gives 20, and with spec minimum 50 gives 50.
         column.setMinWidth(Math.max(minimumColumnWidth, spec.getMinWidth()));
      }

      if (!needsRepaint) {
         TableUtils.installFocusKeys(table);
      }

   }

   private static final Instantiator DEFAULT_FACTORY = new Instantiator() {
      @Override
      public <T> T create(Class<T> type) {
         try {
            // Any reflective failure, such as a class without a public no-argument constructor, is
            // rethrown unchecked, so applyColumnSettings stops at that column with earlier columns
            // already set.
            return type == null ? null : type.getConstructor().newInstance();
         } catch (Exception ex) {
            throw new RuntimeException(ex);
         }
      }
   };

   /**
    * Turns a renderer or editor class into an instance; the applyColumnSettings overload that
    * takes one lets callers replace reflective construction.
    */
   public interface Instantiator {
      <T> T create(Class<T> type);
   }
}
