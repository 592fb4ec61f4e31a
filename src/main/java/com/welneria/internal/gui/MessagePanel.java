/*
 * Panel showing one line of label text inside a transparent pane that scrolls horizontally when
 * needed, optionally followed by HyperlinkButtons added through addLink. setStyledText parses
 * markup through StyledLabelBuilder, while setPlainText sets the text as is; both drop earlier
 * style ranges and revalidate.
 */
package com.welneria.internal.gui;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MessagePanel extends JPanel {
	private static final Border defaultBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	/**
	 * Zero-size rectangle at the origin, passed to scrollRectToVisible by setStyledText.
	 */
	private static final Rectangle scrollBounds = new Rectangle(0, 0, 0, 0);

	private ArrowScrollPane scrollPane;
	private StyledLabel label;

	/**
	 * Build panel with an icon and a hyperlink.
	 */
	@NotNull
	public static MessagePanel createLinkPanel(Icon helpIcon, @Nls String text, String identifier, ActionListener listener) {
		MessagePanel panel = new MessagePanel();
		panel.getLabel().setIcon(helpIcon);
		HyperlinkButton link = new HyperlinkButton(text, listener);
		link.setName(identifier);
		panel.addLink(link);
		return panel;
	}

	public MessagePanel() {
		this(true);
	}

	/**
	 * Without a border the label gets no padding, and the minimum size is pinned to the preferred
	 * size of a one-space text, keeping the panel one line tall while empty.
	 */
	public MessagePanel(boolean addBorder) {
		setOpaque(false);
		label = new StyledLabel();
		label.setText(" ");
		if (addBorder) {
			label.setBorder(defaultBorder);
		}
		label.setOpaque(false);
		scrollPane = new ArrowScrollPane(label, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);

		setLayout(new MigLayout("insets 0"));
		add(scrollPane, "push, growx, aligny center");
		if (addBorder) {
			LookAndFeelRefresher.registerAndNotify(this, c -> c.setBorder(UiDefaults.createBorder()));
		} else {
			setStyledText(" ");
			setMinimumSize(getPreferredSize());
		}
	}

	public StyledLabel getLabel() {
		return label;
	}

	public ArrowScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setStyledText(@Nls String s) {
		label.clearStyleRanges();
		label.setText("");
		// Reset the visible area to the beginning of the label.
		label.scrollRectToVisible(scrollBounds);
		StyledLabelBuilder.setStyledText(label, s);
		revalidate();
	}

	public void setPlainText(@Nls String s) {
		label.clearStyleRanges();
		label.setText(s);
		revalidate();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The label is null while the JPanel constructor installs look-and-feel defaults.
		// UIResource fonts are not copied, so the label keeps its own default, and only explicitly
		// set fonts are passed on.
		if (label != null && !(font instanceof UIResource)) {
			label.setFont(font);
		}
	}

	@Override
	public int getBaseline(int width, int height) {
		int borderTopBottom = 0;
		int top = 0;
		Border border = getBorder();
		if (border != null) {
			Insets insets = border.getBorderInsets(this);
			borderTopBottom = insets.top + insets.bottom;
			top = insets.top;
		}
		// Example: a border with top and bottom insets of 2 and a height of 30 measures the label
		// at 26 and shifts its baseline down by 2; a negative result means no baseline and is
		// returned unchanged.
		int ret = UiStyles.getBaselineIfValid(label, width, height - borderTopBottom);
		if (ret < 0) {
			return ret;
		}
		return top + ret;
	}

	@Override
	public BaselineResizeBehavior getBaselineResizeBehavior() {
		return BaselineResizeBehavior.CENTER_OFFSET;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension prefered = getPreferredSize();
		Dimension ret = super.getMinimumSize();
		// Height is pinned to the preferred height so the line is never squeezed; width keeps the
		// inherited minimum.
		ret.height = prefered.height;
		return ret;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
	}

	public void addLink(HyperlinkButton button) {
		add(button, "gapright rel, growy");
	}
}
