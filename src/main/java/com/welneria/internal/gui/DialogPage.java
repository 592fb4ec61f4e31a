/*
 * Base for pages hosted by a PageHost. Each page pads itself by 7 pixels, stacks its children in
 * one filling MigLayout column, and forwards page display, context lookup and dirty marking to its
 * host. Subclasses override the empty lifecycle hooks and must implement isPageValid. The change
 * helpers call markDirty only when the old and new values differ.
 */
package com.welneria.internal.gui;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public abstract class DialogPage extends ScrollablePanel {
	private PageHost host;

	private static final Border pageBorder = new EmptyBorder(7, 7, 7, 7);

	public DialogPage(PageHost host) {
		this.host = host;

		setBorder(pageBorder);	

		setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
	}

	public void showPage() {
		host.showPage(this);
	}

	public void refresh() {
		revalidate();
	}

	public void onActivate() {}

	public abstract boolean isPageValid();

	public void reset() {}

	public PageHost getHost() {
		return host;
	}

	protected BaseDialog getContext() {
		return host.getContext();
	}

	protected void prepare() {}

	public void onSelected() {}

	public void onDeselected() {}

	public void onIntChange(int oldValue, int newValue) {
		if (oldValue != newValue) {
			markDirty();
		}
	}

	public void onObjectChange(Object oldValue, Object newValue) {
		// oldValue must not be null, because equals is called on it; a null there throws
		// NullPointerException.
		if (!oldValue.equals(newValue)) {
			markDirty();
		}
	}

	public void onEnumChange(Enum oldValue, Enum newValue) {
		// Identity comparison suffices because each enum constant is a single instance.
		if (oldValue != newValue) {
			markDirty();
		}
	}

	public void onBooleanChange(boolean oldValue, boolean newValue) {
		if (oldValue != newValue) {
			markDirty();
		}
	}

	public void markDirty() {
		if (host != null) {
			host.setDirty(true);
		}
	}

	protected JSpinner createBoundedSpinner(int min, int max, String value) {
		return PanelFactory.createSpinner(min, max, value);
	}



	protected JSpinner createSpinner(int value, String label) {
		return PanelFactory.createBinarySpinner(value, label);
	}

	protected JPanel createScrollPanel(@Nls String str) {
		return PanelFactory.createPanel(str);
	}

	public void onShow() {}

	public void onHide() {}
}
