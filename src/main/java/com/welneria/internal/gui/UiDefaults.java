package com.welneria.internal.gui;

import com.welneria.internal.gui.laf.ThemeManager;
import com.install4j.runtime.beans.LazyColor;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * Centralizes commonly used ui component sizes and colors.
 */
public class UiDefaults {
	
	/**
	 * The width of a radio button without any text.
	 */
	public static final int radioButtonWidth = measureToggleWidth(new JRadioButton());
	
	/**
	 * For a basic radio or check box UI, the width is the default icon plus the text gap plus the
	 * left border inset; any other UI falls back to the preferred width of the text-less button.
	 */
	private static int measureToggleWidth(final JToggleButton button) {
		final ButtonUI ui = button.getUI();
		if (ui instanceof BasicRadioButtonUI) {
			return ((BasicRadioButtonUI)ui).getDefaultIcon().getIconWidth() + button.getIconTextGap()
					+ getLeftBorderInset(button);
		}
		return button.getPreferredSize().width;
	}
	
	/**
	 * Returns 0 when the component has no border.
	 */
	private static int getLeftBorderInset(final JComponent component) {
		final Border border = component.getBorder();
		if (border != null) {
			final Insets insets = border.getBorderInsets(component);
			return insets.left;
		} else {
			return 0;
		}
	}
	
	/**
	 * The width of a check box without any text.
	 */
	public static final int checkBoxWidth = measureToggleWidth(new JCheckBox());

	/**
	 * The indent of components that belong to a check box above them, so they line up with its
	 * text.
	 */
	public static final int INDENT = checkBoxWidth;

	/**
	 * The further indent of components that belong to a radio button which is itself indented.
	 */
	public static final int EXTRA_INDENT = radioButtonWidth;
	
	/**
	 * The height of a button.
	 */
	public static final int buttonHeight = new JButton(" ").getPreferredSize().height;
	
	/**
	 * The height of a button with an icon.
	 */
	public static final int iconButtonHeight = new JButton(new BlankIcon(16, 16)).getPreferredSize()
			.height;
	
	/**
	 * The height of a combo box.
	 */
	public static final int comboBoxHeight = new IconComboBox().getPreferredSize().height;
	
	/**
	 * The height of a text field.
	 */
	public static final int textFieldHeight = new JTextField(" ").getPreferredSize().height;
	
	/**
	 * The height of a label.
	 */
	public static final int labelHeight = new JLabel(" ").getPreferredSize().height;
	
	/**
	 * The height of a label with an icon.
	 */
	public static final int iconLabelHeight = Math.max(labelHeight - 2, new JLabel(new BlankIcon(16, 16))
			.getPreferredSize().height);
	
	/**
	 * The width of a single character.
	 */
	public static final int charWidth = new JLabel().getFontMetrics(UIManager.getFont("Label.font"))
			.charWidth('x');
	
	/**
	 * The background color of text fields.
	 */
	public static final Color textFieldBackground = new LazyUiManagerColor("TextField.background", true);
	
	/**
	 * Both separators come from the default locale as it is when this class is loaded, so a later
	 * locale change does not affect them.
	 */
	public static final char groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
	
	public static final char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
	
	public static final Color successBackground;
	public static final Color errorBackground;
	public static final Color neutralBackground;
	public static final Color disabledBackground;
	
	static {
		// Each color holds a light and a dark variant, with the light one first.
		successBackground = new LightOrDarkColor(new Color(0xCCFFCC), new Color(0x397239));
		errorBackground = new LightOrDarkColor(new Color(0xFFCCCC), new Color(0x914242));
		neutralBackground = new LightOrDarkColor(new Color(0xCCCCCC), new Color(0x7a7a7a));
		disabledBackground = new LightOrDarkColor(new Color(0xebebeb), new Color(0x5a5a5a));
	}
	
	public static final Color gridColor = createGridColor();
	
	public static final Color accentColor = new Color(0x589DF6);
	
	public static final Color alertColor = new Color(0xFF6464);
	
	/**
	 * The grid color is resolved lazily, so it follows the theme that is current when the color is
	 * used rather than the one at class load.
	 */
	private static Color createGridColor() {
		return new LazyColor(() -> {
			if (ThemeManager.isDark2()) {
				return UiStyles.requireUiColor("Table.gridColor");
			} else {
				return UiStyles.requireUiColor("controlHighlight");
			}
		});
	}
	
	public static final Dimension largeIconSize = new Dimension(40, 40);
	
	public static final Dimension iconSize = new Dimension(30, 30);
	
	public static final Color secondaryTextColor = new LightOrDarkColor(new Color(80, 80, 80),
			new Color(140, 140, 140));
	
	public static final Color invalidTextColor = new LightOrDarkColor(new Color(210, 0, 0), alertColor);
	
	public static final Color placeholderColor = new Color(128, 128, 128);
	
	/**
	 * The row height is at least the table font size plus 4, so larger fonts do not clip rows; a
	 * 14 pt font gives at least 18.
	 */
	public static final int tableRowHeight = Math.max(new JTable().getRowHeight(),
			UIManager.getFont("Table.font").getSize() + 4);
	
	public static final Color selectionBackground = new LightOrDarkColor(new Color(0xe3eef6),
			new Color(0x3f4c56));
	
	public static CompoundBorder createBorder() {
		return createPaddedBorder(0);
	}
	
	/**
	 * The padding applies to top and bottom only; left and right are always 5.
	 */
	public static CompoundBorder createPaddedBorder(int padding) {
		return BorderFactory.createCompoundBorder(UIManager.getBorder("TextField.border"),
				BorderFactory.createEmptyBorder(padding, 5, padding, 5));
	}
	
	/**
	 * This combo box is used only for measuring, and it renders its one entry with an icon so that
	 * comboBoxHeight accounts for the icon's height.
	 */
	private static class IconComboBox extends JComboBox<String> {
		
		public IconComboBox() {
			super(new String[] { "Test" });
			this.setRenderer(new ThemedListCellRenderer() {
				
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value,
						int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					this.setIcon(CommonIcons.addIcon);
					return this;
				}
				
			});
		}
		
	}
	
}
