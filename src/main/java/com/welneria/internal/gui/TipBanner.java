package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;

/**
 * Banner showing a tip in HTML with a close button; closing hides the banner. Subclasses that
 * record the closing override actionPerformed and call super.
 */
public class TipBanner extends JPanel implements ActionListener {

	public TipBanner(@Nls String tip) {
		super(new BorderLayout());
		setOpaque(false);
		Insets padding = getPadding();
		setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left, padding.bottom, padding.right));

		JPanel innerPanel = new JPanel(new BorderLayout(8, 0));
		innerPanel.setBackground(UiDefaults.neutralBackground);
		innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 5));
		innerPanel.add(new JLabel("<html>" + tip + "</html>"), BorderLayout.CENTER);
		innerPanel.add(new HyperlinkButton("\u00d7", this), BorderLayout.EAST);
		add(innerPanel, BorderLayout.CENTER);
	}

	/**
	 * Space around the banner; called from the constructor.
	 */
	protected Insets getPadding() {
		return new Insets(5, 5, 5, 5);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		if (getParent() != null) {
			getParent().revalidate();
		}
	}
}
