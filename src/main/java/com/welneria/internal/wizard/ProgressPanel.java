package com.welneria.internal.wizard;

import com.welneria.internal.gui.UiStyles;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jetbrains.annotations.Nls;

/**
 * Shows progress for long-running operations triggered by the wizard navigation.
 * This panel is placed in the root pane's layered pane, just above a given area.
 */
public class ProgressPanel extends JPanel {

	// the panel that shows status and progress bar

	private com.welneria.internal.gui.ProgressPanel messagePanel = new com.welneria.internal.gui.ProgressPanel(true);

	// the height

	private int headerHeight;

	// the constructor

	public ProgressPanel() {

		// lay it out

		setLayout(new BorderLayout());

		// a separator line

		JComponent separator = UiStyles.createThinSeparator();
		// The 5-pixel empty top and bottom border is part of the separator's insets, so
		// measureHeight counts it in headerHeight.
		separator.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		add(separator, BorderLayout.NORTH);
		add(messagePanel, BorderLayout.CENTER);

		// determine the height

		Insets insets = getInsets();
		// Computed once, right after the children are added. Text or fonts that change later do
		// not resize the panel.
		headerHeight = measureHeight(separator) + measureHeight(messagePanel) + insets.top + insets.bottom;
	}

	// get the height of the component including insets

	private int measureHeight(JComponent component) {
		Insets insets = component.getInsets();
		// This adds the insets on top of the preferred height. With Swing's usual layouts the
		// preferred height already includes them, so they may be counted twice.
		return component.getPreferredSize().height + insets.top + insets.bottom;
	}

	// set the status text

	public void setMessage(@Nls String message) {
		// The setters may be called from the worker thread, so each update is queued on the event
		// thread and never runs synchronously.
		UiStyles.runOnEdtLater(() -> {
			messagePanel.setStatusText(message);
		});
	}

	// set the detail text
	public void setDetail(@Nls String detail) {
		UiStyles.runOnEdtLater(() -> {
			messagePanel.setDetailText(detail);
		});
	}

	// set the progress percentage

	public void setProgress(int percent) {
		UiStyles.runOnEdtLater(() -> {
			messagePanel.setPercent(percent);
		});
	}

	// enable or disable the marquee

	public void setBusy(boolean busy) {
		UiStyles.runOnEdtLater(() -> {
			messagePanel.setIndeterminate(busy);
		});
	}

	// place it just above the given rectangle

	public void placeAbove(Rectangle target) {
		Rectangle bounds = new Rectangle();
		bounds.width = target.width;
		bounds.height = headerHeight;
		bounds.x = target.x;
		// The panel sits directly on top of the target: its bottom edge is target.y. For example,
		// a target at y=400 with headerHeight 40 gives bounds.y=360. The result can go negative if
		// the target is near the top.
		bounds.y = target.y - headerHeight;

		setBounds(bounds);
	}
}
