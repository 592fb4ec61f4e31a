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
    private boolean lineHighlight;
    private boolean selectionRectangular;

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

    public void setLineHighlight(boolean lineHighlight) {
        this.lineHighlight = lineHighlight;
        repaint();
    }

    public boolean isSelectionRectangular() {
        return selectionRectangular;
    }

    public void setSelectionRectangular(boolean selectionRectangular) {
        this.selectionRectangular = selectionRectangular;
        getCaret().setSelectionVisible(!selectionRectangular);
        repaint();
    }

    /** For each line of the rectangular selection: {start offset, end offset} of its selected columns. */
    private int[][] rectangularRanges() {
        Element root = getDocument().getDefaultRootElement();
        int startLine = root.getElementIndex(getSelectionStart());
        int endLine = root.getElementIndex(getSelectionEnd());
        int col0 = getSelectionStart() - root.getElement(startLine).getStartOffset();
        int col1 = getSelectionEnd() - root.getElement(endLine).getStartOffset();
        int left = Math.min(col0, col1);
        int right = Math.max(col0, col1);
        int[][] ranges = new int[endLine - startLine + 1][];
        for (int line = startLine; line <= endLine; line++) {
            Element element = root.getElement(line);
            int lineEnd = element.getEndOffset() - 1;
            int start = Math.min(element.getStartOffset() + left, lineEnd);
            int end = Math.min(element.getStartOffset() + right, lineEnd);
            ranges[line - startLine] = new int[] {start, end};
        }
        return ranges;
    }

    /** The selected columns of each selected line, one line each. */
    public String getRectangularSelectedText() {
        if (getSelectionStart() == getSelectionEnd()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try {
            for (int[] range : rectangularRanges()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(getDocument().getText(range[0], range[1] - range[0]));
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    public void removeRectangularSelection() {
        int[][] ranges = rectangularRanges();
        try {
            for (int i = ranges.length - 1; i >= 0; i--) {
                getDocument().remove(ranges[i][0], ranges[i][1] - ranges[i][0]);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D)g.create();
        try {
            Color selection = getSelectionColor() != null ? getSelectionColor() : Color.BLUE;
            g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.35f));
            if (lineHighlight) {
                java.awt.geom.Rectangle2D caretRect = modelToView2D(getCaretPosition());
                if (caretRect != null) {
                    g2.setColor(selection);
                    g2.fillRect(0, (int)caretRect.getY(), getWidth(), (int)caretRect.getHeight());
                }
            }
            if (selectionRectangular && getSelectionStart() != getSelectionEnd()) {
                g2.setColor(selection);
                for (int[] range : rectangularRanges()) {
                    java.awt.geom.Rectangle2D a = modelToView2D(range[0]);
                    java.awt.geom.Rectangle2D b = modelToView2D(range[1]);
                    if (a != null && b != null) {
                        g2.fillRect((int)a.getX(), (int)a.getY(), Math.max((int)(b.getX() - a.getX()), 1), (int)a.getHeight());
                    }
                }
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            g2.dispose();
        }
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
