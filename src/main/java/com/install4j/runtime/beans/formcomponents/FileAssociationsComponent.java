package com.install4j.runtime.beans.formcomponents;

/**
 * The list of the file associations that the following actions create, for the user to choose.
 */
public class FileAssociationsComponent extends SystemFormComponent {

    private boolean showSelectionButtons;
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
}
