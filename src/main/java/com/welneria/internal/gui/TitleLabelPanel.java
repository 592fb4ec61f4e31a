package com.welneria.internal.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * The title of a section: a bold label followed by a separator that fills the rest of the row.
 * Rows added to the panel wrap below the title.
 */
public class TitleLabelPanel extends JPanel {

	public TitleLabelPanel(@Nls String title) {
		super(new MigLayout("insets 0, wrap", "[grow]"));
		add(UiStyles.makeBold(new JLabel(title)), "split, gapright rel");
		add(new JSeparator(), "growx");
	}
}
