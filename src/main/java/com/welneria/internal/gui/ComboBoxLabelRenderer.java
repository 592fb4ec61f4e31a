/*
 * Renders a list or combo box cell as two styled labels, one held at the left edge and one pushed
 * to the right, and subclasses fill them through populate. Each render resets both labels' colors,
 * styles and the left label's size limits, lets populate fill them, then narrows the left label so
 * the pair fits the width available. That width is getFixedWidth when it is not -1. Otherwise it
 * is the combo box's current-value area when index is -1 and a combo box is set, or else the
 * list's inner width. initLayout has to run before the first render, since the label fields stay
 * null until then.
 */
package com.welneria.internal.gui;

import com.install4j.api.Util;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;

import net.miginfocom.swing.MigLayout;

public abstract class ComboBoxLabelRenderer extends ColoredCellRenderer
{

    protected void initLayout()
    {
        leftLabel = configureLabel(createLeftLabel());
        rightLabel = configureLabel(createRightLabel());
        // nocache makes MigLayout recompute sizes on every layout, as the left label's size is
        // reset for each value; push puts all free space between the two labels.
        setLayout(new MigLayout("nocache, fillx, insets 0", "[]push[]", "[]"));
        add(leftLabel);
        add(rightLabel, "gapright 10");
    }

    protected abstract void populate(StyledLabel leftLabel, StyledLabel rightLabel, Object value);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        boolean ignoreColors = shouldIgnoreColors(isSelected, index);
        rightLabel.setIgnoreColorSettings(ignoreColors);
        rightLabel.clearStyleRanges();
        // Sizes pinned for the previous cell are dropped so that updateSizes measures the
        // preferred width of the new text.
        leftLabel.setPreferredSize(null);
        leftLabel.setMaximumSize(null);
        leftLabel.setIgnoreColorSettings(ignoreColors);
        leftLabel.clearStyleRanges();
        // Cleared so that a populate call that fills only the left label does not show the right
        // text of the previously rendered cell.
        rightLabel.setText("");
        populate(leftLabel, rightLabel, value);
        updateSizes(list, index);
        invalidate();
        return this;
    }

    protected StyledLabel createRightLabel()
    {
        return new StyledLabel();
    }

    protected StyledLabel createLeftLabel()
    {
        return new StyledLabel();
    }

    protected StyledLabel configureLabel(StyledLabel label)
    {
        return label;
    }

    private void updateSizes(JList list, int index)
    {
        Dimension size = leftLabel.getPreferredSize();
        int prefWidth = size.width;
        // Example: preferred 300 with max width 200 gives 200, the least the left label keeps
        // however tight the space; preferred 120 gives 120, so short text is never cut.
        int minWidth = Math.min(prefWidth, getMaxWidth());
        int fw = getFixedWidth();
        if(fw == -1)
        {
            // Index -1 is the combo box drawing its selected value rather than a popup row.
            if(comboBox != null && index == -1)
            {
                if(Util.isMacOS())
                {
                    fw = comboBox.getWidth() - 36;
                } else
                {
                    try
                    {
                        // width of the area in which the combo box shows its current value
                        Rectangle r = (Rectangle)getRectangleMethod().invoke(comboBox.getUI());
                        fw = r.width;
                    }
                    catch(Throwable th)
                    {
                        // On failure fw stays -1 and ends at -11 after the margin, so the width
                        // computed below falls back to minWidth.
                        th.printStackTrace();
                    }
                }
            } else
            {
                Insets insets = list.getInsets();
                fw = (list.getWidth() - insets.left) - insets.right;
            }
            fw -= 10;
        }
        // Example: preferred 300, minWidth 200, fw 400 and right label 60 give min(300, max(200,
        // 340)) = 300; with fw 250 it gives min(300, max(200, 190)) = 200.
        size.width = Math.min(prefWidth, Math.max(minWidth, fw - rightLabel.getPreferredSize().width));
        leftLabel.setPreferredSize(size);
        leftLabel.setMaximumSize(size);
        leftLabel.setSize(size);
    }

    protected int getMaxWidth()
    {
        return 200;
    }

    protected int getFixedWidth()
    {
        return -1;
    }

    @Override
    protected void applyBackground(Color color)
    {
        leftLabel.setBackground(color);
        rightLabel.setBackground(color);
    }

    @Override
    protected void applyForeground(Color color)
    {
        leftLabel.setForeground(color);
        rightLabel.setForeground(color);
    }

    public void setComboBox(JComboBox comboBox)
    {
        this.comboBox = comboBox;
    }

    @Override
    protected boolean isComboBox()
    {
        return comboBox != null;
    }

    private static Method getRectangleMethod()
        throws NoSuchMethodException
    {
        // Looked up once through reflection and shared by all instances; invoking it on a UI that
        // is not a BasicComboBoxUI throws, which updateSizes catches.
        if(rectangleMethod == null)
        {
            Method m = BasicComboBoxUI.class.getDeclaredMethod("rectangleForCurrentValue", new Class[0]);
            m.setAccessible(true);
            rectangleMethod = m;
        }
        return rectangleMethod;
    }

    private StyledLabel leftLabel;
    private StyledLabel rightLabel;
    private JComboBox comboBox;
    private static Method rectangleMethod;
}
