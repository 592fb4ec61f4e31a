package com.welneria.internal.gui;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * A modal dialog with content above an OK and a Cancel button.<p>
 * Subclasses call {@link #init()} at the end of their constructor. It calls, in this order,
 * {@link #onAdd()} to create the components, {@link #getAddActionName()} for the content,
 * {@link #layoutComponents2()} after the dialog has been assembled and {@link #addListeners()}.
 * Entries from {@link #addToolBarEntries(ToolBarBuilder)} make a tool bar above the content, entries
 * from {@link #addMenuEntries(MenuBuilder)}, collected after {@link #addListeners()}, a menu bar.
 * A {@link #getStatusMessage() status message} is shown above the content, a
 * {@link #getDialogHeader() header} above the whole dialog.
 * After the dialog has been closed, {@link #copyItems()} tells whether it was cancelled.
 */
public abstract class OptionDialog extends BaseDialog implements ActionListener {

	/**
	 * How the button bar is drawn.
	 */
	public enum ButtonStyle {
		/**
		 * Below a separator that spans the dialog.
		 */
		FULL,
		/**
		 * In a strip without a separator, like a tool bar.
		 */
		TOOL_BAR
	}

	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	private JToolBar toolBar;
	private boolean cancelled = true;

	public OptionDialog(Window owner) {
		super(owner);
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Builds the dialog; subclasses call it once at the end of their constructor.
	 */
	protected void init() {
		onAdd();
		String title = getDialogTitle();
		if (title != null) {
			setTitle(title);
		}
		okButton = new JButton(SwingMessages.getMessage("ok.action"));
		cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JComponent content = getAddActionName();
		String statusMessage = getStatusMessage();
		if (statusMessage != null) {
			HtmlLabel hintLabel = new HtmlLabel(statusMessage);
			// Sized to the content's width, so the hint wraps there instead of widening the dialog.
			hintLabel.setSize(content.getPreferredSize().width, Short.MAX_VALUE);
			JPanel hintPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
			hintPanel.add(hintLabel, "growx, w 0:0");
			hintPanel.add(content, "grow");
			content = hintPanel;
		}
		panel.add(content, BorderLayout.CENTER);
		panel.add(createButtonBar(), BorderLayout.SOUTH);
		String header = getDialogHeader();
		setContent(header == null ? panel : addHeader(header, panel));
		ToolBarBuilder toolBarBuilder = new ToolBarBuilder(false);
		addToolBarEntries(toolBarBuilder);
		if (toolBarBuilder.hasChanged()) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBarBuilder.populateToolBar(toolBar);
			getContentPane().add(toolBar, BorderLayout.NORTH);
		}
		getRootPane().setDefaultButton(okButton);

		layoutComponents2();
		addListeners();
		MenuBuilder menuBuilder = new MenuBuilder();
		addMenuEntries(menuBuilder);
		if (menuBuilder.hasChanged()) {
			JMenuBar menuBar = new JMenuBar();
			for (JMenuItem item : menuBuilder.getMenuItems()) {
				menuBar.add(item);
			}
			setJMenuBar(menuBar);
		}
		setBounds(computeBounds());
	}

	private JPanel addHeader(@Nls String header, JPanel panel) {
		JPanel headerPanel = new JPanel(new MigLayout(isCompact() ? "insets 0, fill" : "insets dialog, fill", "[][grow, fill]"));
		headerPanel.setBackground(selectFirst());
		if (!header.isEmpty()) {
			headerPanel.add(UiStyles.makeBold(new JLabel(header)));
		}
		JPanel sidePanel = createSidePanel();
		if (sidePanel != null) {
			sidePanel.setOpaque(false);
			headerPanel.add(sidePanel, "cell 1 0");
		}
		JPanel headerAndContent = new JPanel(new MigLayout("insets 0, wrap, fill", "[grow, fill]", "[][][grow, fill]"));
		headerAndContent.add(headerPanel);
		if (removeSelectedItems()) {
			headerAndContent.add(new JSeparator());
		}
		headerAndContent.add(panel, "cell 0 2");
		return headerAndContent;
	}

	/**
	 * The text of a header above the content, or null for a dialog without a header. The header
	 * shows the text on the left and the {@link #createSidePanel() side panel} on the right, on the
	 * {@link #selectFirst() header colour}.
	 */
	@Nls
	protected String getDialogHeader() {
		return null;
	}

	/**
	 * The panel on the right of the header, for example with an image, or null for none.
	 */
	protected JPanel createSidePanel() {
		return null;
	}

	/**
	 * The background colour of the header; by default the background of the dialog.
	 */
	protected Color selectFirst() {
		return moveUp();
	}

	/**
	 * Whether the header has no insets, so that the side panel reaches the edges of the dialog.
	 */
	protected boolean isCompact() {
		return false;
	}

	/**
	 * Whether a separator divides the header from the content.
	 */
	protected boolean removeSelectedItems() {
		return true;
	}

	private JComponent createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
		if (initialize() == ButtonStyle.FULL) {
			buttonBar.add(new JSeparator(), "growx, gaptop para");
		} else {
			buttonBar.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		}
		buttonBar.add(okButton, "split, right, tag ok, sgx buttons");
		buttonBar.add(cancelButton, "tag cancel, sgx buttons");
		JButton help = selectLast();
		if (help != null && !Boolean.TRUE.equals(help.getClientProperty("hideHelpButton"))) {
			buttonBar.add(help, "tag help");
		}
		addExtraButtons(buttonBar);
		return buttonBar;
	}

	/**
	 * Adds components to the button bar after the OK and the cancel button, in the same cell; a
	 * component with the constraint "tag left" stands on the left. Overriding methods call super.
	 */
	protected void addExtraButtons(JPanel panel) {
	}

	/**
	 * Adds the buttons of the tool bar above the content; without any, the dialog has no tool bar.
	 */
	protected void addToolBarEntries(ToolBarBuilder toolBarBuilder) {
	}

	/**
	 * Adds the menus of the menu bar; without any, the dialog has no menu bar.
	 */
	protected void addMenuEntries(MenuBuilder menuBuilder) {
	}

	/**
	 * The tool bar above the content, or null if {@link #addToolBarEntries(ToolBarBuilder)} added
	 * nothing.
	 */
	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Creates the components; runs first in {@link #init()}.
	 */
	protected void onAdd() {
	}

	/**
	 * The content of the dialog above the buttons.
	 */
	protected abstract JComponent getAddActionName();

	/**
	 * Runs after the dialog has been assembled, so the buttons exist.
	 */
	protected void layoutComponents2() {
	}

	/**
	 * Connects the buttons, the escape key and the window's close button; overriding methods call
	 * super.
	 */
	protected void addListeners() {
		okButton.addActionListener(e -> initDialog());
		cancelButton.addActionListener(e -> cancel());
		getRootPane().registerKeyboardAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			private boolean activated;

			@Override
			public void windowActivated(WindowEvent e) {
				if (!activated) {
					activated = true;
					onFirstActivate();
				}
			}

			@Override
			public void windowClosing(WindowEvent e) {
				onWindowClosing();
			}
		});
	}

	/**
	 * Runs when the dialog is activated for the first time, for example to move the focus.
	 */
	protected void onFirstActivate() {
	}

	/**
	 * Confirms or cancels the dialog for events of the OK or the cancel button. Subclasses that
	 * listen to components of their own pass the other events on to this method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			initDialog();
		} else if (e.getSource() == cancelButton) {
			cancel();
		}
	}

	/**
	 * Runs when the user closes the window; by default the dialog is cancelled.
	 */
	protected void onWindowClosing() {
		cancel();
	}

	/**
	 * A hint in HTML that is shown above the content, or null for none.
	 */
	@Nls
	protected String getStatusMessage() {
		return null;
	}

	/**
	 * The key of the help topic for this dialog, or null if it has none.
	 */
	protected String getHelpKey() {
		return null;
	}

	/**
	 * The help button that opens the topic of {@link #getHelpKey()}, or null if the dialog has no
	 * help topic. It stands in the button bar unless its client property "hideHelpButton" is true.
	 */
	protected JButton selectLast() {
		if (helpButton == null && getHelpKey() != null) {
			helpButton = Application2.getInstance().getHelpSupport().createHelpButton(getHelpKey());
		}
		return helpButton;
	}

	/**
	 * The title that {@link #init()} sets; by default the current title.
	 */
	@Nls
	protected String getDialogTitle() {
		return getTitle();
	}

	protected ButtonStyle initialize() {
		return ButtonStyle.FULL;
	}

	/**
	 * Closes the dialog as confirmed; overriding methods may refuse by not calling super.
	 */
	protected void initDialog() {
		cancelled = false;
		setVisible(false);
	}

	/**
	 * Closes the dialog as cancelled; overriding methods may refuse by not calling super.
	 */
	protected void cancel() {
		cancelled = true;
		setVisible(false);
	}

	/**
	 * Whether the dialog was closed in another way than with {@link #initDialog()}.
	 */
	public boolean copyItems() {
		return cancelled;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			cancelled = true;
		}
		super.setVisible(visible);
	}

	/**
	 * The OK button.
	 */
	public JButton getSelectedItems() {
		return okButton;
	}

	/**
	 * The cancel button.
	 */
	public JButton findSelectedItem() {
		return cancelButton;
	}
}
