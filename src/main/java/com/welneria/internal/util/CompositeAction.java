/*
 * Wraps a Swing action so that an optional before action and an optional after action run around
 * it with the same event. All other Action methods, such as values, enabled state and listeners,
 * go to the wrapped action alone. When a lock object is given, the whole before, main and after
 * sequence runs while holding that object's monitor.
 */
package com.welneria.internal.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class CompositeAction implements Action {
    private Action action;
    private Action before;
    private Action after;
    private final Object lock;

    public CompositeAction(Action action, Action before, Action after, Object lock) {
        this.action = action;
        this.before = before;
        this.after = after;
        this.lock = lock;
    }

    /**
     * A null lock means no synchronization; otherwise other code synchronizing on the same object
     * is held off for the whole sequence.
     */
    public void actionPerformed(ActionEvent e) {
        if (lock == null) {
            fire(e);
        } else {
            fireSynchronized(e);
        }
    }

    public Action getAction() {
        return action;
    }

    public Action getBefore() {
        return before;
    }

    public Action getAfter() {
        return after;
    }

    public Object getValue(String key) {
        return action.getValue(key);
    }

    public void putValue(String key, Object value) {
        action.putValue(key, value);
    }

    public boolean isEnabled() {
        return action.isEnabled();
    }

    public void setEnabled(boolean b) {
        action.setEnabled(b);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        action.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        action.removePropertyChangeListener(listener);
    }

    /**
     * If before throws, neither the main action nor after runs.
     */
    private void fire(ActionEvent e) {
        if (before != null) {
            before.actionPerformed(e);
        }
        this.action.actionPerformed(e);
        if (after != null) {
            after.actionPerformed(e);
        }
    }

    private void fireSynchronized(ActionEvent e) {
        synchronized (this.lock) {
            this.fire(e);
        }
    }
}
