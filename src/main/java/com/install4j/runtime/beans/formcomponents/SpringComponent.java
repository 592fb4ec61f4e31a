package com.install4j.runtime.beans.formcomponents;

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
}
