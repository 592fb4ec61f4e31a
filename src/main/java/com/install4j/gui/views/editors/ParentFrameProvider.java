/*
 * Gives access to the project frame that owns a component.
 */
package com.install4j.gui.views.editors;

import com.install4j.gui.ProjectFrame;

public interface ParentFrameProvider {
    public ProjectFrame getParentFrame();
}
