/*
 * Creates one set of editor actions for a single BaseEditorPane and places them into menus through
 * a MenuBuilder. The constructor builds every action field against the same editor, and the
 * getters hand out those same instances. The add methods register the actions with a builder in a
 * fixed order, with separators and priority constants. A static block also registers two named
 * actions with the InputHandler. When either is fired, it finds the editor behind the event and
 * forwards to that editor's own key-map or help action.
 */
package com.welneria.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.CopyAction;
import com.welneria.editor.action.CutAction;
import com.welneria.editor.action.DeleteAction;
import com.welneria.editor.action.DeleteLineAction;
import com.welneria.editor.action.DeleteWordEndAction;
import com.welneria.editor.action.DuplicateSelectionAction;
import com.welneria.editor.action.FindAction;
import com.welneria.editor.action.FindNextAction;
import com.welneria.editor.action.FindPreviousAction;
import com.welneria.editor.action.GotoLineAction;
import com.welneria.editor.action.HelpAction;
import com.welneria.editor.action.IndentAction;
import com.welneria.editor.action.JoinLinesAction;
import com.welneria.editor.action.KeyMapAction;
import com.welneria.editor.action.PasteAction;
import com.welneria.editor.action.PasteWithDialogAction;
import com.welneria.editor.action.QuickSearchAction;
import com.welneria.editor.action.RectangularSelectionAction;
import com.welneria.editor.action.RedoAction;
import com.welneria.editor.action.ReplaceAction;
import com.welneria.editor.action.SelectAllAction;
import com.welneria.editor.action.SelectWordAction;
import com.welneria.editor.action.ToggleCaseAction;
import com.welneria.editor.action.TypedEditorAction;
import com.welneria.editor.action.UndoAction;
import com.welneria.editor.action.UnindentAction;
import com.welneria.internal.gui.CheckBoxAction;
import com.welneria.internal.gui.IconSizeMenu;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Abstract with a protected constructor, so an instance exists only as a subclass built for one
 * editor. The static registrations below run once, when the class is first initialized, not once
 * per instance.
 */
public abstract class EditorActions {

	/**
	 * Each action field is assigned once in the constructor, bound to the editor passed there, and
	 * returned as the same instance by its getter. Menus built from one EditorActions therefore
	 * share the same action objects.
	 */
	private UndoAction undoAction;
	private RedoAction redoAction;
	private CopyAction copyAction;
	private CutAction cutAction;
	private PasteAction pasteAction;
	private PasteWithDialogAction selectAllAction;
	private RectangularSelectionAction rectangularSelectionAction;
	private SelectAllAction commentAction;
	private SelectWordAction uncommentAction;
	private DeleteAction deleteAction;
	private DeleteWordEndAction deleteWordEndAction;
	private DeleteLineAction deleteLineAction;
	private JoinLinesAction joinLinesAction;
	private DuplicateSelectionAction duplicateSelectionAction;
	private IndentAction indentAction;
	private UnindentAction unindentAction;
	private ToggleCaseAction transposeAction;

	private FindAction findAction;
	private ReplaceAction replaceAction;
	private FindNextAction findNextAction;
	private FindPreviousAction findPreviousAction;
	private QuickSearchAction findAllAction;
	private GotoLineAction gotoLineAction;

	private KeyMapAction keyMapAction;
	private HelpAction helpAction;
	/**
	 * Built from the editor's controller rather than from the editor itself. addToolsMenu attaches
	 * this single instance to a fresh submenu on every call.
	 */
	private IconSizeMenu iconMenu;

