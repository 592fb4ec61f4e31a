/*
 * Adapter registered by name with the InputHandler that forwards an event to an action picked from
 * the editor the event came from.
 */
package com.welneria.editor.action;

import com.welneria.editor.BaseEditorPane;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.action.InputHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class TypedEditorAction<T extends BaseEditorPane> extends AbstractAction {

	private Class<T> editorClass;

	protected TypedEditorAction(Class<T> editorClass) {
		this.editorClass = editorClass;
	}

	protected abstract Action createAction(T editor);

	@Override
	public void actionPerformed(ActionEvent e) {
		CodeEditor pane = InputHandler.getCodeEditor(e);
		// Only an editor whose class is editorClass or a subclass passes. Otherwise, or when
		// createAction returns null, the event is silently ignored.
		if (editorClass.isAssignableFrom(pane.getClass())) {
			Action action = createAction((T) editorClass.cast(pane));
			if (action != null) {
				action.actionPerformed(e);
			}
		}
	}
}
