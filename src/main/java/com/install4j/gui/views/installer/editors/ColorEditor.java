/*
 * Supplies a table cell editor for colors whose popup can edit either one color or a separate
 * light and dark color. The popup keeps a working color for each variant in an EnumMap. A checkbox
 * switches between single and separate mode, and radio buttons choose which variant the color
 * panel edits. In single mode, a pick in the panel goes straight through to the combo box. In
 * separate mode, picks only update the map and enable the Apply button, and Apply builds a
 * LightOrDarkColor from the two stored colors. Selections arriving from the combo box are split
 * back into the map and reset the radio buttons to the light variant.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.ColorSwatchComboBox;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.combobox.ColorExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.ColorCellEditor;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ColorEditor extends ColorCellEditor {
    public ColorEditor() {
        // Lets values be shown and typed as "light / dark" text as well as single colors.
        setConverter(new LightOrDarkColorConverter());
    }

    /**
     * Hooked so the cell editor uses the combo box with the light/dark popup.
     */
    protected ColorExComboBox createColorComboBox() {
        return new ColorPopupComboBox();
    }

    private static class ColorPopupComboBox extends ColorSwatchComboBox {
        private JCheckBox separateCheckBox;
        private RadioGroup<ColorVariant> colorTypeList;
        private ColorChooser chooser;
        /**
         * Working colors per variant; a variant with no color maps to null.
         */
        private EnumMap<ColorVariant, Color> colorMap = new EnumMap<ColorVariant, Color>(ColorVariant.class);
        private JButton applyButton;

        @Override
        public void setSelectedItem(Object obj, boolean notify) throws IllegalArgumentException {
            super.setSelectedItem(obj, notify);
            if (applyButton != null) {
                applyButton.setEnabled(false);
            }
        }

        @Override
        protected boolean equals(Object o1, Object o2) {
            // Treats a plain Color as equal to a LightOrDarkColor whose light color matches, so a
            // single color in the list lines up with a pair built from it. This only applies when
            // the classes are exactly Color and LightOrDarkColor, in that order; every other case
            // falls back to the superclass.
            if (o1 != null && o2 != null && o1.getClass() == Color.class && o2.getClass() == LightOrDarkColor.class) {
                LightOrDarkColor lightOrDarkColor = (LightOrDarkColor) o2;
                if (o1.equals(lightOrDarkColor.getLightColor())) {
                    return true;
                }
            }
            return super.equals(o1, o2);
        }

        @Override
        public PopupPanel createPopupComponent() {
            // The combo box listens to the panel's selectedColor property, so only colors the
            // panel passes to its superclass setter reach the combo box.
            chooser = new ColorChooser(getColorMode(), isAllowMoreColors(), isAllowDefaultColor(), getLocale());
            chooser.addPropertyChangeListener("selectedColor", this);
            // When a value arrives from the combo box, the checkbox is synced to whether the value
            // is a pair, the light variant is selected, and both map entries are reloaded.
            // setSelected fires no action event, so the checkbox's own listener and its apply
            // logic do not run here.
            chooser.addItemListener(event -> {
                Object item = event.getItem();
                separateCheckBox.setSelected(item instanceof LightOrDarkColor);
                colorTypeList.selectKey(ColorVariant.LIGHT);
                if (item instanceof LightOrDarkColor) {
                    LightOrDarkColor lightOrDarkColor = (LightOrDarkColor) item;
                    colorMap.put(ColorVariant.LIGHT, LightOrDarkColorConverter.nullIfTransparent(lightOrDarkColor.getLightColor()));
                    colorMap.put(ColorVariant.DARK, LightOrDarkColorConverter.nullIfTransparent(lightOrDarkColor.getDarkColor()));
                } else if (item instanceof Color) {
                    colorMap.put(ColorVariant.LIGHT, (Color) item);
                    // A single color has no dark part, so the dark entry is cleared.
                    colorMap.put(ColorVariant.DARK, null);
                }
                updateState();
            });
            // The checkbox panel sits above the color grid and the Apply panel below it. Both are
            // built after the listener above, which only reads their fields when an event fires
            // later.
            chooser.add(createSeparatePanel(), BorderLayout.NORTH);
            chooser.add(createApplyPanel(), BorderLayout.SOUTH);
            return chooser;
        }

        private JPanel createApplyPanel() {
            // With hidemode 3, the Apply panel takes no space while updateState keeps it hidden.
            JPanel panel = new JPanel(new MigLayout("insets 5 3 5 3, hidemode 3, wrap", "[grow]"));
            applyButton = new JButton("Apply Changes");
            applyButton.setEnabled(false);
            applyButton.addActionListener(e -> applyChanges());
            panel.add(applyButton, "alignx 50%");
            return panel;
        }

        private JPanel createSeparatePanel() {
            JPanel panel = new JPanel(new MigLayout("insets 5 3 0 3, hidemode 3, wrap", "[]"));
            separateCheckBox = new JCheckBox("Separate light and dark colors");
            panel.add(separateCheckBox);
            // Turning separate mode off applies at once, so the combo box gets just the light
            // color. Turning it on takes the color currently held for the selected variant as the
            // light color, clears dark and enables Apply.
            separateCheckBox.addActionListener(e -> {
                updateState();
                if (!separateCheckBox.isSelected()) {
                    applyChanges();
                } else {
                    colorMap.put(ColorVariant.LIGHT, chooser.getSelectedColor());
                    colorMap.put(ColorVariant.DARK, null);
                    applyButton.setEnabled(true);
                }
            });
            colorTypeList = new RadioGroup<>(ColorVariant.values());
            colorTypeList.addItemListener((ItemListener) e -> {
                int stateChange = e.getStateChange();
                if (stateChange == ItemEvent.DESELECTED) {
                    // remember the color edited for the variant that is being left
                    colorMap.put(colorTypeList.getSelectedKey(), chooser.getSelectedColor());
                    // Tells the color panel the old variant's color is no longer highlighted. The
                    // SELECTED branch then highlights the stored color of the newly chosen
                    // variant.
                    notifyStateChanged(e, ItemEvent.DESELECTED);
                } else if (stateChange == ItemEvent.SELECTED) {
                    notifyStateChanged(e, ItemEvent.SELECTED);
                }
            });
            colorTypeList.addToPanelWithAllLabels(panel, "split|","", "");
            // Variant buttons start disabled because separate mode starts off; updateState enables
            // them.
            colorTypeList.setAllEnabled(false);
            UiStyles.makeBackgroundTransparent(panel);
            return panel;
        }

        private void applyChanges() {
            chooser.applyColors();
        }

        /**
         * Forwards a radio button change to the color panel, using the color stored for the
         * currently selected variant.
         */
        private void notifyStateChanged(ItemEvent itemEvent, int event) {
            fireItemChanged(itemEvent.getItemSelectable(), itemEvent.getID(), event);
        }

        private void fireItemChanged(ItemSelectable itemSelectable, int id, int event) {
            Color selectedColor = getCurrentColor();
            // a deselection needs a non-null item, so an unset color is reported as white
            Color color = selectedColor != null ? selectedColor : (event == ItemEvent.DESELECTED ? Color.WHITE : selectedColor);
            chooser.itemStateChanged(new ItemEvent(itemSelectable, id, color, event));
        }

        private Color getCurrentColor() {
            return colorMap.get(colorTypeList.getSelectedKey());
        }

        /**
         * Called after any mode change. The popup is repacked because showing or hiding the Apply
         * panel changes its preferred size.
         */
        private void updateState() {
            boolean enable = separateCheckBox.isSelected();
            colorTypeList.setAllEnabled(enable);
            applyButton.getParent().setVisible(enable);
            JidePopup popup = (JidePopup) SwingUtilities.getAncestorOfClass(JidePopup.class, chooser);
            if (popup != null) {
                popup.packPopup();
            }
        }

        /**
         * Replaces the panel's own selection handling so that, in separate mode, picks only update
         * the map.
         */
        private class ColorChooser extends ColorChooserPanel {
            public ColorChooser(int colorMode, boolean allowMore, boolean allowNone, Locale locale) {
                super(colorMode, allowMore, allowNone, locale);
            }

            @Override
            public void setSelectedColor(Color selectedColor) {
                boolean enabled = separateCheckBox.isSelected();
                if (enabled) {
                    // Deselects the old color in the panel before the map entry is overwritten,
                    // then selects the new one, so the highlight moves without telling the combo
                    // box.
                    fireItemChanged(applyButton, 0, ItemEvent.DESELECTED);
                }
                colorMap.put(colorTypeList.getSelectedKey(), selectedColor);
                if (!enabled) {
                    super.setSelectedColor(selectedColor);
                } else {
                    fireItemChanged(applyButton, 0, ItemEvent.SELECTED);
                    applyButton.setEnabled(true);
                }
            }

            public void applyColors() {
                Color light = colorMap.get(ColorVariant.LIGHT);
                Color dark = colorMap.get(ColorVariant.DARK);
                // Only this path, with the single color from separate-mode toggling, passes a
                // value to the superclass setter and so on to the combo box. With separate mode
                // on, either stored color can be null inside the pair.
                super.setSelectedColor(separateCheckBox.isSelected() ? new LightOrDarkColor(light, dark) : light);
            }

            public Color getSelectedColor() {
                // Reports the map entry of the selected variant rather than the panel's own
                // selection; the checkbox listener and the variant listener both read through
                // this.
                return ColorPopupComboBox.this.getCurrentColor();
            }

            @Override
            public void itemStateChanged(ItemEvent event) {
                // The panel highlights single colors, so a pair is reduced to the part for the
                // selected variant, with transparent mapped to null, before the superclass handles
                // it.
                if (event.getItem() instanceof LightOrDarkColor) {
                    Color color = LightOrDarkColorConverter.nullIfTransparent(colorTypeList.getSelectedKey().getColor((LightOrDarkColor) event.getItem()));
                    super.itemStateChanged(new ItemEvent(event.getItemSelectable(), event.getID(), color, event.getStateChange()));
                } else {
                    super.itemStateChanged(event);
                }
            }
        }
    }

    /**
     * Names the two parts of a LightOrDarkColor; toString gives the label shown beside each radio
     * button, and getColor extracts the matching part.
     */
    private enum ColorVariant {
        LIGHT("Light color") {
            public Color getColor(LightOrDarkColor lightOrDarkColor) {
                return lightOrDarkColor.getLightColor();
            }
        },
        DARK("Dark color") {
            public Color getColor(LightOrDarkColor lightOrDarkColor) {
                return lightOrDarkColor.getDarkColor();
            }
        };

        private String label;

        ColorVariant(String label) {
            this.label = label;
        }

        public abstract Color getColor(LightOrDarkColor lightOrDarkColor);

        public String toString() {
            return label;
        }
    }
}
