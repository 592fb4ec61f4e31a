/*
 * Holds the two wrap settings of a text area and copies them onto the Swing text area that the
 * base class passes to configureTextArea.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JTextArea;

/**
 * A text area.
 */
public class TextAreaComponent extends AbstractTextAreaComponent {

    private boolean lineWrap;
    /**
     * Matters only while line wrap is on: true breaks lines at word boundaries, false at any
     * character.
     */
    private boolean wrapWordStyle = true;

    public boolean isLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        this.lineWrap = lineWrap;
    }

    public boolean isWrapWordStyle() {
        return wrapWordStyle;
    }

    public void setWrapWordStyle(boolean wrapWordStyle) {
        this.wrapWordStyle = wrapWordStyle;
    }

    @Override
    protected void configureTextArea(JTextArea textArea) {
        // The setters only change these fields, so a later change reaches the text area only on
        // the next call of this method.
        textArea.setLineWrap(lineWrap);
        textArea.setWrapStyleWord(wrapWordStyle);
    }
}
