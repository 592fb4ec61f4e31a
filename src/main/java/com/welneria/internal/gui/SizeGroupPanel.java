/*
 * Transparent BorderLayout wrapper around one component. When given a SizeGroup, it widens or
 * heightens its preferred size to the group's maximum, and it forwards baseline queries to the
 * content.
 */
package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SizeGroupPanel extends JPanel {
	private final JComponent content;
	private SizeGroup group;

	public SizeGroupPanel(JComponent content, SizeGroup group) {
		this.content = content;
		this.group = group;
		if (group != null) {
			group.register(this);
		}
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		setOpaque(false);
		UiStyles.bindStateTo((Component) this, content);
	}

	@Override
	public Dimension getPreferredSize() {
		// Starts from the content's own size. SizeGroup reads getNaturalSize rather than this
		// method, which keeps the group's maximum from recursing back here.
		Dimension d = getNaturalSize();
		if (group != null) {
			if (group.isSyncWidth()) {
				d.width = group.maxWidth();
			}
			if (group.isSyncHeight()) {
				d.height = group.maxHeight();
			}
		}
		return d;
	}

	public Dimension getNaturalSize() {
		return content.getPreferredSize();
	}

	protected JComponent getContent() {
		return content;
	}

	@Override
	public int getBaseline(int width, int height) {
		return getContent().getBaseline(width, height);
	}

	@Override
	public BaselineResizeBehavior getBaselineResizeBehavior() {
		return getContent().getBaselineResizeBehavior();	
	}
}
