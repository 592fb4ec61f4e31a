/*
 * A list dialog that searches a ClassSource for classes accepted by a ClassFilter and gives back
 * the entry the user accepts. selectClass resets the state, then takes one of two paths. It either
 * searches at once on the calling thread, or, when hidden is set, shows the dialog first and runs
 * the search in a ProgressDialog on the first show or activation event. performSearch drops
 * entries whose toString repeats an earlier one and updates the list on the event dispatch thread.
 * onAccept records the selection that selectClass and getSelection return after their
 * setVisible(true) call.
 */
package com.welneria.internal.classpath;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.FilterableListPanel;
import com.welneria.internal.gui.ProgressDialog;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;

public class ClassPath extends FilterableListPanel<ClassEntry> {
	private ClassSource classPath;
	private ClassFilter finder;
	private CancelFlag cancelFlag;

	/**
	 * Set by selectClass in hidden mode and consumed by the first show or activation event.
	 */
	private boolean pendingShow = false;
	
	private ClassEntry selection;

	public ClassPath(Window owner) {
		super(owner, null, "", SwingMessages.getMessage("found.classes.label"), 500, 450);
	}

	public ClassSource getClassPath() {
		return classPath;
	}

	public ClassEntry selectClass(ClassSource classPath, ClassFilter filter, @Nls String title, 
			@Nls String label, boolean hidden) {
		
		this.classPath = classPath;
		this.finder = filter;
		this.selection = null;
		// cancelFlag is created in initComponents. It is reset here so that a cancel from an
		// earlier search does not stop this one.
		this.cancelFlag.setCanceled(false);

		getListModel().removeAllElements();
		setTitle(title);
		setLabelText(label);

		if (hidden) {
			// wait until the dialog is shown
			pendingShow = true;
			setVisible(true);
		} else {
			// perform initial search
			getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				performSearch();
			} finally {
				getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// A subclass that returns false keeps the dialog hidden, so selectClass then returns
			// null.
			if (autoShowResult())
				setVisible(true);
		}
		return selection;
	}

	public ClassEntry getSelection() {
		// Cleared first so that closing without accepting returns null, not a previous pick.
		selection = null;
		setVisible(true);
		return selection;
	}

	protected boolean autoShowResult() {
		return true;
	}

	@Override
	protected boolean isSelectable() {
		return false;
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		cancelFlag  = new CancelFlag();

		// font
		Font f = new Font("Monospaced", Font.PLAIN, new JTextField().getFont().getSize());
		getList().setFont(f);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		// Both show and activation events call onWindowShown; because pendingShow is cleared
		// there, only the first one starts a search.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				onWindowShown();
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				onWindowShown();
			}
		});
	}

	private void onWindowShown() {
		if (pendingShow) {
			pendingShow = false;
			searchInBackground();
		}
	}

	protected void onRescan() {
		getListModel().removeAllElements();
		searchInBackground();
	}

	private void searchInBackground() {
		// Reset so that a new search started after a cancel can run.
		cancelFlag.setCanceled(false);

		ProgressDialog dlg = new ProgressDialog(BaseFrame.getCurrentWindow(), 
				SwingMessages.getMessage("please.wait.title"), false,
				SwingMessages.getMessage("searching.classes.label"), 
				null, true, null, this::performSearch);
		dlg.setIndeterminate(true);
		dlg.setCancelAction(() -> cancelFlag.setCanceled(true));

		dlg.setVisible(true);
	}

	@Override
	protected void onAccept() {
		selection = getSelectedItem();
		super.onAccept();
	}

	private void performSearch() {
		// listClasses runs on the calling thread, which may be the progress dialog's worker, while
		// the list itself is changed only on the event dispatch thread.
		final ClassEntry[] classes = classPath.listClasses(finder, cancelFlag);
		Runnable r = () -> {
			List<ClassEntry> unique = new ArrayList<ClassEntry>();
			for (ClassEntry c : classes) {
				// Duplicates are found by toString, and the first occurrence wins; each check
				// scans the kept list, so the cost grows with the square of the result count.
				if (!containsClassName(c.toString(), unique))
					unique.add(c);
			}
			setItems(unique);
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else {
			try {
				// invokeAndWait blocks until the list is updated; any exception it throws is
				// ignored.
				SwingUtilities.invokeAndWait(r);
			} catch (Exception ignore) {}
		}	
	}

	private boolean containsClassName(String name, List<ClassEntry> list) {
		for (ClassEntry c : list) {
			if (c.toString().equals(name))
				return true;
		}
		return false;
	}
}
