/*
 * Renders a link bean as one styled label. The text holds the link name in brackets when it has
 * one, then "Link to" and the target in link color. A bold count follows when the target's subtree
 * holds more than one matching row, then the ID when IDs are shown, and a project note for targets
 * that are not local. A link without a target, or a value that is neither a PropertyRow nor a
 * BeanConfig, shows "Broken link" with an error icon. Values may be PropertyRows from a tree table
 * or bare beans, and counting needs a real row.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.LinkColors;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.installer.beanedit.IconSource2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;

public class LinkCellRenderer extends HighlightCellRenderer {

    public final static Icon LINK_ICON_16 = InstallerGui.loadIcon("link_16.png");
    public final static Icon LINK_ICON_24 = InstallerGui.loadIcon("link_24.png");

    private static final Color linkColor = LinkColors.normal;

    /**
     * Picks between the 24 and 16 pixel variants of the link and error icons.
     */
    private boolean large;

    private IdVisibilityProvider displayOptions;

    public LinkCellRenderer(boolean large, IdVisibilityProvider displayOptions) {
        this.large = large;
        this.displayOptions = displayOptions;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowNumber, int colNumber) {
        // The renderer is reused for every cell, so style ranges from the previous cell are
        // cleared first.
        clearStyleRanges();
        StyledLabelBuilder labelBuilder = new StyledLabelBuilder();
        PropertyRow propertyRow = null;
        LinkConfig linkConfig = null;
        if (value instanceof PropertyRow) {
            propertyRow = (PropertyRow) value;
            // The cast assumes only LinkConfig beans reach this renderer. Any other bean type
            // throws ClassCastException.
            linkConfig = (LinkConfig) propertyRow.getProperty();
        } else if (value instanceof BeanConfig) {
            linkConfig = (LinkConfig) value;
        }
        if (linkConfig != null) {
            String name = linkConfig.getName(false);
            // A blank or whitespace-only name is left out with its bracket. The same test further
            // down closes the bracket only if it was opened.
            if (name.trim().length() > 0) {
                labelBuilder.add(name);
                labelBuilder.add(" [");
            }
        }
        Icon managedIcon;
        if (linkConfig != null && linkConfig.getTargetConfig() != null) {
            BeanConfig beanConfig = linkConfig.getTargetConfig();
            String targetId = linkConfig.getTargetId();
            // The ItemKind returned here drives both the count and the word shown next to it.
            ItemKind linkType = linkConfig.createEditorModel();
            labelBuilder.add("Link to ");
            int count = 0;
            // Counting needs a real row in the tree. BeanIcons passes row 0 with a PropertyRow and
            // so can count, while a bare bean cannot. For example, a target group holding three
            // rows of linkType gives count 3 and the text " (3 " plus linkType.getLabel(true) plus
            // ")". A count of 0 or 1 adds nothing.
            if (rowNumber > -1 && propertyRow != null) {
                PropertyRow linkRow = ConfigTreeBuilder.findNodeInSiblings(targetId, propertyRow);
                if (linkRow != null) {
                    count = PropertyTreeUtils.countMatchingRows(linkRow, linkType);
                }
            }
            labelBuilder.add(beanConfig.toString(), linkColor);
            if (count > 1 && propertyRow != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(" (");
                builder.append(count);
                builder.append(" ");
                builder.append(linkType.getLabel(true));
                builder.append(")");
                labelBuilder.add(builder.toString(), Font.BOLD, linkColor);
            }
            // A disabled link renders greyed.
            setEnabled(linkConfig.isEnabled());
            managedIcon = large ? LINK_ICON_24 : LINK_ICON_16;

            if (displayOptions.isShowIds()) {
                labelBuilder.add(" [ID " + linkConfig.getDisplayedId() + "]", IdVisibilityProvider.DEFAULT_COLOR);
            }

            // For a target that is not local, the merged project's name is shown, or "in missing
            // project" when findMergedProject returns null.
            if (!linkConfig.isLocalTarget()) {
                MergedProject mergedProject = linkConfig.findMergedProject();
                if (mergedProject != null) {
                    labelBuilder.add(" in project \"");
                    labelBuilder.add(mergedProject.getName(false));
                    labelBuilder.add("\"");
                } else {
                    labelBuilder.add(" in missing project");
                }
            }

        } else {
            // Enabled is reset to true because this component is reused, and a previous disabled
            // link would otherwise grey the error text.
            setEnabled(true);
            labelBuilder.add("Broken link", UiDefaults.invalidTextColor);
            managedIcon = large ? IconSource2.errorIcon24 : IconSource2.errorIcon16;
        }

        if (linkConfig != null && linkConfig.getName(false).trim().length() > 0) {
            labelBuilder.add("]");
        }
        // configure applies the collected text and style ranges to this label, and the icon is set
        // after it.
        labelBuilder.configure(this);
        setIcon(managedIcon);
    }
}
