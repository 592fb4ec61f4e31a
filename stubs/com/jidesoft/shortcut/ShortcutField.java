// Stand-in for JIDE Action Framework's ShortcutField (commercial, not on Maven Central): a field that
// records the key stroke typed into it as a keyboard shortcut.
package com.jidesoft.shortcut;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import java.awt.event.KeyEvent;

public class ShortcutField extends JTextField {
    protected String _hintLabel = "Press a shortcut";
    private KeyboardShortcut shortcut;

    public ShortcutField() {
        setEditable(false);
        setFocusTraversalKeysEnabled(false);
    }

    public KeyboardShortcut getShortcut() {
        return shortcut;
    }

    public void setShortcut(KeyboardShortcut shortcut) {
        KeyboardShortcut old = this.shortcut;
        this.shortcut = shortcut;
        setText(shortcut != null ? shortcut.toPersistentString() : "");
        firePropertyChange("shortcut", old, shortcut);
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            int code = e.getKeyCode();
            boolean modifierOnly = code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
                    || code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH || code == KeyEvent.VK_UNDEFINED;
            if (!modifierOnly) {
                setShortcut(new KeyboardShortcut(KeyStroke.getKeyStroke(code, e.getModifiersEx())));
            }
        }
        e.consume();
    }
}
