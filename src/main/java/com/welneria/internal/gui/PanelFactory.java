/*
 * Builds MigLayout option panels, component rows with help labels, and number spinners. Row
 * methods take a constraints string split at the first '|': the part before it goes to the
 * component's cell and the part after it to the help label's cell. Power spinners step between
 * powers of 2 or 10 instead of by a fixed amount. Colors round-trip through an "r,g,b" text form.
 */
package com.welneria.internal.gui;

import com.welneria.internal.annotations.Localized;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PanelFactory {
	
	public static final char SEPARATOR = '|';
	
	/**
	 * Adds the check box, then the component with "split 2" so it shares its cell with the help
	 * label. For example, "w 100|wrap" gives the component "w 100,split 2" and the label "wrap".
	 */
	public static HelpLabel addCheckBoxRow(JCheckBox checkBox, JComponent component,
			String constraints, JPanel panel, final @Localized @Nls @NotNull String helpText) {
		panel.add(checkBox);
		panel.add(component, appendConstraint(getTextBeforeSeparator(constraints), "split 2"));
		HelpLabel label = new HelpLabel(helpText, checkBox, component);
		panel.add(label, getTextAfterSeparator(constraints));
		return label;
	}
	
	public static HelpLabel addAlignedRow(JComponent component, String constraints, JPanel panel,
			final @Localized @Nls @NotNull String helpText) {
		// Prefixes the group before splitting, e.g. "growx|wrap" becomes "sgx alignedComponents,
		// growx|wrap", so the component gets "split 2, sgx alignedComponents, growx" and the label
		// gets "wrap". sgx puts all such components into one MigLayout width group.
		return addComponentRowWithGroup(component, "sgx alignedComponents" + formatConstraint(constraints),
				panel, helpText);
	}
	
	public static HelpLabel addAlignedRowNoGroup(JComponent component, JPanel panel,
			final @Localized @Nls @NotNull String helpText) {
		return addComponentRowWithGroup(component, "sgx alignedComponents", panel, helpText);
	}
	
	public static HelpLabel addComponentRow(JComponent component, JPanel panel,
			final @Localized @Nls @NotNull String helpText) {
		return addComponentRowWithGroup(component, null, panel, helpText);
	}
	
	public static HelpLabel addComponentRowWithGroup(JComponent component, String grouping,
			JPanel panel, final @Localized @Nls @NotNull String helpText) {
		// Every row built through this path uses a help width of 400.
		return addAlignedRowWithWidth(component, grouping, panel, helpText, 400);
	}
	
	public static HelpLabel addAlignedRowWithWidth(JComponent component, String constraints,
			JPanel panel, final @Localized @Nls @NotNull String helpText, int helpWidth) {
		panel.add(component, "split 2" + formatConstraint(getTextBeforeSeparator(constraints)));
		HelpLabel label = new HelpLabel(helpText, helpWidth, component);
		component.putClientProperty(UiStyles.TOOL_TIP_HELP_LABEL_KEY, label);
		panel.add(UiStyles.bindStateTo((Component)label, component), getTextAfterSeparator(constraints));
		return label;
	}
	
	/**
	 * null gives null here and "" after the separator. Without a '|' all text goes before it; only
	 * the first '|' splits, so "a|b|c" gives "a" and "b|c".
	 */
	private static String getTextBeforeSeparator(String constraints) {
		if (constraints == null)
			return null;
		int index = constraints.indexOf(SEPARATOR);
		if (index > -1) {
			return constraints.substring(0, index);
		} else {
			return constraints;
		}
	}
	
	private static String getTextAfterSeparator(String constraints) {
		if (constraints == null)
			return "";
		int index = constraints.indexOf(SEPARATOR);
		if (index > -1) {
			return constraints.substring(index + 1);
		} else {
			return "";
		}
	}
	
	public static JPanel createVerticalPanel(final @Nls String title) {
		return createOrientedPanel(title, Orientation.VERTICAL);
	}
	
	public static JPanel createPanel(final @Nls String title) {
		return createTitledVerticalPanel(title, null);
	}
	
	public static JPanel createTitledVerticalPanel(final @Nls String title,
			final @Localized @Nls String helpText) {
		JPanel panel = UiStyles.createTitledPanel(title, helpText);
		// A single growing column with wrap, so each added component starts its own full-width
		// row.
		panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
		return panel;
	}
	
	public static JPanel createTitledPanel(final @Nls String title,
			final @Localized @Nls String helpText) {
		JPanel panel = UiStyles.createTitledPanel(title, helpText);
		panel.setLayout(new MigLayout("insets 0"));
		return panel;
	}
	
	public static JPanel createHorizontalPanel(final @Nls String title) {
		return createOrientedPanel(title, Orientation.HORIZONTAL);
	}
	
	public static JPanel createOrientedPanel(final @Nls String title,
			Orientation orientation) {
		JPanel panel = UiStyles.createTitledPanel(title);
		panel.setLayout(orientation.createLayout());
		return panel;
	}
	
	public static JSpinner createSpinner(int columns, int increment, String name) {
		// Lower bound 1 and no upper bound; steps by the given increment.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(1);
		return configureSpinner(columns, increment, name, model);
	}
	
	public static JSpinner configureSpinner(int columns, int stepSize, String name,
			SpinnerNumberModel model) {
		model.setStepSize(stepSize);
		JSpinner spinner = new JSpinner(model);
		spinner.setName(name);
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(columns);
		return spinner;
	}
	
	public static JSpinner createBinarySpinner(int maxPower, String name) {
		return createPowerSpinner(2, maxPower, name);
	}
	
	public static JSpinner createDecimalSpinner(int maxPower, String name) {
		return createPowerSpinner(10, maxPower, name);
	}
	
	/**
	 * Each next or previous request recomputes the step from the current value before delegating,
	 * so values jump between powers of the radix.
	 */
	private static JSpinner createPowerSpinner(final int radix, int maxPower, String name) {
		return configureSpinner(7, 1, name, new SpinnerNumberModel() {
			
			boolean updating;
			
			{
				setMinimum(1);
				// The maximum is radix^maxPower, minus one for binary; maxPower 4 gives 15 for
				// radix 2 and 10000 for radix 10.
				setMaximum((int)Math.round(Math.pow(radix, maxPower)) - (radix == 2 ? 1 : 0));
			}
			
			@Override
			public Object getNextValue() {
				setStepSize(computeStep(1));
				return super.getNextValue();
			}
			
			@Override
			public Object getPreviousValue() {
				setStepSize(computeStep(-1));
				return super.getPreviousValue();
			}
			
			@Override
			public void setStepSize(Number stepSize) {
				// Ignores a nested setStepSize made while one is already in progress, such as from
				// a change listener.
				if (!updating) {
					updating = true;
					try {
						super.setStepSize(stepSize);
					} finally {
						updating = false;
					}
				}
			}
			
			// Returns the distance to the next power in the given direction. Binary max 15, value
			// 5, up: floor(log2 5)=2, power 4, step 8-4=4, offset 4-5=-1, total 3, so the next
			// value is 8. Down from 5: step 4-2=2, offset 1, total 3 exceeds 2, so it becomes 1
			// and gives 4.
			private double computeStep(int direction) {
				int current = (Integer)getValue();
				int max = (Integer)getMaximum();
				// the binary maximum lies one below a power of two
				if (current == max && radix == 2) {
					current++;
				}
				double logCurrent = Math.log(current) / Math.log(radix);
				// Binary floors and decimal rounds, so decimal 40 counts as near 100 while binary
				// 5 counts as at 4.
				int currentPower = radix > 2 ? (int)Math.round(logCurrent) : (int)Math
						.floor(logCurrent);
				int nearestPowered = (int)Math.pow(radix, currentPower);
				double step = Math.abs(Math.pow(radix, currentPower + direction) - Math.pow(radix,
					currentPower));
				double offset = direction * (nearestPowered - current);
				double total = step + offset;
				// The nearest power lies ahead, so only the offset is stepped. Decimal 40 up: step
				// 900, offset 60, total 960, which becomes 60 and lands on 100.
				if (total > step) {
					total -= step;
				}
				// Keeps binary within 2^n-1. With max 15, up from 8 the step 8 would reach 16, so
				// it becomes 7 and lands on 15. Down from 15 the current value was raised to 16,
				// so 8 becomes 7 and lands on 8.
				if ((direction == 1 && current + total == max + 1)
						|| (direction == -1 && current == max + 1)) {
					total--;
				}
				return total;
			}
			
		});
	}
	
	public static JPanel createHorizontalOptionPanel(final @Nls String title,
			RadioGroup<?> radioGroup) {
		return createHorizontalOptionPanelWithHint(title, radioGroup, null);
	}
	
	public static JPanel createHorizontalOptionPanelWithHint(final @Nls String title,
			RadioGroup<?> radioGroup, final @Localized @Nls String hint) {
		return createOptionPanel(title, radioGroup, Orientation.HORIZONTAL, hint);
	}
	
	public static JPanel createVerticalOptionPanel(final @Nls String title,
			RadioGroup<?> radioGroup) {
		return createVerticalOptionPanelWithHint(title, radioGroup, null);
	}
	
	public static JPanel createVerticalOptionPanelWithHint(final @Nls String title,
			RadioGroup<?> radioGroup, final @Localized @Nls String hint) {
		return createOptionPanel(title, radioGroup, Orientation.VERTICAL, hint);
	}
	
	public static JPanel createOptionPanel(final @Nls String title, RadioGroup<?> radioGroup,
			Orientation orientation, final @Localized @Nls String hint) {
		JPanel panel = UiStyles.createTitledPanel(title, hint);
		// In vertical mode, wrap gives each added cell its own row.
		panel.setLayout(new MigLayout("insets 0"
				+ (orientation == Orientation.VERTICAL ? ", wrap" : ""), "[]"));
		// The panel takes its name from the radio group's enum class.
		panel.setName(radioGroup.getEnumClass().getName());
		String innerConstraint = (orientation == Orientation.HORIZONTAL ? "gapleft unrel" : null);
		radioGroup.addToPanelWithAllLabels(panel, (orientation == Orientation.HORIZONTAL ? "split" : ""), innerConstraint,
			innerConstraint);
		return panel;
	}
	
	private static String formatConstraint(String constraints) {
		// null or empty gives "", otherwise a leading ", " for joining to a fixed prefix; "growx"
		// becomes ", growx".
		return constraints == null || constraints.isEmpty() ? "" : ", " + constraints;
	}
	
	/**
	 * Reads a color written as "r,g,b", such as "255,0,0"; text that is not three components from
	 * 0 to 255 gives black.
	 */
	@NotNull
	public static Color parseColor(@Nullable String text) {
		if (text != null) {
			String[] parts = text.split(",");
			if (parts.length == 3) {
				// NumberFormatException is an IllegalArgumentException, and Color throws one for
				// components outside 0 to 255, so both cases fall through to black.
				try {
					return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
							Integer.parseInt(parts[2].trim()));
				} catch (IllegalArgumentException e) {
					// not a color
				}
			}
		}
		return Color.BLACK;
	}

	/**
	 * Writes a color as "r,g,b", the form that {@link #parseColor(String)} reads.
	 */
	public static String formatColor(Color color) {
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	/**
	 * Joins with a bare comma, unlike formatConstraint: ("w 100", "split 2") gives "w 100,split
	 * 2", and a null or empty first part gives "split 2" alone.
	 */
	public static String appendConstraint(@Nullable String constraints, @NotNull String toAppend) {
		if (constraints == null || constraints.isEmpty())
			return toAppend;
		return constraints + "," + toAppend;
	}
	
}
