/*
 * Lays out toolbar components in a two-row MigLayout grid: each added component takes the next
 * column of row 0. A button whose "group" client property holds a ToolBarGroup also gets a label
 * in row 1, spanning back to its "groupEnd" button. The cells list tracks column order and
 * groupLabels tracks labels so their visibility can be switched together.
 */
package com.welneria.internal.gui.builder;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class GroupToolBar extends JToolBar {
    public static final String mainToolBarName = "mainToolBar";

    private List<Component> cells = new ArrayList<>();
    private List<JLabel> groupLabels = new ArrayList<>();
    private Font smallFont;
    private boolean labelsVisible = true;

    public GroupToolBar() {
        setFloatable(false);
        // hidemode 3 takes invisible components out of the layout, so hiding all group labels
        // collapses the second row; there is no gap between columns or rows.
        setLayout(new MigLayout("insets 0, hidemode 3", "[]0", "[]0[]"));
        smallFont = UIManager.getFont("small.font");
        setName(mainToolBarName);
    }

    @Override
    public Component add(Component component) {
        // The column is the number of cells added so far, so the first component lands in column
        // 0.
        int cellIndex = cells.size();
        StringBuilder layoutDef = new StringBuilder();
        layoutDef.append("cell ");
        layoutDef.append(cellIndex);
        layoutDef.append(" 0");
        {
            // a separator after a grouped button also spans the label row
            if (component instanceof JSeparator && endsWithGroup())
                layoutDef.append(" 1 2");
        }
        layoutDef.append(", growy");
        if (component instanceof JSeparator) {
            layoutDef.append(", gap 3 3");
            // Pinning the minimum to the preferred size keeps the separator from being squeezed
            // when space runs short.
            component.setMinimumSize(component.getPreferredSize());
        }
        add(component, layoutDef.toString());

        cells.add(component);

        if (component instanceof AbstractButton) {
            addGroupLabel((AbstractButton) component);
        }

        return component;
    }

    private void addGroupLabel(AbstractButton button) {
        ToolBarGroup group = (ToolBarGroup) button.getClientProperty("group");
        if (group != null) {
            JLabel groupLabel = createGroupLabel(group);

            AbstractButton groupEndButton = (AbstractButton) button.getClientProperty("groupEnd");
            // The label starts at the groupEnd button's column and runs through this button. For
            // example, with groupEnd in column 2 and this button in column 4, cells.size() is 5
            // and span is 3, giving "cell 2 1 3 1". The groupEnd button must already have been
            // added.
            int index = cells.indexOf(groupEndButton);
            int span = cells.size() - index;
            add(groupLabel, "cell " + index + " 1 " + span + " 1, growx, gaptop 3");
            groupLabels.add(groupLabel);
        }
    }

    private JLabel createGroupLabel(ToolBarGroup group) {
        JLabel groupLabel = new JLabel(group.getLabelText());
        groupLabel.setHorizontalAlignment(SwingConstants.CENTER);
        groupLabel.setFont(smallFont);
        groupLabel.setToolTipText(group.getTooltip());
        groupLabel.setEnabled(false);
        // New labels follow the current setting, so labels added after setLabelsVisible(false)
        // stay hidden.
        groupLabel.setVisible(labelsVisible);
        return groupLabel;
    }

    private boolean endsWithGroup() {
        boolean endsWithGroup = false;
        if (getComponentCount() > 0) {
            Component component = cells.get(cells.size() - 1);
            if (component instanceof AbstractButton) {
                ToolBarGroup group = (ToolBarGroup) ((AbstractButton) component).getClientProperty("group");
                if (group != null) {
                    endsWithGroup = true;
                }
            }
        }
        return endsWithGroup;
    }

    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;

        for (JLabel label : groupLabels) {
            label.setVisible(labelsVisible);
        }

        // Re-runs layout so the label row appears or collapses.
        revalidate();
    }

    @Override
    public void addSeparator() {
        add(new JSeparator(SwingConstants.VERTICAL));
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // Clearing cells restarts column numbering at 0 for the next add.
        cells.clear();
        groupLabels.clear();
    }
}
