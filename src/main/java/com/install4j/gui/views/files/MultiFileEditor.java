/*
 * Editable table of files built on RowListBase: each row value is stored as a File and shown as
 * its path, converting through toObject and toDisplay. Columns typed String and tagged with
 * MULTIPLE_FILES_CONTEXT get a file chooser editor, and every String column shares one static
 * renderer.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.RowListBase;
import com.welneria.internal.gui.treetable.ValueRow;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.editors.FileChooserActions;
import com.install4j.gui.views.editors.FileChooserCellEditor;
import com.install4j.gui.views.editors.TextCellEditor;
import com.jidesoft.grid.EditorContext;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MultiFileEditor<E extends ValueRow> extends RowListBase {

    public static final EditorContext MULTIPLE_FILES_CONTEXT = new EditorContext("multipleFiles");
    /**
     * Static, so one renderer instance serves all editors.
     */
    private static final DefaultTableCellRenderer fileRenderer = new DefaultTableCellRenderer();

    private FileChooserActions context;
    private WizardHost owner;

    protected MultiFileEditor(WizardHost owner, FileChooserActions context) {
        super(null);

        // Both are stored before initialize(), and createCellEditor reads them.
        this.owner = owner;
        this.context = context;

        initialize();
    }

    protected abstract boolean allowsVariables();

    public void setFiles(@Nullable File[] files) {
        setValues(files == null ? null : Arrays.asList(files));
    }

    public File[] getFiles() {
        List list = getValues();
        // An empty list comes back as null rather than an empty array, so setFiles(new File[0])
        // followed by getFiles() gives null.
        if (list.size() == 0) {
            return null;
        } else {
            return (File[]) list.toArray(new File[0]);
        }
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec column) {
        if (isFileColumn(column)) {
            UndoableTextField textField = createHeaderPanel();
            if (allowsVariables()) {
                // Only subclasses whose allowsVariables returns true get the runtime variable
                // client property on the text field.
                textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
            }
            return new FileChooserCellEditor(textField, TextCellEditor.ALWAYS_VALID, getTable(), owner, context);
        } else {
            return super.createCellEditor(column);
        }
    }

    private boolean isFileColumn(ColumnSpec column) {
        // Both checks must pass; FileColumn.FILE meets them, while a plain String column falls
        // through to the superclass editor.
        return column.getType() == String.class && MULTIPLE_FILES_CONTEXT.equals(column.getEditorContext());
    }

    @Override
    protected TableCellRenderer createCellRenderer(ColumnSpec column) {
        // Unlike the editor choice, the renderer needs only the String type, not the editor
        // context.
        if (column.getType() == String.class) {
            return fileRenderer;
        } else {
            return super.createCellRenderer(column);
        }
    }

    @NotNull
    protected File toFile(@NotNull String path) {
        return new File(path);
    }

    @NotNull
    protected String toPath(@NotNull File file) {
        return file.getPath();
    }

    @NotNull
    @Override
    protected Object toObject(@NotNull String s) {
        return toFile(s);
    }

    @NotNull
    @Override
    protected String toDisplay(@NotNull Object o) {
        return toPath((File) o);
    }
}
