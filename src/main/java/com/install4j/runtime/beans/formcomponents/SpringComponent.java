package com.install4j.runtime.beans.formcomponents;

import java.awt.Dimension;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Space that takes up all remaining space in one direction.
 */
public class SpringComponent extends SystemFormComponent {

    private AxisType axisType = AxisType.VERTICAL;

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }

    /**
     * Empty space that takes up all free room along its axis.
     */
    @Override
    public JComponent createCenterComponent() {
        Dimension noSize = new Dimension(0, 0);
        Dimension maximumSize = axisType == AxisType.VERTICAL ? new Dimension(0, Short.MAX_VALUE) : new Dimension(Short.MAX_VALUE, 0);
        return new Box.Filler(noSize, noSize, maximumSize);
    }
}
