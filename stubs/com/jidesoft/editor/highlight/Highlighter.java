// Stand-in for JIDE Code Editor's Highlighter (commercial, not on Maven Central): background marks on
// ranges of a code editor's text.
package com.jidesoft.editor.highlight;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Highlighter {
    private final JTextComponent textComponent;
    private final List<Object> tags = new ArrayList<>();

    public Highlighter(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    public void addHighlight(int startOffset, int endOffset, Color color) throws BadLocationException {
        tags.add(textComponent.getHighlighter().addHighlight(startOffset, endOffset, new DefaultHighlighter.DefaultHighlightPainter(color)));
    }

    public void removeAllHighlights() {
        for (Object tag : tags) {
            textComponent.getHighlighter().removeHighlight(tag);
        }
        tags.clear();
    }
}
