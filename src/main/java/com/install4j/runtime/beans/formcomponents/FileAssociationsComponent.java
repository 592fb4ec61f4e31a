/*
 * Builds one check box for each CreateFileAssociationAction that the context returns for the
 * current screen. Each box stays in step with its action's selected flag. The boxes sit in a
 * vertical list inside a scroll pane, with optional select-all and deselect-all buttons above or
 * below it. The buttons change the same check boxes, so their changes reach the actions through
 * the item listeners. Without a context the list is empty but is still shown.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.actions.Action;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of the file associations that the following actions create, for the user to choose.
 */
public class FileAssociationsComponent extends SystemFormComponent {

    private boolean showSelectionButtons;
    /**
     * Read only when showSelectionButtons is true; TOP puts the buttons north, and BOTTOM puts
     * them south.
     */
    private SelectionButtonPosition selectionButtonPosition = SelectionButtonPosition.TOP;
    private boolean fillVertical = true;

    /**
     * Where the buttons that select and deselect all file associations are placed.
     */
    public enum SelectionButtonPosition {
        TOP("Top"),
        BOTTOM("Bottom");

        private final String description;

        SelectionButtonPosition(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public boolean isShowSelectionButtons() {
        return showSelectionButtons;
    }

    public void setShowSelectionButtons(boolean showSelectionButtons) {
        this.showSelectionButtons = showSelectionButtons;
    }

    public SelectionButtonPosition getSelectionButtonPosition() {
        return selectionButtonPosition;
    }

    public void setSelectionButtonPosition(SelectionButtonPosition selectionButtonPosition) {
        this.selectionButtonPosition = selectionButtonPosition;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    /**
     * A check box for each file association action of the screen, which selects or deselects the
     * action. The buttons that select and deselect all of them are shown above or below the list
     * if so configured.
     */
    @Override
    public JComponent createCenterComponent() {
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        // Collected so that the select-all and deselect-all buttons can reach every box created
        // below.
        List<JCheckBox> checkBoxes = new ArrayList<>();
        Context context = getContext();
        FormEnvironment formEnvironment = getFormEnvironment();
        if (context != null) {
            // Without a form environment, null is passed as the screen to getActions.
            for (Action action : context.getActions(CreateFileAssociationAction.class, formEnvironment == null ? null : formEnvironment.getScreen())) {
                // getActions is asked for CreateFileAssociationAction, which this cast relies on.
                CreateFileAssociationAction associationAction = (CreateFileAssociationAction)action;
                // The text joins the description and the extension, so "Text file" and "txt" give
                // "Text file (*.txt)". Each box starts in its action's current selected state.
                JCheckBox checkBox = new JCheckBox(associationAction.getDescription() + " (*." + associationAction.getExtension() + ")", associationAction.isSelected());
                // Every toggle, whether from the user or from the buttons below, writes straight
                // back to the action.
                checkBox.addItemListener(e -> associationAction.setSelected(checkBox.isSelected()));
                checkBoxes.add(checkBox);
                listPanel.add(checkBox);
            }
        }
        // A 5-pixel vertical gap separates the list from the button row.
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(false);
        panel.add(new JScrollPane(listPanel), BorderLayout.CENTER);
        if (showSelectionButtons) {
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
            buttonPanel.setOpaque(false);
            JButton selectAllButton = new JButton(Messages.getString(".SelectAll"));
            // setSelected fires item events only for boxes whose state actually changes, so boxes
            // that are already selected leave their actions untouched.
            selectAllButton.addActionListener(e -> checkBoxes.forEach(checkBox -> checkBox.setSelected(true)));
            JButton deselectAllButton = new JButton(Messages.getString(".DeselectAll"));
            deselectAllButton.addActionListener(e -> checkBoxes.forEach(checkBox -> checkBox.setSelected(false)));
            buttonPanel.add(selectAllButton);
            buttonPanel.add(deselectAllButton);
            // Any value other than TOP places the row below the list.
            panel.add(buttonPanel, selectionButtonPosition == SelectionButtonPosition.TOP ? BorderLayout.NORTH : BorderLayout.SOUTH);
        }
        return panel;
    }
}
