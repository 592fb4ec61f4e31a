// Stand-in for JIDE Code Editor's SyntaxStyleSchema (commercial, not on Maven Central): the style of
// each token kind (see Token).
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.Token;

import java.awt.Color;

public class SyntaxStyleSchema {
    private final SyntaxStyle[] styles = new SyntaxStyle[Token.ID_COUNT];

    public SyntaxStyleSchema() {
        styles[Token.COMMENT1] = new SyntaxStyle(new Color(0x808080), true, false);
        styles[Token.COMMENT2] = new SyntaxStyle(new Color(0x629755), true, false);
        styles[Token.LITERAL1] = new SyntaxStyle(new Color(0x008000), false, true);
        styles[Token.LITERAL2] = new SyntaxStyle(new Color(0x0000FF), false, false);
        styles[Token.LABEL] = new SyntaxStyle(new Color(0x990033), false, true);
        styles[Token.KEYWORD1] = new SyntaxStyle(new Color(0x000080), false, true);
        styles[Token.KEYWORD2] = new SyntaxStyle(new Color(0x660E7A), false, true);
        styles[Token.KEYWORD3] = new SyntaxStyle(new Color(0x000080), false, true);
        styles[Token.OPERATOR] = new SyntaxStyle(null, false, false);
        styles[Token.INVALID] = new SyntaxStyle(Color.RED, false, true);
    }

    /** The style of a token kind, null for plain text. */
    public SyntaxStyle getStyle(byte id) {
        return id >= 0 && id < styles.length ? styles[id] : null;
    }

}
