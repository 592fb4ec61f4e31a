/*
 * Form for one splash screen text line: its text, X/Y position, font size, bold flag and color.
 * load and save copy these values between the controls and a TextLine. SplashPositionDialog reads
 * and writes the position through getLineX/setLineX and getLineY/setLineY. The color is held in a
 * ColorIcon that previewLabel shows, and it is changed through a color chooser opened from
 * colorButton.
 */
package com.melmedor.c.c.splash;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.b.config.TextLine;
import com.melmedor.c.wizard.SplashTextPage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class TextLineEditor extends JPanel implements ActionListener {

	/**
	 * Column count given to each spinner's text field.
	 */
	private static final int COLUMNS = 4;
	private static final int MAX_FONT_SIZE = 72;

	private JTextField textField;
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JCheckBox boldCheckBox;
	private JSpinner fontSizeSpinner;
	private JLabel previewLabel;
	private ColorIcon colorSwatch;
	private JButton colorButton;

	private SplashTextPage splash;
	private String label;
	private String colorTitle;
	@Localized private String hint;


	public TextLineEditor(SplashTextPage splash, String label, String colorTitle, @Localized String hint) {
		this.splash = splash;
		this.label = label;
		this.colorTitle = colorTitle;
		this.hint = hint;

		createComponents();
		layoutComponents();
		addListeners();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// colorButton is the only source this listener is added to; events from other sources do
		// nothing.
		if (e.getSource() == colorButton) {
			chooseColor();
			return;
		}
	}

	public void load(TextLine splashTextLine) {
		textField.setText(splashTextLine.getText(false));
		xSpinner.setValue(splashTextLine.getX());
		ySpinner.setValue(splashTextLine.getY());
		boldCheckBox.setSelected(splashTextLine.isBold());
		fontSizeSpinner.setValue(splashTextLine.getFontSize());
		// The color is stored as text and parsed into a Color for the swatch; save formats it back
		// into text.
		colorSwatch.setColor(PanelFactory.parseColor(splashTextLine.getColorText()));
	}

	public void save(TextLine splashTextLine) {
		splashTextLine.setText(textField.getText());
		// These casts hold because every spinner uses a SpinnerNumberModel with Integer values.
		splashTextLine.setX((Integer)xSpinner.getValue());
		splashTextLine.setY((Integer)ySpinner.getValue());
		splashTextLine.setBold(boldCheckBox.isSelected());
		splashTextLine.setFontSize((Integer)fontSizeSpinner.getValue());
		splashTextLine.setColorText(PanelFactory.formatColor(colorSwatch.getColor()));
	}

	public Color getColor() {
		return colorSwatch.getColor();
	}

	public int getLineX() {
		return (Integer)xSpinner.getValue();
	}

	public void setLineX(int x) {
		xSpinner.setValue(x);
	}

	public int getLineY() {
		return (Integer)ySpinner.getValue();
	}

	public void setLineY(int y) {
		ySpinner.setValue(y);
	}

	/**
	 * Passes the flag to each input control; super.setEnabled is not called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		xSpinner.setEnabled(enabled);
		ySpinner.setEnabled(enabled);
		boldCheckBox.setEnabled(enabled);
		fontSizeSpinner.setEnabled(enabled);
		colorButton.setEnabled(enabled);
	}

	private void createComponents() {
		textField = new UndoableTextField();
		textField.putClientProperty("showI18nVariables", Boolean.TRUE);

		// Positions range from 0 to 1000 in steps of 1, and font sizes range from 4 to
		// MAX_FONT_SIZE.
		xSpinner = createSpinner(0, 1000, 1);
		ySpinner = createSpinner(0, 1000, 1);

		boldCheckBox = new JCheckBox("Bold");
		fontSizeSpinner = createSpinner(4, MAX_FONT_SIZE, 1);
		colorSwatch = createColorSwatch();
		// previewLabel shows the swatch icon itself, so changing the swatch's color and repainting
		// the label updates the preview.
		previewLabel = new JLabel(colorSwatch);
		colorButton = FileDialogs.createSquareButton();
	}

	private JSpinner createSpinner(int min, int max, int step) {
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(min);
		model.setMaximum(max);
		model.setStepSize(step);
		JSpinner spinner = new JSpinner(model);
		// set column count
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(COLUMNS);
		
		return spinner;
	}

	private void addListeners() {
		colorButton.addActionListener(this);
	}

	private void layoutComponents() {
		// Two columns, the labels and then a growing field column, over three rows: text,
		// position, and font with color.
		setLayout(new MigLayout("insets 0", "[][grow]", "[][][]"));

		add(UiStyles.bindEnabled(new JLabel(label), textField));
		JComponent component = splash.getWizard().createComponent(textField);
		if (hint != null) {
			// With a hint, the field is added through PanelFactory together with that hint;
			// without one, it is added directly.
			PanelFactory.addComponentRowWithGroup(component, "growx", this, hint);
		} else {
			add(component, "growx");
		}

		add(UiStyles.bindEnabled(new JLabel("Position:"), xSpinner), "newline");
		add(UiStyles.makeBackgroundTransparent(UiStyles.bindEnabled(new JLabel("X ="), xSpinner)), "split");
		add(xSpinner);
		add(UiStyles.makeBackgroundTransparent(UiStyles.bindEnabled(new JLabel("Y ="), ySpinner)), "gapleft 10");
		PanelFactory.addComponentRow(ySpinner, this, "The origin of the coordinate system is the top left corner of the splash screen window." +
				"<p>Use the \"Position Text Lines Visually\" button below to position the text line interactively on the splash screen image.</p>");

		add(UiStyles.bindEnabled((JComponent)new JLabel("Font:"), (JComponent)boldCheckBox), "newline");
		// "split" keeps the size spinner, the "pt" label and the checkbox in one cell.
		add(fontSizeSpinner, "split");
		add(UiStyles.bindEnabled(new JLabel("pt "), fontSizeSpinner), "split");
		add(boldCheckBox, "split, gapleft unrel");

		add(UiStyles.bindEnabled(new JLabel("Color:"), colorButton), "gapleft para");
		add(previewLabel);
		add(colorButton);
	}

	private void chooseColor() {
		Color color = JColorChooser.showDialog(splash.getParentWindow(), "Choose color for the " + colorTitle, colorSwatch.getColor());
		// showDialog returns null when the user cancels, which leaves the current color in place.
		if (color != null) {
			colorSwatch.setColor(color);
		}
		previewLabel.repaint();
	}

	private ColorIcon createColorSwatch() {
		final ColorIcon icon = new ColorIcon(Color.BLACK, Color.BLACK);
		final int textHeight = new UndoableTextField(" ").getPreferredSize().height;
		// Example: a text field 22 pixels high gives a 20 by 20 swatch, small enough to sit inside
		// a form row.
		icon.setWidth(textHeight - 2);
		icon.setHeight(textHeight - 2);
		return icon;
	}

}
