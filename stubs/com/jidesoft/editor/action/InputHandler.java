// Stand-in for JIDE Code Editor's InputHandler (commercial, not on Maven Central): the commands of code
// editors by name, and the handling of the keys typed into an editor.
package com.jidesoft.editor.action;

import com.jidesoft.editor.CodeEditor;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class InputHandler {
    private static final Map<String, ActionListener> ACTIONS = new ConcurrentHashMap<>();

    /** Registers a command for all code editors. */
    public static void addAction(String name, ActionListener action) {
        ACTIONS.put(name, action);
    }

    public static ActionListener getAction(String name) {
        return ACTIONS.get(name);
    }

    /** The code editor that an event of one of its components came from, or null. */
    public static CodeEditor getCodeEditor(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof CodeEditor) {
            return (CodeEditor)source;
        }
        if (source instanceof Component) {
            return (CodeEditor)SwingUtilities.getAncestorOfClass(CodeEditor.class, (Component)source);
        }
        return null;
    }

    /** Handles a key event of the editor, consuming it when it ran a command. */
    public abstract void processKeyEvent(CodeEditor editor, KeyEvent e);

    /** Runs a command on an editor; false when there is no such command. */
    public boolean executeAction(String name, CodeEditor editor) {
        ActionListener action = getAction(name);
        if (action == null) {
            return false;
        }
        action.actionPerformed(new ActionEvent(editor.getPainter(), ActionEvent.ACTION_PERFORMED, name));
        return true;
    }
}
