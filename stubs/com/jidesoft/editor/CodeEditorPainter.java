// Stand-in for JIDE Code Editor's CodeEditorPainter (commercial, not on Maven Central): the text area
// of a code editor. It edits the editor's SyntaxDocument and paints each line in the colours of the
// tokens that the editor's token marker finds; key events go through the editor's input handler.
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.Token;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public class CodeEditorPainter extends JTextArea {
    protected final CodeEditor _codeEditor;
    private int currentLineIndex = -1;
    private Token currentLineTokens;

    public CodeEditorPainter(CodeEditor codeEditor) {
        super(codeEditor.getDocument());
        _codeEditor = codeEditor;
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont() != null ? getFont().getSize() : 12));
    }

    public CodeEditor getCodeEditor() {
        return _codeEditor;
    }

    @Override
    public void updateUI() {
        setUI(new SyntaxTextAreaUI());
        if (_codeEditor != null) {
            _codeEditor.syncHorizontalOffset();
        }
    }

    /** Cache of the tokens of one line, kept by whoever measures text. */
    public int getCurrentLineIndex() {
        return currentLineIndex;
    }

    public void setCurrentLineIndex(int currentLineIndex) {
        this.currentLineIndex = currentLineIndex;
    }

    public Token getCurrentLineTokens() {
        return currentLineTokens;
    }

    public void setCurrentLineTokens(Token currentLineTokens) {
        this.currentLineTokens = currentLineTokens;
    }

    void invalidateLineCache() {
        currentLineIndex = -1;
        currentLineTokens = null;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        _codeEditor.processKeyEvent(e);
    }

    void processTextKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    private class SyntaxTextAreaUI extends BasicTextAreaUI {
        @Override
        public View create(Element elem) {
            return new SyntaxView(elem);
        }
    }

    /** Draws the unselected text of a line token by token in the token's style. */
    private class SyntaxView extends PlainView {

        SyntaxView(Element elem) {
            super(elem);
        }

        @Override
        protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
            if (_codeEditor == null || _codeEditor.getTokenMarker() == null) {
                return super.drawUnselectedText(g, x, y, p0, p1);
            }
            Element root = getDocument().getDefaultRootElement();
            int line = root.getElementIndex(p0);
            int pos = root.getElement(line).getStartOffset();
            Token token = _codeEditor.markLine(line);
            SyntaxStyleSchema styles = _codeEditor.getStyles();
            Font font = getFont();
            Color plain = isEnabled() ? getForeground() : getDisabledTextColor();
            Segment segment = new Segment();
            while (token != null && token.id != Token.END && pos < p1) {
                int start = Math.max(pos, p0);
                int end = Math.min(pos + token.length, p1);
                if (start < end) {
                    SyntaxStyle style = styles.getStyle(token.id);
                    g.setFont(font);
                    g.setColor(plain);
                    if (style != null && token.id != Token.NULL && isEnabled()) {
                        style.setGraphicsFlags(g, font);
                    }
                    getDocument().getText(start, end - start, segment);
                    x = Utilities.drawTabbedText(segment, x, y, g, this, start);
                }
                pos += token.length;
                token = token.next;
            }
            if (pos < p1) {
                g.setFont(font);
                g.setColor(plain);
                getDocument().getText(Math.max(pos, p0), p1 - Math.max(pos, p0), segment);
                x = Utilities.drawTabbedText(segment, x, y, g, this, Math.max(pos, p0));
            }
            g.setFont(font);
            return x;
        }
    }
}
