package com.welneria.internal.gui;

import com.welneria.internal.annotations.Localized;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

import org.jetbrains.annotations.Nls;

/**
 * A read-only, transparent HTML text in the label font, for descriptions and help texts with
 * links.
 */
public class HtmlLabel extends JEditorPane {

	private int rows;
	private boolean wrapping;

	public HtmlLabel() {
		this("");
	}

	public HtmlLabel(@Localized @Nls String text) {
		setEditorKit(new HTMLEditorKit());
		setEditable(false);
		setOpaque(false);
		setBorder(null);
		putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		setText(text);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Font font = labelFont();
		if (font != null) {
			setFont(font);
		}
		setForeground(UIManager.getColor("Label.foreground"));
	}

	protected Font labelFont() {
		return UIManager.getFont("Label.font");
	}

	/**
	 * The component to add to a layout.
	 */
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Makes the preferred height that of the given number of text rows.
	 */
	public HtmlLabel withRows(int rows) {
		this.rows = rows;
		revalidate();
		return this;
	}

	/**
	 * Makes the text wrap at the width of a viewport instead of widening it.
	 */
	public HtmlLabel wrapping() {
		wrapping = true;
		revalidate();
		return this;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return wrapping || super.getScrollableTracksViewportWidth();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (rows > 0) {
			size.height = rows * getFontMetrics(getFont()).getHeight() + getInsets().top + getInsets().bottom;
		}
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension size = super.getMinimumSize();
		if (!isMinimumSizeSet()) {
			size.width = 0;
		}
		return size;
	}
}
