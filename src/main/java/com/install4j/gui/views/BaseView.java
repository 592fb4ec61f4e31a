/*
 * Base for expandable views. Its constructor runs afterLayout immediately after ViewPanel stores
 * the frame.
 */
package com.install4j.gui.views;

import com.install4j.gui.ProjectFrame;

public abstract class BaseView extends ViewPanel {

    public BaseView(ProjectFrame frame) {
        super(frame);
        afterLayout();
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
