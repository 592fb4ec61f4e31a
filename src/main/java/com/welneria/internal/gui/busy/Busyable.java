/*
 * Common contract through which busy lists, tables and trees toggle busy display, set state and
 * mode, and cancel or restore it.
 */
package com.welneria.internal.gui.busy;

import java.awt.Cursor;

public interface Busyable {

    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 3;

    void setBusyMode(int state);

    void setBusy(boolean busy);

    boolean isBusy();

    void setBusyState(int state);

    int getBusyState();

    void cancelBusy();

    void restoreBusy();

    void setCursor(Cursor cursor);
}
