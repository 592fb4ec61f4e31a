package com.install4j.gui.views.installer.editors;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.ParentFrameProvider;

/**
 * A view of the project frame; the editors it opens are owned by that frame.
 */
public interface InstallerEditor extends ParentFrameProvider {
    ProjectFrame getFrame();

    @Override
    default ProjectFrame getParentFrame() {
        return getFrame();
    }
}
