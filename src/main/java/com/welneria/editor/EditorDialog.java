/*
 * A dialog that hosts a BaseEditorPane built by a subclass, together with a toolbar, menus and an
 * optional message label above the editor. onAdd creates the editor and the label, and the
 * toolbar, menu and content hooks then read them, so onAdd has to run before those hooks.
 * setEditedText records the loaded text, and cancel compares against it before it discards edits.
 * The keys that confirm, cancel and move focus are bound both on the content pane and through
 * EditorKeyHandler inside the editor.
 */
package com.welneria.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.internal.Application2;
import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.jidesoft.editor.highlight.Highlighter;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class EditorDialog extends OptionDialog {

	/**
	 * An order value ten past ToolBarBuilder.middleOrder, used to keep the find and replace
	 * buttons apart from the edit buttons placed at middleOrder.
	 */
	protected static final Integer rowGap = ToolBarBuilder.middleOrder + 10;
	protected static final Dimension DEFAULT_SIZE = new Dimension(800, 400);

	private static final int TAB_SIZE = 4;

	private BaseEditorPane editor;
	private String savedText;
	private JLabel messageLabel;
	private MenuStateUpdater popupListener;
	private boolean editable = true;

	protected EditorDialog(Window parent) {
		super(parent);
	}

	@Override
	protected void layoutComponents2() {
		super.layoutComponents2();
		// The tooltips show the shortcuts that EditorKeyHandler acts on: shortcut mask plus Enter
		// for getSelectedItems, and the updateEnabled stroke for findSelectedItem.
		getSelectedItems().setToolTipText(KeyBindings.getKeyStrokeText(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, ShortcutMenu.shortcutMask)));
		findSelectedItem().setToolTipText(KeyBindings.getKeyStrokeText(updateEnabled()));
	}

	/**
	 * The key stroke that cancels the dialog while the editor has the focus.
	 */
	protected KeyStroke updateEnabled() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	}

	protected abstract BaseEditorPane createEditor();

	protected abstract ConfigProvider createController();

	public String getEditedText () {
		final String text = editor.getText();
		// Text that is only whitespace is returned as "", for example "  \n" gives "", so an
		// editor that was left blank compares cleanly in cancel.
		if (text.trim().length() == 0) return "";
		return text;
	}
	public void setEditedText (String v) {
		// Kept as the baseline for cancel's unsaved-change check; the caret is then put back at
		// the start of the text.
		savedText = v;
		editor.setText(v);
		editor.setCaretPosition(0);
	}

	public void resetEditor() {
		getEditor().onHidden();
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
		// A null message hides the label, and the hidemode set in getAddActionName frees its row.
		messageLabel.setVisible(message != null);
	}

	@Override
	protected String getDialogTitle () {
		return EditorMessages.message("edit.title");
	}

	@Override
	protected void onAdd () {
		super.onAdd();

		messageLabel = new JLabel();
		messageLabel.setAlignmentY(1);
		messageLabel.setVisible(false);

		// The editor and the message label must exist before addToolBarEntries, addMenuEntries and
		// getAddActionName run, because those methods dereference them.
		editor = createEditor();
		editor.setTabSize(TAB_SIZE);
		editor.addKeyHandler(new EditorKeyHandler());
		editor.setPreferredSize(getEditorSize());

		// selectLast may return null, so the client property is set only when the button exists.
		JButton selectLast = selectLast();
		if (selectLast != null) {
			selectLast.putClientProperty("hideHelpButton", Boolean.TRUE);
		}
	}

	@Override
	protected void addToolBarEntries(ToolBarBuilder toolBarBuilder) {
		final EditorActions actions = editor.getActions();
		toolBarBuilder.addPlainButton(actions.getUndoAction(), ToolBarBuilder.middleOrder);
		toolBarBuilder.addPlainButton(actions.getRedoAction(), ToolBarBuilder.middleOrder);
		toolBarBuilder.appendSpacer(ToolBarBuilder.middleOrder);
		toolBarBuilder.addPlainButton(actions.getCopyAction(), ToolBarBuilder.middleOrder);
		toolBarBuilder.addPlainButton(actions.getCutAction(), ToolBarBuilder.middleOrder);
		toolBarBuilder.addPlainButton(actions.getPasteAction(), ToolBarBuilder.middleOrder);
		toolBarBuilder.appendSpacer(rowGap);
		toolBarBuilder.addPlainButton(actions.getFindAction(), rowGap);
		toolBarBuilder.addPlainButton(actions.getReplaceAction(), rowGap);
		// The help button is added only when getHelpKey is non-null; addMenuEntries applies the
		// same test to the Help menu.
		if (getHelpKey() != null) {
			toolBarBuilder.appendSpacer(ToolBarBuilder.lateOrder);
			toolBarBuilder.addPlainButton(actions.getHelpAction(), ToolBarBuilder.lateOrder);
		}
	}

	protected Dimension getEditorSize() {
		return DEFAULT_SIZE;
	}

	public BaseEditorPane getEditor() {
		return editor;
	}

	@Override
	protected void addListeners() {
		super.addListeners();

		// Alt+O confirms and Alt+C cancels whenever focus is anywhere inside the content pane;
		// EditorKeyHandler repeats these keys inside the editor's own key processing.
		KeyBindings.registerAction(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				getSelectedItems(), (JComponent) getContentPane(), e -> initDialog(), KeyEvent.VK_O, KeyEvent.ALT_DOWN_MASK);
		KeyBindings.registerAction(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				findSelectedItem(), (JComponent) getContentPane(), e -> cancel(), KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK);

		// One listener is shared by every menu that createMenu builds. createMenu attaches
		// whatever this field holds, so menus are refreshed on opening only if they are built
		// after this runs.
		popupListener = new MenuStateUpdater();
		new EditorAdapter(createController()).install(getToolBar());
	}

	protected JComponent getEditorComponent() {
		return editor;
	}

	@Override
	protected boolean isActionEnabled() {
		return true;
	}

	@Override
	protected void addMenuEntries(MenuBuilder menuBuilder) {
		final MenuBuilder settings = new MenuBuilder();
		final EditorActions actions = editor.getActions();
		actions.addToolsMenu(settings);
		menuBuilder.appendItem(createMenu(EditorMessages.message("settings.menu"), 'S', settings), MenuBuilder.PRIORITY_TOP);

		final MenuBuilder edit = new MenuBuilder();
		actions.addMenuActions(edit);
		menuBuilder.appendItem(createMenu(EditorMessages.message("edit.menu"), 'E', edit), MenuBuilder.PRIORITY_TOP);

		final MenuBuilder search = new MenuBuilder();
		actions.addSearchActions(search);
		menuBuilder.appendItem(createMenu(EditorMessages.message("search.menu"), 'S', search), MenuBuilder.PRIORITY_MIDDLE);

		if (getHelpKey() != null) {
			final MenuBuilder help = new MenuBuilder();
			actions.addHelpActions(help);
			menuBuilder.appendItem(createMenu(EditorMessages.message("help.menu"), 'H', help), MenuBuilder.PRIORITY_BOTTOM);
		}
	}

	@Override
	protected ButtonStyle initialize() {
		return ButtonStyle.TOOL_BAR;
	}

	protected JMenu createMenu(@Nls String name, char mnemonic, MenuBuilder builder) {
		final JMenu menu = new ShortcutMenu(name);
		menu.setMnemonic(mnemonic);
		builder.populateMenu(menu);
		// Opening any of these menus refreshes the enabled and check state of their editor actions
		// through popupListener.
		menu.getPopupMenu().addPopupMenuListener(popupListener);
		return menu;
	}

	@Override
	protected JComponent getAddActionName() {
		// In one wrapping column every component gets its own row. Hidemode 3 lets a hidden
		// message label take no space, and "pushy, grow" gives the editor all the extra height.
		final JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3, wrap", "[grow, fill]"));
		addExtraComponents(panel);
		messageLabel.setBorder(createEditorBorder());
		panel.add(messageLabel);
		panel.add(wrapEditor(editor), "pushy, grow");
		return panel;
	}

	@NotNull
	protected CompoundBorder createEditorBorder () {
		return BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(
						3, 5, 3, 5));
	}

	protected JComponent wrapEditor (BaseEditorPane editor) {
		return editor;
	}

	protected void addExtraComponents(JPanel panel) {}

	@Override
	protected int getAddDescription() {
		return -1;
	}

	@Override
	protected int getBaseHeight() {
		return -1;
	}

	/**
	 * The prompt appears only when all three hold: the text differs from savedText, it is not the
	 * case that a blank text meets a null savedText, and the dialog is editable. For example,
	 * savedText null with the text "   " gives "" and trims to length 0, so the dialog closes
	 * silently. Any answer other than proceed keeps the dialog open.
	 */
	@Override
	protected void cancel() {
		if (!getEditedText().equals(savedText) && (getEditedText().trim().length() != 0 || savedText != null) && editable) {
			if (!Application2.getInstance().askChoice(this, EditorMessages.message("discard.changes.alert"),
					null, ActionChoice.PROCEED, ActionChoice.CANCEL, 3).isProceed()) {
				return;
			}
		}
		super.cancel();
	}

	@Override
	public void setVisible(boolean visible) {
		// Highlights are cleared on hiding so that earlier marks do not show when the dialog is
		// reused.
		if (!visible) {
			clearHighlights(editor.getHighlighter());
			clearHighlights(editor.getFixedHighlighter());
		}
		super.setVisible(visible);
	}

	private void clearHighlights(Highlighter highlighter) {
		if (highlighter != null) {
			highlighter.removeAllHighlights();
		}
	}

	public void setEditable(boolean editable) {
		// A read-only dialog also disables the getSelectedItems button and skips the discard
		// prompt in cancel.
		this.editable = editable;
		getSelectedItems().setEnabled(editable);
	}

	@Override
	protected void onFirstActivate() {
		super.onFirstActivate();
		// Puts keyboard focus in the editor component, which wrapEditor may have wrapped, the
		// first time the dialog activates.
		getEditorComponent().requestFocusInWindow();
	}

	/**
	 * Key handler added to the editor in onAdd; returning true consumes the key and returning
	 * false lets the editor process it normally.
	 */
	private class EditorKeyHandler implements KeyEventHandler {

		@Override
		public boolean handleKeyEvent(KeyEvent e) {
			int code = e.getKeyCode();
			KeyStroke quit = updateEnabled();
			final int mod = e.getModifiersEx();
			// The cancel stroke only requires its own modifiers to be present. With Escape and
			// modifiers 0, (mod & 0) == 0 holds for any mod, so Shift+Escape also cancels. The
			// cases in the switch require an exact modifier match.
			if (code == quit.getKeyCode() && (mod & quit.getModifiers()) == quit.getModifiers()) {
				cancel();
				return true;
			}
			switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					if (mod == ShortcutMenu.shortcutMask) {
						initDialog();
						return true;
					}
					break;
				case KeyEvent.VK_F1:
					if (mod == 0) {
						final JButton js = selectLast();
						if (js != null) {
							js.doClick(0);
							return true;
						}
					}
					break;
				case KeyEvent.VK_C:
					if (mod == KeyEvent.ALT_DOWN_MASK) {
						cancel();
						return true;
					}
					break;
				case KeyEvent.VK_O:
					if (mod == KeyEvent.ALT_DOWN_MASK) {
						initDialog();
						return true;
					}
					break;
				// Ctrl+Tab and Ctrl+Shift+Tab move focus out of the editor, but the method still
				// returns false, so the editor also receives the key.
				case KeyEvent.VK_TAB:
					if (mod == (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) {
						getEditor().transferFocusBackward();
					} else if (mod == KeyEvent.CTRL_DOWN_MASK) {
						getEditor().transferFocus();
					}
					break;
			}
			return false;
		}
	}
}
