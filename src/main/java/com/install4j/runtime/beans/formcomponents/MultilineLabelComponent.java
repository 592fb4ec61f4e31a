package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps over several lines.
 */
public class MultilineLabelComponent extends AbstractLabelComponent {

    /**
     * A text area that looks like a label and wraps its text at word boundaries.
     */
    @Override
    public JComponent createCenterComponent() {
        JTextArea textArea = new JTextArea(getLabelText());
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setOpaque(false);
        textArea.setBorder(null);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(deriveFont(UIManager.getFont("Label.font"), getLabelFontType(), getLabelFontStyle(), getLabelFontSizePercent(), getLabelFont()));
        textArea.setForeground(getLabelColor() != null ? getLabelColor() : UIManager.getColor("Label.foreground"));
        return textArea;
    }
}
