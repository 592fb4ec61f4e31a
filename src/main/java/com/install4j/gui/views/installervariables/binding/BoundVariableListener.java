/*
 * Callbacks from BoundVariableChooser: a double-click on the selected name, and each list
 * selection change.
 */
package com.install4j.gui.views.installervariables.binding;

public interface BoundVariableListener {
    void onActivate();

    void onSelectionChanged();
}
