package com.welneria.internal.gui.busy;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class BusyList<E> extends JList<E> implements Busyable {

    /**
     * Created in every constructor right after super(). The delegates below assume it is not null.
     */
    private ListHoverHandler busyHelper;

    /**
     * Constructs a <code>BusyList</code> that displays elements from
     * the specified, {@code non-null}, model.
     *
     * @param listModel the data model for the list
     * @throws IllegalArgumentException if <code>listModel</code>
     *                                  is <code>null</code>
     */
    public BusyList(ListModel<E> listModel) {
        // The superclass rejects a null model before the helper is created.
        super(listModel);
        initBusyHelper();
    }


    /**
     * Constructs a <code>BusyList</code> that displays the elements in
     * the specified array.
     *
     * @param listData the array of Objects to be loaded into the data model,
     *                 <code>non-null</code>
     */
    public BusyList(E[] listData) {
        super(listData);
        initBusyHelper();
    }


    /**
     * Constructs a <code>BusyList</code> that displays the elements in
     * the specified <code>Vector</code>.
     *
     * @param listData the <code>Vector</code> to be loaded into the
     *                 data model, <code>non-null</code>
     */
    public BusyList(Vector<E> listData) {
        super(listData);
        initBusyHelper();
    }


    /**
     * Constructs a <code>BusyList</code> with an empty model.
     */
    public BusyList() {
        super();
        initBusyHelper();
    }

    private void initBusyHelper() {
        busyHelper = new ListHoverHandler(this);
    }

    @Override
    public void setCursor(Cursor cursor) {
        // The cursor is passed on to the helper as well, so its popup shows the same cursor as the
        // list.
        super.setCursor(cursor);
        busyHelper.setCursor(cursor);
    }

    // Busyable delegates

    @Override
    public void setBusy(boolean busy) {
        busyHelper.setEnabled(busy);
    }

    @Override
    public boolean isBusy() {
        return busyHelper.isEnabled();
    }

    @Override
    public int getBusyState() {
        return busyHelper.getOrientation();
    }

    /**
     * The value is handed straight to the helper as an orientation.
     */
    @Override
    public void setBusyState(int orientation) {
        busyHelper.setOrientation(orientation);
    }

    /**
     * The value is handed straight to the helper as a delay.
     */
    @Override
    public void setBusyMode(int delay) {
        busyHelper.setDelay(delay);
    }

    @Override
    public void cancelBusy() {
        busyHelper.hidePopup();
    }

    @Override
    public void restoreBusy() {
        busyHelper.showPopup();
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        // The popup is hidden before the list scrolls, so it does not stay at an out-of-date
        // position.
        cancelBusy();
        super.processMouseWheelEvent(e);
    }
}
