/*
 * Base for non-expandable views that have no icon. The constructor runs afterLayout only when
 * shouldInit returns true, and subclasses may override shouldInit.
 */
package com.install4j.gui.views;

import com.install4j.gui.ProjectFrame;

import javax.swing.Icon;

public abstract class CompactView extends ViewPanel {

    public CompactView(ProjectFrame frame) {
        super(frame);

        if (this.shouldInit()) {
            afterLayout();
        }
    }

    @Override
    public Icon getIcon(boolean fullSize) {
        return null;
    }

    protected boolean shouldInit() {
        return true;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
