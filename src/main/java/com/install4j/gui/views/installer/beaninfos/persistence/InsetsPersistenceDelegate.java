/*
 * A java.beans persistence delegate that writes Insets as a constructor call. It keeps no state,
 * so one shared INSTANCE serves every encoder.
 */
package com.install4j.gui.views.installer.beaninfos.persistence;

import java.awt.Insets;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Encodes insets through the constructor with the top, left, bottom and right values.
 */
public class InsetsPersistenceDelegate extends PersistenceDelegate {
    public final static InsetsPersistenceDelegate INSTANCE = new InsetsPersistenceDelegate();

    /**
     * An existing instance already matches the new one when the two Insets are equal by value.
     */
    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        Insets insets = (Insets)oldInstance;
        // The arguments follow the order of the Insets(top, left, bottom, right) constructor. For
        // example, insets 1, 2, 3, 4 are encoded as new Insets(1, 2, 3, 4).
        return new Expression(oldInstance, Insets.class, "new", new Object[]{insets.top, insets.left, insets.bottom, insets.right});
    }
}
