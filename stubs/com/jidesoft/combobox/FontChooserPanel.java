// Stand-in for JIDE Grids' FontChooserPanel (commercial, not on Maven Central): chooses a font by
// family name and size, with a preview; the chosen Font is the panel's selected object.
package com.jidesoft.combobox;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class FontChooserPanel extends ButtonPopupPanel {
    protected JComboBox<Object> _fontNameComboBox;
    protected JSpinner _sizeSpinner;
    protected JLabel _previewLabel;
    private boolean adjusting;

    public FontChooserPanel() {
        initComponents();
    }

    protected void initComponents() {
        add(createFontChooserPanel(), BorderLayout.PAGE_START);
        add(createPreviewPanel(), BorderLayout.CENTER);
        installListeners();
    }

    @SuppressWarnings("unchecked")
    protected JComponent createFontChooserPanel() {
        _fontNameComboBox = new JComboBox<Object>(createFontNameComboBoxModel());
        _sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 4));
        panel.add(_fontNameComboBox);
        panel.add(_sizeSpinner);
        return panel;
    }

    @SuppressWarnings("rawtypes")
    protected DefaultComboBoxModel createFontNameComboBoxModel() {
        return new DefaultComboBoxModel<Object>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    }

    protected JComponent createPreviewPanel() {
        _previewLabel = new JLabel("AaBbYyZz", JLabel.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Preview"));
        panel.add(_previewLabel);
        panel.setPreferredSize(new Dimension(250, 70));
        return panel;
    }

    protected void installListeners() {
        _fontNameComboBox.addActionListener(e -> updateFont());
        _sizeSpinner.addChangeListener(e -> updateFont());
    }

    private void updateFont() {
        if (adjusting || _fontNameComboBox.getSelectedItem() == null) {
            return;
        }
        Font font = new Font(_fontNameComboBox.getSelectedItem().toString(), Font.PLAIN, ((Number)_sizeSpinner.getValue()).intValue());
        _previewLabel.setFont(font);
        setSelectedObject(font);
    }

    @Override
    public void setSelectedObject(Object object, boolean fireEvent) {
        if (object instanceof Font) {
            Font font = (Font)object;
            adjusting = true;
            try {
                _fontNameComboBox.setSelectedItem(font.getFamily());
                _sizeSpinner.setValue(font.getSize());
                _previewLabel.setFont(font);
            } finally {
                adjusting = false;
            }
        }
        super.setSelectedObject(object, fireEvent);
    }

    @Override
    public Component getDefaultFocusComponent() {
        return _fontNameComboBox;
    }
}
