/*
 * A ParentFrameProvider that also exposes the Window it is shown in.
 */
package com.install4j.gui.views.installer.editors;

import java.awt.Window;

import com.install4j.gui.views.editors.ParentFrameProvider;

public interface WindowedProjectView extends ParentFrameProvider {
    public Window getWindow();
}
