/*
 * Browser for the circular layout: it reports itself circular and builds a FlameGraphView of
 * itself as host, while getHost and getComponent return the superclass host cast to
 * FlameGraphView, so that host must be of that type.
 */
package com.welneria.internal.gui.flame;

import javax.swing.JComponent;

public class RadialContainer<F extends Item> extends GroupBrowser<F> {

    @Override
    public JComponent getComponent() {
        return getView();
    }

    public FlameGraphView<F> createView() {
        return new FlameGraphView<>(this);
    }

    public FlameGraphView getView() {
        return (FlameGraphView)super.getHost();
    }

    @Override
    protected boolean isCircular() {
        return true;
    }

    @Override
    public GroupView getHost() {
        return getView();
    }

    @Override
    public GroupView createHostView() {
        return createView();
    }
}
