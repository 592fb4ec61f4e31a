/*
 * Copies, cuts and pastes rows of a BeanTreePanel table through the system clipboard. Export wraps
 * the selected rows' configs in a PropertyList under the selected type's data flavor and records
 * their ids in copiedIds; a MOVE export then removes the source rows. Import reads the first
 * flavor the clipboard offers, re-roots each config in the project, adds rows under the matching
 * root row and selects the pasted range. Subclasses hook in through findFlavor, hasFlavor,
 * createRow and onRowsImported.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.clipboard.ClipboardHandler;
import com.welneria.internal.gui.clipboard.ObjectTransferable;
import com.welneria.internal.gui.treetable.RowTable;
import com.install4j.InstallerGui;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ConfigItemUtils;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.ProjectFrame;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.Nullable;

public abstract class RowTransferHandler<S extends BeanTreePanel> extends ClipboardHandler {
    protected S editor;
    /**
     * The ids from the most recent export. They are cleared at the start of each export, after a
     * non-move export, and after each import attempt. After a move they stay until the next
     * import.
     */
    private List<String> copiedIds = new ArrayList<String>();
    /**
     * True while pasted rows are being added; it is reset before the new selection is made and
     * again in importData's finally block.
     */
    private boolean importing;

    protected RowTransferHandler(S editor) {
        this.editor = editor;
    }

    public boolean isImporting() {
        return importing;
    }

    @Override
    protected JComponent getComponent() {
        return editor.getTable();
    }

    @Override
    protected DataFlavor getFlavor() {
        return editor.getSelectedType().getDataFlavor();
    }


    @Override
    protected void exportSelection(boolean applyAction) {
        if (applyAction) {
            // When applyAction is set, a false findFlavor cancels the export; the default always
            // allows it.
            if (!findFlavor()) {
                return;
            }
        }
        super.exportSelection(applyAction);
    }

    protected boolean findFlavor() {
        return true;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The owner's refreshAll runs before the selected rows are read.
        editor.getOwner().refreshView();

        copiedIds.clear();
        int[] selectedRows = editor.getSelectedRows();
        List<BeanConfig> featureConfigs = new ArrayList<BeanConfig>(selectedRows.length);
        for (int selectedRow : selectedRows) {
            BeanConfig beanConfig = ((PropertyRow) editor.getRow(selectedRow)).getProperty();
            featureConfigs.add(beanConfig);
            copiedIds.add(beanConfig.getId());
        }
        // In uninstall sections the configs are stored in reverse table order, so a selection A,
        // B, C is stored as C, B, A; importFlavor mirrors this when it selects the pasted
        // uninstall rows.
        if (editor.getSelectedSectionType() == ApplicationType.UNINSTALL) {
            Collections.reverse(featureConfigs);
        }

        PropertyList propertyList = new PropertyList(featureConfigs);
        ObjectTransferable transferable = new ObjectTransferable(propertyList, editor.getSelectedType().getDataFlavor());
        return transferable;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        // Only a move removes the source rows and marks the project modified. Any other action
        // forgets the copied ids, so a later paste passes true to setRoot for every item.
        if (action == MOVE) {
            editor.removeSelectedRows();
            editor.getOwner().modified();
        } else {
            copiedIds.clear();
        }
        refreshState();
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // The decision rests entirely on canImport2.
        if (!canImport2(support)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean importData(final TransferHandler.TransferSupport support) {
        // Any cell edit in progress is stopped before the pasted rows change the table.
        editor.stopEditing();
        DataFlavor dataFlavor = findAvailableFlavor();
        if (dataFlavor != null) {
            try {
                return importFlavor(dataFlavor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The state is reset even when importFlavor fails or returns early. Exceptions are
                // printed and make the import report false.
                copiedIds.clear();
                importing = false;
            }
        }
        return false;
    }

    private DataFlavor findAvailableFlavor() {
        DataFlavor[] clipboardFlavors;
        try {
            // Flavors are tried in getFlavors order, and the first one the clipboard offers wins.
            // IllegalStateException, thrown when the clipboard is unavailable, gives null
            // silently; any other failure is printed and also gives null.
            clipboardFlavors = getFlavors();
            for (DataFlavor clipboardFlavor : clipboardFlavors) {
                if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(clipboardFlavor)) {
                    return clipboardFlavor;
                }
            }
        } catch (IllegalStateException e) {
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private boolean importFlavor(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException, ClassNotFoundException {
        // The root row is chosen by the item kind of the flavor; with no root row, nothing is
        // pasted and the clipboard is not read.
        ExpandableRow component = editor.getRootRow(ItemKind.fromDataFlavor(dataFlavor));
        if (component == null) {
            return false;
        }
        editor.getTable().clearSelection();
        // isImporting reports true while the rows below are added.
        importing = true;

        ProjectFrame systemFrame = editor.getFrame();
        ProjectConfig systemConfig = systemFrame.initWindow();
        PropertyList propertyList = (PropertyList) Toolkit.getDefaultToolkit().getSystemClipboard().getData(dataFlavor);
        List<PropertyRow> rows = new ArrayList<PropertyRow>();
        List<BeanConfig> items = ((PropertyList) propertyList).getItems();
        PropertyModifier propertyModifier = hasFlavor();
        for (BeanConfig beanConfig : items) {
            BeanConfig item = beanConfig;
            // The second argument is true only when the item's deserialized id is not among the
            // ids just exported.
            item.setRoot(systemConfig, !copiedIds.contains(item.getIdAfterDeserialization()));
            // An item whose bean cannot be created is reported to the user and skipped; the rest
            // of the paste goes on.
            if (item.supportsBeanInstantiation()) {
                Bean bean = item.getOrInstantiateBean();
                if (bean == null) {
                    InstallerGui.showInfo(systemFrame, "Custom code error", "Cannot instantiate " + item.createEditorModel().getLabel(false) + " of class " + item.getBeanClassName() + ".\nPlease check your custom code.", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
            }
            // A null row from createRow leaves the item out of the selection, but it is still
            // passed to migrateIds2.
            PropertyRow row = createRow(item, component, propertyModifier);
            if (row != null) {
                rows.add(row);
            }
        }
        // Receives every deserialized item, including those skipped above.
        ConfigItemUtils.migrateIds2(items);

        onRowsImported(rows);
        importing = false;

        if (rows.size() > 0) {
            PropertyRow firstRow = null;
            PropertyRow lastRow = null;
            // INSTALL and CUSTOM rows are selected top-down, UNINSTALL rows bottom-up; any other
            // section type leaves lastRow null and no selection is made. For example, rows r0, r1,
            // r2 pasted into an uninstall section give anchor r2 and lead r0.
            switch (editor.getSectionType(component)) {
                case INSTALL:
                case CUSTOM:
                    firstRow = rows.get(0);
                    lastRow = rows.get(rows.size() - 1);
                    break;
                case UNINSTALL:
                    firstRow = rows.get(rows.size() - 1);
                    lastRow = rows.get(0);
                    break;
            }
            if (lastRow != null) {
                RowTable table = editor.getTable();
                int firstRowIndex = table.getRowIndex(firstRow);
                int lastRowIndex = table.getRowIndex(lastRow);
                ListSelectionModel listSelectionModel = table.getSelectionModel();
                listSelectionModel.setSelectionInterval(firstRowIndex, lastRowIndex);

                // keep the anchor on the first pasted row and the lead on the last one
                listSelectionModel.setAnchorSelectionIndex(firstRowIndex);
                listSelectionModel.setLeadSelectionIndex(lastRowIndex);
            }
        }

        return true;
    }

    protected PropertyRow createRow(BeanConfig beanConfig, ExpandableRow component, PropertyModifier propertyModifier) {
        if (propertyModifier != null) {
            // The modifier, if any, changes the config before it becomes a row.
            propertyModifier.modify(beanConfig);
        }
        PropertyRow row = editor.addItem(beanConfig, false, component);
        return row;
    }

    protected void onRowsImported(List<PropertyRow> rows) {
    }

    @Nullable
    protected PropertyModifier hasFlavor() {
        return null;
    }
}
