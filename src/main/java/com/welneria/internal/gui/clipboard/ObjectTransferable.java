/*
 * Wraps one object as a Transferable that offers exactly one data flavor, the one given at
 * construction. getTransferData returns the stored object itself, and only for that flavor; the
 * other two methods report that same single flavor.
 */
package com.welneria.internal.gui.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one object in a single data flavor, for drag and drop inside the application.
 */
public class ObjectTransferable implements Transferable {

    private final Object data;
    private final DataFlavor flavor;

    public ObjectTransferable(Object data, DataFlavor flavor) {
        this.data = data;
        this.flavor = flavor;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // A request for any other flavor fails with the exception the Transferable contract
        // prescribes.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return this.flavor.equals(flavor);
    }
}
