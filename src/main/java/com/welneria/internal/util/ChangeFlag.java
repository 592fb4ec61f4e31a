/*
 * Sets a flag when any property change event arrives; the flag stays set until a caller clears it
 * with setChanged(false).
 */
package com.welneria.internal.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChangeFlag implements PropertyChangeListener {
    private boolean changed;

    public void propertyChange(PropertyChangeEvent evt) {
        this.changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
