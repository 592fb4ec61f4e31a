/*
 * Builds a multi-line text input in a scroll pane from the row, column and font settings. The text
 * area is first bound through bindText, then given the optional label font, then passed to
 * configureTextArea for subclass changes, and finally wrapped.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A multi-line text input.
 */
public abstract class AbstractTextAreaComponent extends TextComponent {

    /**
     * Zero by default, which gives JTextArea no column count, so its preferred width comes from
     * the text instead.
     */
    private int columns;
    private boolean useLabelFont;
    private int rows = 5;
    private boolean fillVertical;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isUseLabelFont() {
        return useLabelFont;
    }

    public void setUseLabelFont(boolean useLabelFont) {
        this.useLabelFont = useLabelFont;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    protected abstract void configureTextArea(JTextArea textArea);

    /**
     * The text area scrolls. Its input verifier is passed to the scroll pane, since the form checks
     * the verifiers of the components it holds.
     */
    @Override
    public JComponent createCenterComponent() {
        JTextArea textArea = bindText(new JTextArea(rows, columns));
        if (useLabelFont) {
            // Uses the look and feel's Label.font in place of the text area's own font.
            textArea.setFont(UIManager.getFont("Label.font"));
        }
        configureTextArea(textArea);
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Must follow configureTextArea, so that a verifier set there also reaches the scroll
        // pane.
        scrollPane.setInputVerifier(textArea.getInputVerifier());
        return scrollPane;
    }
}
