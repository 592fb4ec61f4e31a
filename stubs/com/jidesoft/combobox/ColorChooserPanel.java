// Stand-in for JIDE Grids' ColorChooserPanel (commercial, not on Maven Central): a palette of colour
// swatches, with "Default" (no colour) and "More Colors..." (JColorChooser) buttons when allowed.
// A chosen colour is reported as the property "selectedColor".
package com.jidesoft.combobox;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ColorChooserPanel extends PopupPanel implements ItemListener {
    public static final int PALETTE_COLOR_15 = 0;
    public static final int PALETTE_COLOR_40 = 1;
    public static final String PROPERTY_SELECTED_COLOR = "selectedColor";

    private static final int[] BASE_RGB = {0x000000, 0x808080, 0xC0C0C0, 0xFFFFFF, 0x800000, 0xFF0000, 0x808000, 0xFFFF00,
            0x008000, 0x00FF00, 0x008080, 0x00FFFF, 0x000080, 0x0000FF, 0x800080, 0xFF00FF, 0x993300, 0xFF9900, 0x003366, 0x3366FF};

    private Color selectedColor;
    private final List<JToggleButton> swatches = new ArrayList<>();

    public ColorChooserPanel() {
        this(PALETTE_COLOR_40, true, true, Locale.getDefault());
    }

    public ColorChooserPanel(int colorMode, boolean allowMoreColors, boolean allowDefaultColor, Locale locale) {
        int count = colorMode == PALETTE_COLOR_15 ? 16 : BASE_RGB.length;
        JPanel palette = new JPanel(new GridLayout(0, 4, 2, 2));
        palette.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        for (int i = 0; i < count; i++) {
            Color color = new Color(BASE_RGB[i]);
            JToggleButton swatch = new JToggleButton();
            swatch.setBackground(color);
            swatch.setOpaque(true);
            swatch.setContentAreaFilled(false);
            swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            swatch.setPreferredSize(new Dimension(18, 18));
            swatch.putClientProperty(PROPERTY_SELECTED_COLOR, color);
            swatch.setToolTipText(String.format("#%06X", BASE_RGB[i]));
            swatch.addActionListener(e -> setSelectedColor(color));
            swatches.add(swatch);
            palette.add(swatch);
        }
        add(palette, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
        if (allowDefaultColor) {
            JButton defaultButton = new JButton("Default");
            defaultButton.addActionListener(e -> setSelectedColor(null));
            buttons.add(defaultButton);
        }
        if (allowMoreColors) {
            JButton moreButton = new JButton("More Colors...");
            moreButton.addActionListener(e -> {
                Color color = JColorChooser.showDialog(this, "Color", getSelectedColor());
                if (color != null) {
                    setSelectedColor(color);
                }
            });
            buttons.add(moreButton);
        }
        if (buttons.getComponentCount() > 0) {
            add(buttons, BorderLayout.PAGE_END);
        }
        setLocale(locale);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color color) {
        Color old = selectedColor;
        selectedColor = color;
        for (JToggleButton swatch : swatches) {
            swatch.setSelected(Objects.equals(swatch.getClientProperty(PROPERTY_SELECTED_COLOR), color));
        }
        setSelectedObject(color, false);
        firePropertyChange(PROPERTY_SELECTED_COLOR, old, color);
    }

    /** Follows the selection of the combo box without reporting it back. */
    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED && (event.getItem() == null || event.getItem() instanceof Color)) {
            selectedColor = (Color)event.getItem();
            for (JToggleButton swatch : swatches) {
                swatch.setSelected(Objects.equals(swatch.getClientProperty(PROPERTY_SELECTED_COLOR), selectedColor));
            }
        }
    }

    @Override
    public Component getDefaultFocusComponent() {
        return swatches.isEmpty() ? super.getDefaultFocusComponent() : swatches.get(0);
    }
}
