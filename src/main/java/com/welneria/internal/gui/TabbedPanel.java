/*
 * Dialog that owns a list of DialogPage objects and acts as their PageHost, showing them as tabs
 * or, when tabbed is false, stacked in one scrolling panel. onAdd builds the chosen container,
 * layoutComponents2 places it in the panel returned by getAddActionName, and addPage registers
 * each page. Showing the dialog prepares every page, clears the dirty flag and selects the default
 * page, while cancel resets all pages first.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.components.FlatTabbedPane;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public abstract class TabbedPanel extends OptionDialog implements PageHost {
	private boolean tabbed = true;
	private JPanel panel;
	private FlatTabbedPane tabs;
	private ScrollablePanel scrollPanel;
	private List<DialogPage> pages = new ArrayList<>();
	private boolean suppressSelect;
	private boolean dirty;
	private Class defaultPage;

	protected TabbedPanel(Window owner) {
		super(owner);
	}

	public void setDefaultPage(Class c) {
		defaultPage = c;
	}

	@Override
	public void showPage(DialogPage page) {
		selectPage(page);
	}

	public boolean isDirty() {
		return dirty;
	}
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isTabbed() {
		return tabbed;
	}

	/**
	 * Only takes effect before onAdd, which reads tabbed to choose between tabs and a scroll
	 * panel.
	 */
	public void confirmDelete(boolean tabbed) {
		this.tabbed = tabbed;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			prepareShow();
		}
		super.setVisible(b);
	}

	protected void setSuppressSelect(boolean sup) {
		suppressSelect = sup;
	}

	public void selectPage(DialogPage page) {
		if (tabs != null) {
			tabs.setSelectedComponent(page.getScrollOrSelf());
		}
	}

	@Override
	public BaseDialog getContext() {
		return this;
	}

	protected JPanel createPanel(@Nls String label) {
		return PanelFactory.createVerticalPanel(label);
	}

	protected JPanel createScrollPanel(@Nls String label) {
		return PanelFactory.createPanel(label);
	}

	public static JPanel createSectionPanel(@Nls String label) {
		return PanelFactory.createHorizontalPanel(label);
	}

	@Override
	protected void onAdd() {
		super.onAdd();

		if (tabbed) {
			tabs = new TabbedPane();
			// On each selection change every other page gets onDeselected and the newly selected
			// one gets onSelected.
			tabs.addChangeListener(e -> {
				DialogPage current = getCurrentPage();
				for (DialogPage p : pages) {
					if (p != current) {
						p.onDeselected();
					}
				}
				current.onSelected();
			});
		} else {
			scrollPanel = new ScrollablePanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
		}

		panel = new JPanel(new BorderLayout());
		panel.setMinimumSize(UiStyles.ZERO_SIZE);
	}

	@Override
	protected void layoutComponents2() {
		super.layoutComponents2();

		if (tabbed) {
			panel.add(tabs, BorderLayout.CENTER);
		} else {
			panel.add(scrollPanel.getScrollOrSelf(), BorderLayout.CENTER);
		}
	}

	@Override
	protected JComponent getAddActionName() {
		return panel;
	}

	public JPanel getLayoutPanel() {
		return scrollPanel;
	}

	protected DialogPage getCurrentPage() {
		// Each tab holds the page's ThemedScrollPane, so the page is its viewport's view; this
		// needs tabbed mode and a selected tab.
		return (DialogPage)((ThemedScrollPane)tabs.getSelectedComponent()).getViewport().getView();
	}

	protected void addPage(@Nls String s, DialogPage page) {
		if (tabs != null) {
			tabs.addTab(s, page.getScrollOrSelf());
		}
		pages.add(page);
	}

	@Override
	protected void initDialog() {
		// When a page is invalid, validatePages switches to its tab, and both onBeforeApply and
		// the superclass step are skipped.
		if (!validatePages()) {
			return;
		}
		onBeforeApply();
		super.initDialog();
	}

	boolean validatePages() {
		for (DialogPage p : pages) {
			if (!p.isPageValid()) {
				if (tabs != null) {
					tabs.setSelectedComponent(p.getScrollOrSelf());
				}
				return false;
			}
		}
		return true;
	}

	protected void onBeforeApply() {}

	@Override
	protected void cancel() {
		resetPages();
		super.cancel();
	}

	void resetPages() {
		for (DialogPage p : pages) {
			p.reset();
		}
	}

	protected DialogPage resolveDefaultPage() {
		DialogPage ret = findPage(defaultPage);
		if (ret == null) {
			// Falls back to the first page when none has exactly the default class, including when
			// no default is set; at least one page must exist.
			ret = pages.get(0);
		}
		return ret;
	}

	@Nullable
	protected DialogPage findPage(Class c) {
		for (DialogPage p : pages) {
			if (p.getClass() == c) {
				return p;
			}
		}
		return null;
	}

	private void prepareShow() {
		setBounds(computeBounds());
		activatePages();
		// Clearing dirty after activatePages discards any markDirty calls made by prepare or
		// onShow, so the dialog opens clean.
		setDirty(false);
	}

	void activatePages() {
		for (DialogPage p : pages) {
			p.prepare();
			p.onShow();
		}

		// suppressSelect skips the default selection for one showing only, since it is cleared
		// right after.
		if (pages.size() > 0 && tabs != null && !suppressSelect) {
			selectPage(resolveDefaultPage());
		}
		suppressSelect = false;
	}
}
