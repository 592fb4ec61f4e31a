package com.install4j.runtime.util;

import javax.swing.JTextPane;

/**
 * A read-only text pane that shows HTML. When the text is updated, the caret moves to the start or
 * to the end of the document, so that the view scrolls there.
 */
public class HtmlTextPane extends JTextPane {

    public enum CaretTarget {
        START,
        END
    }

    private final CaretTarget caretTarget;

    public HtmlTextPane(CaretTarget caretTarget) {
        this.caretTarget = caretTarget;
        setContentType("text/html");
        setEditable(false);
    }

    public void updateText(String text) {
        setText(text);
        setCaretPosition(caretTarget == CaretTarget.END ? getDocument().getLength() : 0);
    }
}
