/*
 * Reports user edits of a text component to a change sink, or otherwise to the project frame's
 * modified flag. A key pressed while the component is editable starts document listening, which
 * ends at key release or focus loss, so only document changes made during a keystroke count.
 * Delete reports a change at once, and Escape offers to restore the default text, which subclasses
 * supply.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class TextEditListener extends KeyAdapter implements FocusListener, DocumentListener {
    private ProjectFrame owner;
    private ModifiedListener changeSink;
    private boolean listening;

    protected TextEditListener(ProjectFrame owner) {
        this(owner, null);
    }

    protected TextEditListener(ProjectFrame owner, ModifiedListener changeSink) {
        this.owner = owner;
        this.changeSink = changeSink;
    }

    public abstract String getDefaultText();

    @Override
    public void keyTyped(KeyEvent e) {
        if (!isEditable2(e)) {
            return;
        }
        // Returns when any modifier other than Shift is held, so combinations such as Ctrl+S do
        // not count as edits.
        if ((e.getModifiersEx() | KeyEvent.SHIFT_DOWN_MASK) != KeyEvent.SHIFT_DOWN_MASK) {
            return;
        }
        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();
        // Defined characters and Backspace count as edits, but Escape does not.
        if ((Character.isDefined(keyChar) || (keyCode == KeyEvent.VK_BACK_SPACE)) && (keyChar != KeyEvent.VK_ESCAPE)) {
            notifyChanged();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (!isEditable2(e)) {
            return;
        }
        JTextComponent textComponent = getTextComponent(e);
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_DELETE) {
            notifyChanged();
        } else if (keyCode == KeyEvent.VK_ESCAPE) {
            // Escape prompts only when the text differs from the default, and the event is
            // consumed either way.
            if (!getDefaultText().equals(textComponent.getText())) {
                if (InstallerGui.confirmDiscardChanges()) {
                    textComponent.setText(getDefaultText());
                    notifyChanged();
                }
            }
            e.consume();
        } else {
            // The flag keeps the document listener from being added twice when a key repeats.
            if (!listening) {
                startListening(textComponent);
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!isEditable2(e)) {
            return;
        }
        if (listening) {
            stopListening(getTextComponent(e));
        }
    }

    /**
     * Listening to both the document and focus lets focus loss end listening when no key release
     * arrives.
     */
    private void startListening(JTextComponent textComponent) {
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addFocusListener(this);
        listening = true;
    }

    private void stopListening(JTextComponent textComponent) {
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.removeFocusListener(this);
        listening = false;
    }

    private boolean isEditable2(KeyEvent e) {
        return getTextComponent(e).isEditable();
    }

    private JTextComponent getTextComponent(KeyEvent e) {
        return (JTextComponent) e.getSource();
    }

    private void notifyChanged() {
        // A given change sink takes precedence over the frame.
        if (changeSink != null) {
            changeSink.modified();
        } else {
            owner.setModified(true);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        notifyChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        notifyChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        notifyChanged();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Stops listening if focus leaves before the key is released.
        if (listening) {
            stopListening((JTextComponent) e.getComponent());
        }
    }
}
