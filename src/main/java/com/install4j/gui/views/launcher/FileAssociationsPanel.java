/*
 * Dialog in which the user ticks the installer actions that belong to a file association, shown as
 * a check tree of BeanConfig entries. setAssociations builds one AssociationItem per config and
 * checks those whose id is in the given list. getSelectedActionIds maps the checked items back to
 * ids. The tree is created in onAdd and wrapped in a scroll pane by getAddActionName, and
 * setAssociations dereferences it, so onAdd has to have run first. Each item draws its styled
 * label and icon through BeanIcons.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.ValueItem;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.actions.ActionIconProvider;
import com.install4j.gui.views.installer.application.BeanIcons;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.jidesoft.swing.StyleRange;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FileAssociationsPanel extends OptionDialog {

    private CheckTree associationList;
    /**
     * Holds the items last given to the tree, so getSelectedActionIds reads the same objects the
     * user ticked; it stays null until setAssociations runs.
     */
    private List<ValueItem<BeanConfig>> items;

    public FileAssociationsPanel(Window parent) {
        super(parent);
        init();
    }

    @Override
    protected String getDialogTitle() {
        return "Select Association Actions";
    }

    @Override
    protected int getAddDescription() {
        return 450;
    }

    @Override
    protected int getBaseHeight() {
        return 450;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        associationList = new CheckTree();
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel descriptionPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        descriptionPanel.add(new HintLabel("All actions that are contained in the installer on the \"" + ScreensAndActionsPanel.SCREENS_AND_ACTIONS_NAME + "\" step are selectable below."), "growx, wrap para");
        descriptionPanel.add(new ThemedScrollPane(associationList), "grow, pushy");

        return descriptionPanel;
    }

    public void setAssociations(List<BeanConfig> configs, List<String> selectedActionIds) {
        // contains scans the id list once per config; for example, 5 configs and ids ["a","c"]
        // check only the configs with ids a and c, and a duplicated id in the list changes
        // nothing.
        items = configs.stream().map(bc -> new AssociationItem(associationList, bc, selectedActionIds.contains(bc.getId()))).collect(Collectors.toList());
        associationList.setItems(items);
        associationList.scrollRectToVisible(UiStyles.zeroRectangle);
    }

    public List<String> getSelectedActionIds() {
        // Only checked items are returned, in the order of the items list.
        return ValueItem.checkedValues(items).stream().map(IdentifiedItem::getId).collect(Collectors.toList());
    }

    private static class AssociationItem extends ValueItem<BeanConfig> {

        /**
         * The boolean comes from setAssociations and is true when the bean's id was in the
         * preselected list.
         */
        public AssociationItem(CheckTree tree, BeanConfig item, boolean enabled) {
            super(tree, item, ActionIconProvider.SMALL_ICON, enabled);
        }

        public StyledLabelUtil.StyledValue getStyledLabel() {
            // The label is rebuilt from the bean on each call, and the anonymous StyledValue hands
            // out its text and style ranges.
            StyledLabelUtil.LabelContent content = BeanIcons.getRenderedLabel(getValue(), true);
            return new StyledLabelUtil.StyledValue() {
                public Object getValue() {
                    return content.getText();
                }

                public StyleRange[] getStyleRanges() {
                    return content.getStyleRanges();
                }
            };
        }

        @Override
        public Icon getLeafIcon() {
            return BeanIcons.getIcon2(getValue());
        }

        @Override
        public Object getDisplayValue() {
            // Returning the styled value lets the tree show the label with its style ranges
            // instead of plain text.
            return getStyledLabel();
        }
    }
}
