/*
 * Focus traversal policy that answers every query by forwarding it to its own
 * LayoutFocusTraversalPolicy, so focus moves in layout order unless a subclass overrides one of
 * the five methods.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.LayoutFocusTraversalPolicy;

public abstract class DelegatingFocusTraversalPolicy extends FocusTraversalPolicy {
    /**
     * Assigned by the instance initializer below, so it is set before any subclass constructor
     * body runs.
     */
    private LayoutFocusTraversalPolicy delegate;

    {
        this.delegate = new LayoutFocusTraversalPolicy();
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        return delegate.getComponentAfter(aContainer, aComponent);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        return delegate.getComponentBefore(aContainer, aComponent);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return delegate.getFirstComponent(aContainer);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return delegate.getLastComponent(aContainer);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        return delegate.getDefaultComponent(aContainer);
    }
}
