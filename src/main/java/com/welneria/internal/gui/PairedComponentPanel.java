/*
 * Lays out a main component filling the panel, with a side component pinned to its right edge and
 * forced to the main component's preferred height. Focus requests go to the main component,
 * enabling is passed to both, and getAllComponents reports the pair in that order.
 */
package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComponent;

public class PairedComponentPanel extends CompositePanel implements HelpLabel.ComponentSource {
    private JComponent mainComponent;
    private JComponent sideComponent;

    public PairedComponentPanel(JComponent mainComponent, JComponent sideComponent) {
        this.mainComponent = mainComponent;
        this.sideComponent = sideComponent;
        setOpaque(false);
        setFocusable(false);
        setLayout(new BorderLayout(1, 0));
        add(mainComponent, BorderLayout.CENTER);
        // The side component's preferred, minimum and maximum sizes are all fixed to its own
        // preferred width and the main component's preferred height, measured once here, so later
        // size changes of the main component are not followed.
        Dimension preferredSize = sideComponent.getPreferredSize();
        preferredSize.height = mainComponent.getPreferredSize().height;
        sideComponent.setPreferredSize(preferredSize);
        sideComponent.setMaximumSize(preferredSize);
        sideComponent.setMinimumSize(preferredSize);
        add(sideComponent, BorderLayout.EAST);
    }

    @Override
    public void requestFocus() {
        mainComponent.requestFocus();
    }

    @Override
    public Collection<JComponent> getAllComponents() {
        return Arrays.asList(mainComponent, sideComponent);
    }

    @Override
    protected JComponent getMainComponent() {
        return mainComponent;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mainComponent.setEnabled(enabled);
        sideComponent.setEnabled(enabled);
    }
}
