/*
 * Wraps one list row index for drag and drop under INDEX_FLAVOR.
 */
package com.install4j.gui.views.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ItemTransferable implements Transferable {
    public static final DataFlavor INDEX_FLAVOR = new DataFlavor(Integer.class, "index");

    private static final DataFlavor[] FLAVORS = new DataFlavor[]{INDEX_FLAVOR};

    private Integer index;

    public ItemTransferable(Integer index) {
        this.index = index;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Matching is by representation class only, so any flavor backed by Integer, not just
        // INDEX_FLAVOR, yields the index; others throw UnsupportedFlavorException.
        if (flavor.getRepresentationClass() != Integer.class) {
            throw new UnsupportedFlavorException(flavor);
        }
        return index;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The shared array is returned as is, not copied.
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass() == Integer.class;
    }
}
