package com.welneria.internal.gui;

import com.jidesoft.grid.QuickFilterField;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A modal dialog in which the user chooses items from a list, optionally narrowed by a filter
 * field above it. The list and the filter field come from the subclass, which creates them in
 * {@link #initComponents()}.
 */
public abstract class FilterableListBase<E> extends BaseDialog implements ActionListener {

	private final String title;
	private final String explain;
	private final int width;
	private final int height;
	private JLabel headerLabel;
	private JPanel contentPanel;
	private JButton okButton;
	private JButton cancelButton;
	private boolean cancelled = true;

	/**
	 * @param width the width of the dialog, or its minimum width when negative
	 * @param height the height of the dialog, or its minimum height when negative
	 */
	protected FilterableListBase(Window parent, List<E> items, @Nls String title, @Nls String explain, int width, int height) {
		super(parent);
		this.title = title;
		this.explain = explain;
		this.width = width;
		this.height = height;
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		initComponents();
		layoutDialog();
		initListeners();
		if (items != null) {
			setItems(items);
		}
		setBounds(computeBounds());
	}

	protected abstract JComponent getListComponent();

	protected abstract QuickFilterField getFilterFieldComponent();

	protected abstract ListSelectionModel getSelectionModel();

	public abstract E getSelectedItem();

	public abstract List<E> getSelectedItems();

	/**
	 * Whether there is a selection that the OK button confirms.
	 */
	protected abstract boolean hasSelection();

	/**
	 * The hint that tells the user that typing starts a search.
	 */
	@Nls @NotNull
	protected abstract String getStartSearchLabel();

	/**
	 * Creates the components; subclasses create the list here and call super.
	 */
	protected void initComponents() {
		headerLabel = new JLabel(explain);
		headerLabel.setVisible(explain != null);
		okButton = new JButton(SwingMessages.getMessage("ok.action"));
		cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));
	}

	private void layoutDialog() {
		setTitle(title);
		JPanel panel = new JPanel(new MigLayout("insets dialog, wrap", "[grow, fill]", "[][][grow, fill][]"));
		panel.add(headerLabel);
		QuickFilterField filterField = getFilterFieldComponent();
		if (filterField != null) {
			panel.add(filterField);
		} else {
			JLabel searchHint = new JLabel(getStartSearchLabel());
			searchHint.setEnabled(false);
			panel.add(searchHint);
		}
		panel.add(new ThemedScrollPane(getListComponent()), "pushy");
		JPanel controls = new JPanel(new MigLayout("insets 0"));
		addControls(controls);
		if (controls.getComponentCount() > 0) {
			panel.add(controls);
		}
		JComponent buttonRowComponent = getContentComponent();
		if (buttonRowComponent != null) {
			panel.add(buttonRowComponent, "split, tag left");
			panel.add(okButton, "tag ok, sgx buttons");
		} else {
			panel.add(okButton, "split, right, tag ok, sgx buttons");
		}
		panel.add(cancelButton, "tag cancel, sgx buttons");
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(panel, BorderLayout.CENTER);
		setContent(contentPanel);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Adds controls that are shown in a row below the list; none by default.
	 */
	protected void addControls(JPanel controls) {
	}

	/**
	 * A component shown at the left of the OK and Cancel buttons, or null for none.
	 */
	protected JComponent getContentComponent() {
		return null;
	}

	/**
	 * Connects the buttons, the escape key, double clicks in the list and the selection; overriding
	 * methods call super.
	 */
	protected void initListeners() {
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().registerKeyboardAction(e -> close(true), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(true);
			}
		});
		getListComponent().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && hasSelection()) {
					close(false);
				}
			}
		});
		getSelectionModel().addListSelectionListener(e -> okButton.setEnabled(canAccept()));
		okButton.setEnabled(canAccept());
	}

	/**
	 * Confirms or cancels the dialog for events of the OK or the cancel button. Subclasses that
	 * listen to components of their own pass the other events on to this method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			close(false);
		} else if (e.getSource() == cancelButton) {
			close(true);
		}
	}

	private void close(boolean cancel) {
		if (cancel) {
			cancelled = true;
			setVisible(false);
		} else if (canAccept()) {
			onAccept();
		}
	}

	private boolean canAccept() {
		return hasSelection() || !isSelectable();
	}

	/**
	 * Runs when the user confirms the dialog; closes it as confirmed. Overriding methods take the
	 * selection and call super.
	 */
	protected void onAccept() {
		cancelled = false;
		setVisible(false);
	}

	/**
	 * Whether the user must select an item to confirm the dialog; when false, the OK button is
	 * enabled without a selection.
	 */
	protected boolean isSelectable() {
		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			cancelled = true;
		}
		super.setVisible(visible);
	}

	/**
	 * Whether the dialog was closed without confirming a selection.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Replaces the items; subclasses fill their list model and call super.
	 */
	public void setItems(List<E> items) {
		okButton.setEnabled(canAccept());
	}

	/**
	 * Replaces the explanation above the list; null hides it.
	 */
	public void setLabelText(@Nls String text) {
		headerLabel.setText(text);
		headerLabel.setVisible(text != null);
	}

	/**
	 * The panel that holds the content of the dialog.
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * The label with the explanation above the list.
	 */
	public JComponent getHeaderComponent() {
		return headerLabel;
	}

	/**
	 * One of the selection modes of {@link ListSelectionModel}; single selection by default.
	 */
	protected int getSelectionMode() {
		return ListSelectionModel.SINGLE_SELECTION;
	}

	/**
	 * Whether a filter field narrows the list.
	 */
	protected boolean isFilterActive() {
		return true;
	}

	@Override
	protected int getAddDescription() {
		return width;
	}

	@Override
	protected int getBaseHeight() {
		return height;
	}
}