	static {
		// When invoked, TypedEditorAction resolves the editor behind the event and, if it is a
		// BaseEditorPane, runs that editor's KeyMapAction. One static registration therefore
		// serves every editor instance.
		InputHandler.addAction("Key Map", new TypedEditorAction<BaseEditorPane>(BaseEditorPane.class) {
			@Override
			protected Action createAction(BaseEditorPane editor) {
				return editor.getActions().getKeyMapAction();
			}
		});
		// Same pattern for "Help", forwarding to the HelpAction of whichever editor the event came
		// from.
		InputHandler.addAction("Help", new TypedEditorAction<BaseEditorPane>(BaseEditorPane.class) {
			@Override
			protected Action createAction(BaseEditorPane editor) {
				return editor.getActions().getHelpAction();
			}
		});
	}

	/**
	 * Each EditorAction constructor registers a schema listener through the editor's input
	 * handler. The editor must therefore already have a DefaultInputHandler with a shortcut schema
	 * manager before this runs.
	 */
	protected EditorActions(BaseEditorPane editor) {
		undoAction = new UndoAction(editor);
		redoAction = new RedoAction(editor);
		copyAction = new CopyAction(editor);
		cutAction = new CutAction(editor);
		pasteAction = new PasteAction(editor);
		selectAllAction = new PasteWithDialogAction(editor);
		rectangularSelectionAction = new RectangularSelectionAction(editor);
		commentAction = new SelectAllAction(editor);
		uncommentAction = new SelectWordAction(editor);

		deleteAction = new DeleteAction(editor);
		deleteWordEndAction = new DeleteWordEndAction(editor);
		deleteLineAction = new DeleteLineAction(editor);
		joinLinesAction = new JoinLinesAction(editor);
		duplicateSelectionAction = new DuplicateSelectionAction(editor);
		indentAction = new IndentAction(editor);
		unindentAction = new UnindentAction(editor);
		transposeAction = new ToggleCaseAction(editor);
		findAction = new FindAction(editor);
		replaceAction = new ReplaceAction(editor);
		findNextAction = new FindNextAction(editor);
		findPreviousAction = new FindPreviousAction(editor);
		findAllAction = new QuickSearchAction(editor);
		gotoLineAction = new GotoLineAction(editor);
		keyMapAction = new KeyMapAction(editor);
		helpAction = new HelpAction(editor);
		iconMenu = new EditorAdapter(editor.getController());
	}

	/**
	 * This getter and the ones below only return the instances made in the constructor; none of
	 * them creates or replaces an action.
	 */
	public UndoAction getUndoAction() {
		return undoAction;
	}

	public RedoAction getRedoAction() {
		return redoAction;
	}

	public CopyAction getCopyAction() {
		return copyAction;
	}

	public CutAction getCutAction() {
		return cutAction;
	}

	public PasteAction getPasteAction() {
		return pasteAction;
	}

	public PasteWithDialogAction getSelectAllAction() {
		return selectAllAction;
	}

	public RectangularSelectionAction getRectangularSelectionAction() {
		return rectangularSelectionAction;
	}

	public SelectAllAction getCommentAction() {
		return commentAction;
	}

	public SelectWordAction getUncommentAction() {
		return uncommentAction;
	}

	public DeleteAction getDeleteAction() {
		return deleteAction;
	}

	public DeleteWordEndAction getDeleteWordEndAction() {
		return deleteWordEndAction;
	}

	public DeleteLineAction getDeleteLineAction() {
		return deleteLineAction;
	}

	public JoinLinesAction getJoinLinesAction() {
		return joinLinesAction;
	}

	public DuplicateSelectionAction getDuplicateSelectionAction() {
		return duplicateSelectionAction;
	}

	public IndentAction getIndentAction() {
		return indentAction;
	}

	public UnindentAction getUnindentAction() {
		return unindentAction;
	}

	public ToggleCaseAction getTransposeAction() {
		return transposeAction;
	}

	public FindAction getFindAction() {
		return findAction;
	}

	public ReplaceAction getReplaceAction() {
		return replaceAction;
	}

	public FindNextAction getFindNextAction() {
		return findNextAction;
	}

	public FindPreviousAction getFindPreviousAction() {
		return findPreviousAction;
	}

	public QuickSearchAction getFindAllAction() {
		return findAllAction;
	}

