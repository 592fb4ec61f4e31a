package com.install4j.api.context;

import com.install4j.api.beans.Anchor;

/**
 * The index of steps that a screen shows beside its content. A new index is not partially
 * defined, not numbered, has an index panel between 120 and 200 pixels wide and anchors its
 * background image at the bottom.
 */
public class WizardIndex {

    private final String[] steps;
    private boolean partiallyDefined;
    private boolean numbered;
    private int minWidth = 120;
    private int maxWidth = 200;
    private Anchor backgroundImageAnchor = Anchor.SOUTH;

    public WizardIndex(String[] steps) {
        this.steps = steps;
    }

    public String[] getSteps() {
        return steps;
    }

    /**
     * Whether the steps of the index are only a part of the steps of the wizard.
     */
    public boolean isPartiallyDefined() {
        return partiallyDefined;
    }

    public boolean isNumbered() {
        return numbered;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public Anchor getBackgroundImageAnchor() {
        return backgroundImageAnchor;
    }
}
