package com.welneria.internal.wizard;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the {@link PhaseTree}: a phase or sub-phase of the wizard, or a header that introduces
 * the sub-phases of a phase and cannot be selected.
 */
public class PhaseItem extends DefaultMutableTreeNode {

    private final int index;
    private final String phaseName;
    private final String title;
    private final String optionsTitle;
    private final boolean header;
    private String parentPhaseName;
    private boolean disabled;

    /**
     * @param index        the 1-based position of a top level phase, or -1 for a sub-phase
     * @param optionsTitle the title of the header above the sub-phases, or null for the default
     */
    public PhaseItem(int index, String phaseName, String title, String optionsTitle) {
        this.index = index;
        this.phaseName = phaseName;
        this.title = title;
        this.optionsTitle = optionsTitle;
        this.header = false;
    }

    /**
     * Creates a header with the given title.
     */
    public PhaseItem(String headerTitle) {
        this.index = -1;
        this.phaseName = null;
        this.title = headerTitle;
        this.optionsTitle = null;
        this.header = true;
    }

    public int getIndex() {
        return index;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getTitle() {
        return title;
    }

    public String getOptionsTitle() {
        return optionsTitle;
    }

    public boolean isHeader() {
        return header;
    }

    public String getParentPhaseName() {
        return parentPhaseName;
    }

    public void setParentPhaseName(String parentPhaseName) {
        this.parentPhaseName = parentPhaseName;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * The text shown in the tree: top level phases are numbered, for example "2. Files".
     */
    @Override
    public String toString() {
        return index > 0 ? index + ". " + title : title;
    }
}