	public GotoLineAction getGotoLineAction() {
		return gotoLineAction;
	}

	public KeyMapAction getKeyMapAction() {
		return keyMapAction;
	}

	public HelpAction getHelpAction() {
		return helpAction;
	}

	/**
	 * Adds the key map action at PRIORITY_MIDDLE, then a separator and an icon submenu at
	 * PRIORITY_LOW. A new ShortcutMenu is made on each call, but the one shared iconMenu is
	 * attached to it.
	 */
	public void addToolsMenu(MenuBuilder menuBuilder) {
		menuBuilder.addAction(keyMapAction, MenuBuilder.PRIORITY_MIDDLE);
		// The submenu title comes from the EditorMessages key "tool.bar.icons.menu".
		JMenu menu = new ShortcutMenu(EditorMessages.message("tool.bar.icons.menu"));
		menu.setIcon(UiStyles.blankIcon);
		iconMenu.attachToMenu(menu);
		// The separator is appended before the submenu, so it sits between the key map action and
		// the icon submenu within the low-priority items.
		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_LOW);
		menuBuilder.appendItem(menu, MenuBuilder.PRIORITY_LOW);
	}

	/**
	 * Only the help action is added here, and it alone uses PRIORITY_TOP.
	 */
	public void addHelpActions(MenuBuilder menuBuilder) {
		menuBuilder.addAction(helpAction, MenuBuilder.PRIORITY_TOP);
	}

	/**
	 * A shorter group than addMenuActions, with no undo/redo and no low-priority groups. The
	 * rectangular-selection toggle goes in as the menu entry the action itself creates, not
	 * through addAction.
	 */
	public void addEditActions(MenuBuilder menuBuilder) {
		menuBuilder.addAction(copyAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(cutAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(pasteAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(selectAllAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.appendItem(rectangularSelectionAction.createMenuEntry(), MenuBuilder.PRIORITY_MIDDLE);
	}

	/**
	 * Builds the full editing menu: undo/redo, then clipboard and selection items at
	 * PRIORITY_MIDDLE. Three PRIORITY_LOW groups follow, each preceded by its own separator.
	 */
	public void addMenuActions(MenuBuilder menuBuilder) {
		menuBuilder.addAction(undoAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(redoAction, MenuBuilder.PRIORITY_MIDDLE);

		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(copyAction, MenuBuilder.PRIORITY_MIDDLE);

		menuBuilder.addAction(cutAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(pasteAction, MenuBuilder.PRIORITY_MIDDLE);

		menuBuilder.addAction(selectAllAction, MenuBuilder.PRIORITY_MIDDLE);
		// Here the rectangular-selection action is wrapped in a CheckBoxAction;
		// RectangularSelectionAction overrides updateCheckState to report the editor's current
		// mode.
		menuBuilder.addAction(new CheckBoxAction(rectangularSelectionAction), MenuBuilder.PRIORITY_MIDDLE);

		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(commentAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(uncommentAction, MenuBuilder.PRIORITY_LOW);

		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(deleteAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(deleteWordEndAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(deleteLineAction, MenuBuilder.PRIORITY_LOW);

		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(joinLinesAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(duplicateSelectionAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(indentAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(unindentAction, MenuBuilder.PRIORITY_LOW);
		menuBuilder.addAction(transposeAction, MenuBuilder.PRIORITY_LOW);
	}

	/**
	 * All search items go in at PRIORITY_MIDDLE. The find, replace and next/previous actions come
	 * first, then the QuickSearchAction, then go-to-line, each later part set apart by a
	 * separator.
	 */
	public void addSearchActions(MenuBuilder menuBuilder) {
		menuBuilder.addAction(findAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(replaceAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(findNextAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(findPreviousAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);

		menuBuilder.addAction(findAllAction, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.addAction(gotoLineAction, MenuBuilder.PRIORITY_MIDDLE);
	}
}
