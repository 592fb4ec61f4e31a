/*
 * Builds a JSlider whose range runs from minValue to maxValue. The start value comes from the
 * variable when it holds an Integer and from initialValue otherwise. That value is clamped into
 * the range before the slider is created. Tick spacing, snapping and labels come from the bean
 * properties. A change listener writes every new value back as an Integer, which the next build
 * reads again.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * A slider whose value is saved to a variable.
 */
public class SliderComponent extends LeadingLabelComponent {

    private String variableName = "";
    private int minValue;
    private int maxValue = 100;
    /**
     * A value outside the range is not rejected here. It is clamped when the slider is built.
     */
    private int initialValue = 50;
    private int majorTickSpacing = 10;
    private int minorTickSpacing = 1;
    private boolean snapToTicks;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public int getMajorTickSpacing() {
        return majorTickSpacing;
    }

    public void setMajorTickSpacing(int majorTickSpacing) {
        this.majorTickSpacing = majorTickSpacing;
    }

    public int getMinorTickSpacing() {
        return minorTickSpacing;
    }

    public void setMinorTickSpacing(int minorTickSpacing) {
        this.minorTickSpacing = minorTickSpacing;
    }

    public boolean isSnapToTicks() {
        return snapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        this.snapToTicks = snapToTicks;
    }

    /**
     * The slider starts at the variable value if it is set and at the initial value otherwise, kept
     * within the range; each change is saved to the variable.
     */
    @Override
    public JComponent createCenterComponent() {
        Object value = getVariableValue(variableName);
        int startValue = value instanceof Integer ? (Integer)value : initialValue;
        // The clamping keeps JSlider from rejecting a start value outside its range. For example,
        // with a range of 0 to 100 and a start of 150, min gives 100 and max keeps 100. minValue
        // must not exceed maxValue, because the slider still rejects a reversed range.
        JSlider slider = new JSlider(minValue, maxValue, Math.max(minValue, Math.min(maxValue, startValue)));
        slider.setOpaque(false);
        slider.setMajorTickSpacing(majorTickSpacing);
        slider.setMinorTickSpacing(minorTickSpacing);
        slider.setPaintTicks(true);
        // Number labels are painted only with a positive major spacing. With a spacing of 0 the
        // labels stay off and only the ticks are drawn.
        slider.setPaintLabels(majorTickSpacing > 0);
        slider.setSnapToTicks(snapToTicks);
        // JSlider reports changes while the knob is being dragged too, so the variable follows
        // each intermediate value and not only the final one.
        slider.addChangeListener(e -> setVariableValue(variableName, slider.getValue()));
        return slider;
    }
}
