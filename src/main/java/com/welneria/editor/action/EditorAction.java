/*
 * Base for actions bound to one CodeEditor, whose accelerator is read live from the editor's
 * shortcut schema instead of from a stored value. Each instance registers a weak schema listener
 * when constructed. Construction first disposes any listeners already queued for collected
 * actions, so the manager does not keep piling up dead entries.
 */
package com.welneria.editor.action;

import com.welneria.internal.gui.ButtonAction;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.lang.ref.ReferenceQueue;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public abstract class EditorAction<E extends CodeEditor> extends ButtonAction {

	public static final String EDITOR_TAG = "editor";

	/**
	 * Shared by all EditorAction instances and polled only in the constructor. Listeners of
	 * collected actions are therefore disposed lazily, when the next action is created.
	 */
	private static ReferenceQueue<EditorAction> referenceQueue = new ReferenceQueue<>();
	private E editor;

	// Unregisters the schema listeners of actions that have been garbage collected.
	private static void purgeReferenceQueue() {
		WeakShortcutSchemaListener weakListener;
		while ((weakListener = (WeakShortcutSchemaListener) referenceQueue.poll()) != null) {
			weakListener.dispose();
		}
	}

	public EditorAction(E editor) {
		this.editor = editor;
		putValue("buttonGroupTag", EDITOR_TAG);
		purgeReferenceQueue();
		ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager2();
		shortcutSchemaManager.addShortcutSchemaListener(new WeakShortcutSchemaListener(this, referenceQueue, shortcutSchemaManager));
	}

	protected abstract String getButtonSize();

	protected E getEditor() {
		return editor;
	}

	/**
	 * Only ACCELERATOR_KEY is computed: the first keystroke of the first keyboard shortcut with
	 * any keystrokes, under getButtonSize(), wins. For example, a mouse shortcut followed by a
	 * keyboard shortcut [ctrl Z] yields ctrl Z. If none is found, the stored value is returned.
	 */
	@Override
	public Object getValue(String key) {
		if (key.equals(ACCELERATOR_KEY)) {
			ShortcutSchemaManager shortcutSchemaManager = getShortcutSchemaManager2();
			Shortcut[] shortcutArray = shortcutSchemaManager.getActiveShortcutSchema().getShortcuts(getButtonSize());
			if (shortcutArray.length > 0) {
				for (Shortcut shortcut : shortcutArray) {
					if (shortcut instanceof KeyboardShortcut) {
						KeyStroke[] keyStrokes = ((KeyboardShortcut) shortcut).getKeyStrokes();
						if (keyStrokes.length > 0) {
							return keyStrokes[0];
						}
					}
				}
			}
		}
		return super.getValue(key);
	}

	/**
	 * Casts the editor's input handler to DefaultInputHandler, so any other handler type throws
	 * ClassCastException here.
	 */
	protected ShortcutSchemaManager getShortcutSchemaManager2() {
		return ((DefaultInputHandler) editor.getInputHandler()).getShortcutSchemaManager();
	}

	/**
	 * Null for both values still fires the event, so listeners re-read ACCELERATOR_KEY and pick up
	 * the current schema binding.
	 */
	public void refreshAcceleratorKey() {
		firePropertyChange(ACCELERATOR_KEY, null, null);
	}

	/**
	 * Empty hooks; RectangularSelectionAction overrides updateCheckState to mirror the editor's
	 * mode.
	 */
	public void updateCheckState(JCheckBoxMenuItem checkBoxMenuItem) {
	}

	public void onEditorChanged() {
	}
}
