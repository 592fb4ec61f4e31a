/*
 * Key hook for BaseEditorPane; returning true consumes the event.
 */
package com.welneria.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

public interface KeyEventHandler {

	boolean handleKeyEvent(KeyEvent e) throws BadLocationException;
}
