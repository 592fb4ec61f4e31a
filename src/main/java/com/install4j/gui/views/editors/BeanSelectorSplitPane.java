/*
 * Places two components in a split pane whose first pane starts at a third of the space, with the
 * layout kept proportional and redrawn continuously while the divider moves. The single divider is
 * widened to 9 pixels and gets a centered vertical line so it reads as a separator.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.UiStyles;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import java.awt.Component;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class BeanSelectorSplitPane extends JideSplitPane {
    public static final String SPLIT_PANE_NAME = "beanSelectorSplitPane";

    /**
     * One proportion for the one divider: the first pane gets 0.33 of the space and the second
     * pane the rest.
     */
    private static final double[] PROPORTIONS = new double[]{0.33};

    public BeanSelectorSplitPane(JComponent firstPane, JComponent secondPane) {
        addPane(firstPane);
        addPane(secondPane);
        setContinuousLayout(true);
        setProportionalLayout(true);
        setProportions(PROPORTIONS);
        setName(SPLIT_PANE_NAME);
        JideSplitPaneDivider divider = getDividerAt(0);
        addDividerContent(divider);
        setDividerSize(9);
    }

    private void addDividerContent(JideSplitPaneDivider divider) {
        divider.setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        Component sep = UiStyles.createVerticalLineSeparator();
        divider.add(sep, "ax 50%, growy");
    }
}
