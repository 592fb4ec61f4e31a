/*
 * Gives the static input-handler actions in EditorActionSet a way to reach an editor's
 * EditorActionSet through its actions object.
 */
package com.install4j.gui.views.installer.variables;

public interface EditorMenuProvider {
    EditorActionSet getEditorActions();
}
