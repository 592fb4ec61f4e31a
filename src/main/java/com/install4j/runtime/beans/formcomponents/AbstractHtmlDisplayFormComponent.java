/*
 * Keeps the settings of a read-only text display and builds it. createCenterComponent reads the
 * text from the configured source and stores that text in the named variable. It then wraps the
 * pane from createTextPane in a scroll pane of the configured height. Text source, inline text,
 * localized file, caret placement, variable name, height and vertical fill are bean properties
 * whose defaults are DIRECT, empty, null, UNCHANGED, empty, 100 and true.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.runtime.beans.screens.components.TextSource;

import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Shows text or HTML, entered directly or loaded from a file.
 */
public abstract class AbstractHtmlDisplayFormComponent extends LeadingLabelComponent {

    /**
     * Starts as DIRECT with empty inline text and no file; createCenterComponent passes all three
     * of these values to readDisplayedText, which returns the text to show.
     */
    private TextSource textSource = TextSource.DIRECT;
    private LocalizedExternalFile displayedTextFile;
    private String displayedText = "";
    private DocumentUpdateCaretPosition documentUpdateCaretPosition = DocumentUpdateCaretPosition.UNCHANGED;
    private String variableName = "";
    /**
     * Preferred height of the scroll pane in pixels; only the height is fixed here, and the width
     * is left to the scroll pane.
     */
    private int height = 100;
    private boolean fillVertical = true;

    public TextSource getTextSource() {
        return textSource;
    }

    public void setTextSource(TextSource textSource) {
        this.textSource = textSource;
    }

    public LocalizedExternalFile getDisplayedTextFile() {
        return displayedTextFile;
    }

    public void setDisplayedTextFile(LocalizedExternalFile displayedTextFile) {
        this.displayedTextFile = displayedTextFile;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
    }

    public DocumentUpdateCaretPosition getDocumentUpdateCaretPosition() {
        return documentUpdateCaretPosition;
    }

    public void setDocumentUpdateCaretPosition(DocumentUpdateCaretPosition documentUpdateCaretPosition) {
        this.documentUpdateCaretPosition = documentUpdateCaretPosition;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    /**
     * The text in a scroll pane of the configured height. The displayed text is saved to the
     * variable.
     */
    @Override
    public JComponent createCenterComponent() {
        String text = readDisplayedText(textSource, displayedText, displayedTextFile);
        // The variable gets the text before the pane is built, so it holds exactly the string
        // handed to createTextPane.
        setVariableValue(variableName, text);
        JScrollPane scrollPane = new JScrollPane(createTextPane(text));
        // Keeps the width that the scroll pane computes from its content and replaces only the
        // height. For example, a computed size of 400 by 250 becomes 400 by 100 with the default
        // height.
        scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, height));
        return scrollPane;
    }
}
