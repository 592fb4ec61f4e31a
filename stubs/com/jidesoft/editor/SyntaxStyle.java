// Stand-in for JIDE Code Editor's SyntaxStyle (commercial, not on Maven Central): colour and font style of a token kind.
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class SyntaxStyle {
    private final Color foreground;
    private final boolean italic;
    private final boolean bold;

    public SyntaxStyle(Color foreground, boolean italic, boolean bold) {
        this.foreground = foreground;
        this.italic = italic;
        this.bold = bold;
    }

    public Color getForeground() {
        return foreground;
    }

    public Font getStyledFont(Font font) {
        int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        return font.getStyle() == style ? font : font.deriveFont(style);
    }

    /** Sets the graphics' font (the given font in this style) and, if this style has one, its colour. */
    public void setGraphicsFlags(Graphics2D g, Font font) {
        g.setFont(getStyledFont(font));
        if (foreground != null) {
            g.setColor(foreground);
        }
    }
}
