/*
 * Keeps a hint label over the west edge of a wrapped text field, visible only while the field's
 * text is empty, and a property listener moves the document listener when the field's document is
 * replaced.
 */
package com.welneria.internal.gui;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.jetbrains.annotations.Nls;

/**
 * Wraps a text field and shows a hint over it, in the disabled text colour, while the field is
 * empty.
 */
public class HintTextField extends DefaultOverlayable {

	private final JTextField textField;
	private final JLabel hintLabel;
	/**
	 * One shared listener instance lets the property listener remove it from a replaced document
	 * by identity.
	 */
	private final DocumentListener documentListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			updateHint();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateHint();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			// Attribute changes leave the text as it is, so recomputing here only repeats the same
			// result.
			updateHint();
		}
	};

	public HintTextField(@Nls String hintText, JTextField textField) {
		super(textField);
		this.textField = textField;
		hintLabel = new JLabel(hintText);
		hintLabel.setFont(textField.getFont());
		hintLabel.setForeground(UIManager.getColor("Label.disabledForeground"));
		Insets insets = textField.getInsets();
		// The left padding equals the field's left inset, read once here, so the hint starts where
		// typed text would.
		hintLabel.setBorder(BorderFactory.createEmptyBorder(0, insets.left, 0, 0));
		addOverlayComponent(hintLabel, SwingConstants.WEST);
		textField.getDocument().addDocumentListener(documentListener);
		// A new document of the field gets the listener, and the hint follows its text.
		textField.addPropertyChangeListener("document", e -> {
			if (e.getOldValue() instanceof Document) {
				((Document)e.getOldValue()).removeDocumentListener(documentListener);
			}
			textField.getDocument().addDocumentListener(documentListener);
			updateHint();
		});
		// Sets the first visibility, for a field that is handed in with text already in it.
		updateHint();
	}

	private void updateHint() {
		// Only an empty string shows the hint; text of two spaces hides it.
		hintLabel.setVisible(textField.getText().isEmpty());
	}
}
