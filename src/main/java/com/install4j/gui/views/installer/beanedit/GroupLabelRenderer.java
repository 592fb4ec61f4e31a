/*
 * Renders group rows with a fixed group icon in two sizes. It appends a bold count of matching
 * child rows, e.g. " (3 " followed by the plural label and ")".
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class GroupLabelRenderer extends IconSource2 {
    /**
     * Loaded once when the class initializes and shared by all renderers.
     */
    public static final Icon smallIcon = InstallerGui.loadIcon("group_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("group_24.png");

    public GroupLabelRenderer(boolean subLevel, IdVisibilityProvider visibilityProvider) {
        super(subLevel, visibilityProvider);
    }

    @Override
    public Icon getIcon(boolean large, Object context, BeanConfig action) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    protected void addExtraLabel(StyledLabelBuilder styledLabelBuilder, PropertyRow row, int rowNum) {
        // A row number of -1 gets no count. The row's property must be a BeanContainer, since its
        // child kind selects which rows are counted.
        if (rowNum > -1) {
            ItemKind childType = ((BeanContainer) row.getProperty()).getChildKind();
            int count = PropertyTreeUtils.countMatchingRows(row, childType);
            if (count > 0) {
                StringBuilder numChildrenText = new StringBuilder();
                numChildrenText.append(" (").append(count).append(" ");
                // The plural flag is set only for counts above one, so a single child uses the
                // singular label.
                numChildrenText.append(childType.getLabel(count > 1));
                numChildrenText.append(")");
                styledLabelBuilder.add(numChildrenText.toString(), Font.BOLD);
            }
        }
    }
}
