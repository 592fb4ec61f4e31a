package com.install4j.api.formcomponents;

import javax.swing.JComponent;

/**
 * The components that a form component has created: the one in the leading label column and the
 * one in the center column. Either may be null.
 */
public class ComponentTuple {

    private final JComponent leftComponent;
    private final JComponent centerComponent;

    public ComponentTuple(JComponent leftComponent, JComponent centerComponent) {
        this.leftComponent = leftComponent;
        this.centerComponent = centerComponent;
    }

    public JComponent getLeftComponent() {
        return leftComponent;
    }

    public JComponent getCenterComponent() {
        return centerComponent;
    }
}
