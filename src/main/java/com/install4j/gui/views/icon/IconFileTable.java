/*
 * Turns the multi-file editor into the image table: rows are ImageFileRows, added files come from
 * a PNG chooser, variables and manual row moves are off, and rows are kept ordered by decoded
 * image width. Modification events are forwarded to the owning icon panel, and the preferred
 * height fits the header plus three rows.
 */
package com.install4j.gui.views.icon;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.RowTable;
import com.welneria.internal.gui.treetable.ValueRow;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.files.MultiFileEditor;
import com.jidesoft.grid.Row;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public class IconFileTable extends MultiFileEditor {
    /**
     * Number of rows shown without scrolling; read only by getPreferredSize.
     */
    private static final int VISIBLE_ROWS = 3;

    private ProjectFrame frame;
    private ModifiedListener modifiedListener;

    public IconFileTable(ProjectFrame frame, AbstractIconPanel owner) {
        super(frame, new PngChooser(owner, frame));
        this.frame = frame;
        this.modifiedListener = owner;
    }

    protected ImageFileRow createRow(String value) {
        return new ImageFileRow(value, this);
    }

    @Override
    protected boolean allowsVariables() {
        return false;
    }

    @Override
    public Column[] getColumns() {
          return IconColumn.values();
      }

    @NotNull
    protected IconColumn getDefaultColumn() {
        return IconColumn.FILE;
      }

    public ProjectFrame getFrame() {
        return frame;
    }

    @Override
    public void modified() {
        modifiedListener.modified();
    }

    @Override
    protected boolean supportsMove() {
        return false;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width comes from the header. Height is header plus three row heights plus the border's
        // top and bottom insets, e.g. a 20-pixel header, 18-pixel rows and 1-pixel borders give 20
        // + 54 + 2 = 76.
        RowTable table = getTable();
        Dimension size = table.getTableHeader().getPreferredSize();
        size.height += table.getRowHeight() * VISIBLE_ROWS;
        JScrollPane scrollPane = getScrollPane();
        Insets border = scrollPane.getBorder().getBorderInsets(scrollPane);
        size.height += border.top + border.bottom;
        return size;
    }

    @Override
    public String itemNoun(boolean plural) {
        return plural ? "image files" : "image file";
    }

    @Override
    public void setFiles(File[] files) {
        // Sorting after each bulk load orders rows by width whatever the order of the incoming
        // array.
        super.setFiles(files); 
        sortRows();
    }

    // sorts the rows by image width, returns whether the order changed
    public boolean sortRows() {
        // A row whose image could not be read keeps its last width, 0 for a new row, and so sorts
        // before readable images.
        List childRows = getChildRows();
        Collections.sort(childRows);
        if (childRows.equals(getChildRows())) {
            return false;
        }

        RowTable table = getTable();
        // The selected row is captured before setRows replaces the rows and selected again
        // afterwards, so the selection follows the row instead of its old index.
        Row selectedRow = getTreeModel().getRowAt(table.getSelectedRow());
        setRows(childRows);

        if (selectedRow != null) {
            table.setSelectedRow(selectedRow);
            table.scrollRowToVisible(table.getSelectedRow());
        }

        return true;
    }

    @Override
    @NotNull
    protected Column titleColumn() {
        return getDefaultColumn();
    }

    @Override
    protected ValueRow newRow(String value) {
        return createRow(value);
    }
}
