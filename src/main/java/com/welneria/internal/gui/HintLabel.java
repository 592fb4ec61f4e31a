/*
 * Read-only, non-focusable, word-wrapping text area used as a multi-line label. Events are
 * swallowed so it cannot be clicked or typed into. Every updateUI installs a basic text area UI
 * and reapplies the chosen font, the remembered border and transparency, so look-and-feel changes
 * cannot restore the default editor appearance. The fluent font setters call updateUI to take
 * effect immediately.
 */
package com.welneria.internal.gui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextAreaUI;

import org.jetbrains.annotations.Nls;

public class HintLabel extends JTextArea {

	private static final Insets NO_MARGIN = new Insets(0, 0, 0, 0);
	private boolean mediumFont;
	private boolean boldFont;
	/**
	 * Last border passed to setBorder, reapplied by updateUI after the new UI may have installed
	 * its own; null until one is set.
	 */
	private Border border;

	public HintLabel() {
		this("");
	}

	public HintLabel(@Nls String text) {
		setText(text);
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setRequestFocusEnabled(false);
		setFocusable(false);
		setMargin(NO_MARGIN);
		updateUI();
	}

	@Override
	public void setText(@Nls String text) {
		super.setText(text);
	}

	public HintLabel setRowCount(int rowCount) {
		setRows(rowCount);
		return this;
	}

	public HintLabel useMediumFont() {
		mediumFont = true;
		updateUI();
		return this;
	}

	public HintLabel useBoldFont() {
		boldFont = true;
		updateUI();
		return this;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension minimumSize = super.getMinimumSize();
		// Unless a minimum size was set explicitly, width 0 lets layouts shrink the label and
		// rewrap it rather than keep its unwrapped width.
		if(!isMinimumSizeSet()) minimumSize.width = 0;
		return minimumSize;
	}

	/**
	 * Disable jtextcomponents' mouse and keyboard interactions
	 */
	@Override
	public final void processEvent(AWTEvent e) {}

	@Override
	public void setBorder(Border border) {
		this.border = border;
		super.setBorder(border);
	}

	@Override
	public void updateUI() {
		// Also runs from JTextArea's constructor, when both font flags are still false and border
		// is null.
		setUI(new BasicTextAreaUI());
		invalidate();
		setFont(chooseFont());
		setBorder(border);
		setOpaque(false);
	}

	private Font chooseFont() {
		// The chosen key must be present in UIManager, since the bold case calls deriveFont on the
		// result.
		Font font = UIManager.getFont(mediumFont ? "medium.font" : "defaultFont");
		if(boldFont)
			return font.deriveFont(Font.BOLD);
		return font;
	}
}
