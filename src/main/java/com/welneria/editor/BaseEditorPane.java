/*
 * An abstract code-editor pane whose subclasses supply an action set and must call initEditor
 * after construction. initEditor creates the actions, configures tabs, scrolling, folding and
 * undo, then builds a right-click context menu from those actions. Pressed keys are first offered
 * to registered KeyEventHandlers in registration order, and only unconsumed events reach the base
 * editor. A right-click moves the caret under the pointer before the popup opens, and the
 * undo/redo actions are re-enabled from the undo manager after each setText.
 */
package com.welneria.editor;

import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.codeeditor.config.ShortcutConfig;
import com.welneria.editor.action.EditorUndoManager;
import com.welneria.internal.Application2;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.jidesoft.editor.caret.CaretPosition;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.LinkedHashSet;

import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;

/**
 * A is the concrete action-set type; createActions builds it and getActions hands it to dialogs
 * and menus.
 */
public abstract class BaseEditorPane<A extends EditorActions> extends TokenWidthCodeEditor {

	public static final int TAB_SIZE = 4;

	private Window ownerWindow;
	private KeyMapDialog keyMapDialog;
	private EditorUndoManager undoManager;
	private A actions;
	private JPopupMenu contextMenu;
	/**
	 * A LinkedHashSet keeps registration order, so an earlier handler can consume a key before
	 * later ones see it, and registering the same handler twice has no effect.
	 */
	private LinkedHashSet<KeyEventHandler> keyHandlers;
	private ConfigProvider controller;
	private String schemaName;

	protected BaseEditorPane(Window ownerWindow,
							 ConfigProvider controller, String schemaName) {
		super();
		this.ownerWindow = ownerWindow;
		this.controller = controller;
		this.schemaName = schemaName;
		keyHandlers = new LinkedHashSet<>();
		// This runs in the constructor, so the shortcut configuration exists before initEditor
		// creates any actions.
		ShortcutConfig.initialize(controller);
		setName("textEditor");
	}

	protected abstract A createActions();

	/**
	 * Must run once, after construction and before setText: setText calls updateUndoRedoState,
	 * which dereferences actions and undoManager, and both are null until this runs. The order
	 * also matters because createContextMenu reads actions.
	 */
	protected void initEditor() {
		actions = createActions();
		configureEditor();
		createContextMenu();
	}

	public ConfigProvider getController() {
		return controller;
	}

	public A getActions() {
		return actions;
	}

	@Override
	public void setText(String t) {
		super.setText(t);
		updateUndoRedoState();
	}

	public void addKeyHandler(KeyEventHandler h) {
		keyHandlers.add(h);
	}

	public Window getOwnerWindow() {
		return ownerWindow;
	}

	protected void onInitialized() {}

	protected void configureEditor() {
		setFocusable(true);
		setTabSize(TAB_SIZE);
		setVirtualSpaceAllowed(false);
		getFoldingModel().setEnabled(false);
		setHorizontalScrollBarPolicy(0);
		setVerticalScrollBarPolicy(0);
		// Installed on the document so that edits are recorded; updateUndoRedoState reads canUndo
		// and canRedo from it.
		undoManager = new EditorUndoManager(this);
		getDocument().setUndoManager(undoManager);
		// Both press and release go to handleMouse because Swing reports the popup trigger on
		// press on some platforms and on release on others.
		getPainter().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handleMouse(e);
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				handleMouse(e);
			}
		});
		getPainter().addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (isRightClick(e)) {
					getSelectionModel().clearSelection();
				}
			}
			@Override
			public void mouseMoved(MouseEvent e) {}
		});
	}

	public int getDefaultLineBreakStyle() {
		return 1;
	}

	/**
	 * Only KEY_PRESSED events go to the handlers. The first handler that returns true ends
	 * processing, so the base editor never sees that key. A BadLocationException is printed and
	 * the event then falls through to normal processing.
	 */
	@Override
	public void processKeyEvent (KeyEvent e) {
		try {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				for (KeyEventHandler handler : keyHandlers) {
					if (handler.handleKeyEvent(e)) {
						return;
					}
				}
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		super.processKeyEvent(e);
	}

	private boolean isRightClick (MouseEvent e) {
		return e.getButton() == MouseEvent.BUTTON3;
	}

	private void handleMouse (MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (isRightClick(e)) {
			// The pixel point becomes a line and column, then is mapped from view to model and
			// then to a document offset, so the caret lands under the pointer before the menu
			// opens.
			int line = yToLine(y);
			int offset = xToColumn(line, x);
			setCaretPosition(modelPositionToOffset(viewToModelPosition(new CaretPosition(line, offset))));
		}

		if (e.isPopupTrigger())
			contextMenu.show(getPainter(), x, y);
	}

	private void createContextMenu() {
		final MenuBuilder menuBuilder = new MenuBuilder();
		actions.addEditActions(menuBuilder);
		contextMenu = new ContextMenu();
		menuBuilder.populatePopupMenu(contextMenu);
		// Refreshes the state of every action in the menu each time the menu is about to show.
		contextMenu.addPopupMenuListener(new MenuStateUpdater());
	}

	public void showKeyMapDialog() {
		// The dialog is created on the first call and reused afterwards.
		if (keyMapDialog == null) {
			keyMapDialog = new KeyMapDialog(ownerWindow);
		}
		keyMapDialog.setVisible(true);
	}

	public void updateUndoRedoState() {
		actions.getUndoAction().setEnabled(undoManager.canUndo());
		actions.getRedoAction().setEnabled(undoManager.canRedo());
	}

	public void saveKeyMap () {
		// Opens the application help at the topic named by schemaName; nothing is written here.
		Application2.getInstance().getHelpSupport().showTopic(schemaName);
	}

	public void onHidden () {}

	public String getCurrentLine () {
		// Converts the caret offset to a model position and returns the text of that line.
		return getLineText(offsetToModelPosition(getCaretPosition()).line);
	}
}
