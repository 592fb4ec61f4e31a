// Stand-in for JIDE Code Editor's CodeEditor (commercial, not on Maven Central): a source code editor
// with line numbers, syntax colouring by a token marker, keyboard commands through an input handler
// (bound by shortcut schemas), highlights, and code inspectors that fill a marker model.
package com.jidesoft.editor;

import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.editor.highlight.Highlighter;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.editor.tokenmarker.Token;
import com.jidesoft.editor.tokenmarker.TokenMarker;
import com.jidesoft.marker.MarkerModel;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.undo.UndoManager;

public class CodeEditor extends JPanel {
    public static final int SCROLL_AS_NEEDED = 0;
    public static final int SCROLL_NEVER = 1;
    public static final int SCROLL_ALWAYS = 2;

    protected CodeEditorPainter _painter;
    protected int _horizontalOffset;
    protected final Segment lineSegment = new Segment();

    private final SyntaxDocument document;
    private final JScrollPane scrollPane;
    private final LineNumberMargin lineNumberMargin;
    private final MarkerModel markerModel = new MarkerModel();
    private final List<CodeInspector> codeInspectors = new ArrayList<>();
    private final SelectionModel selectionModel = new SelectionModel();
    private final FoldingModel foldingModel = new FoldingModel();
    private final Highlighter highlighter;
    private final Highlighter fixedHighlighter;
    private SyntaxStyleSchema styles = DefaultSettings.getDefaults().getStyles();
    private MarkerArea markerArea;
    private boolean autoInspecting = true;
    private boolean virtualSpaceAllowed;
    private String searchText;

    private static final List<String> CLIPBOARD_HISTORY = new ArrayList<>();

    public CodeEditor() {
        super(new BorderLayout());
        document = new SyntaxDocument();
        _painter = createCodeEditorPainter(this);
        highlighter = new Highlighter(_painter);
        fixedHighlighter = new Highlighter(_painter);
        lineNumberMargin = new LineNumberMargin();
        scrollPane = new JScrollPane(_painter);
        scrollPane.setRowHeaderView(lineNumberMargin);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
        syncHorizontalOffset();
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                documentChanged(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                documentChanged(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                _painter.requestFocusInWindow();
            }
        });
    }

    private void documentChanged(DocumentEvent e) {
        _painter.invalidateLineCache();
        _painter.repaint();
        lineNumberMargin.revalidate();
        lineNumberMargin.repaint();
        if (autoInspecting) {
            for (CodeInspector inspector : codeInspectors) {
                inspector.inspect(this, e, markerModel);
            }
        }
    }

    protected CodeEditorPainter createCodeEditorPainter(CodeEditor codeEditor) {
        return new CodeEditorPainter(codeEditor);
    }

    void syncHorizontalOffset() {
        if (_painter != null) {
            _horizontalOffset = _painter.getInsets().left;
        }
    }

    public CodeEditorPainter getPainter() {
        return _painter;
    }

    public SyntaxDocument getDocument() {
        return document;
    }

    public JComponent getLineNumberMargin() {
        return lineNumberMargin;
    }

    public TokenMarker getTokenMarker() {
        return document.getTokenMarker();
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        document.setTokenMarker(tokenMarker);
        _painter.invalidateLineCache();
        _painter.repaint();
    }

    public SyntaxStyleSchema getStyles() {
        return styles;
    }

    public void setStyles(SyntaxStyleSchema styles) {
        this.styles = styles;
        _painter.repaint();
    }

    /** The tokens of a line, after the lines before it have been marked. */
    public Token markLine(int line) {
        TokenMarker tokenMarker = getTokenMarker();
        Segment segment = new Segment();
        for (int i = tokenMarker.getValidLineCount(); i < line; i++) {
            getLineText(i, segment);
            tokenMarker.markTokens(segment, i);
        }
        getLineText(line, segment);
        return tokenMarker.markTokens(segment, line);
    }

    public InputHandler getInputHandler() {
        return DefaultSettings.getDefaults().getInputHandler();
    }

    /** Runs the commands bound to typed keys, then the text area's own key handling. */
    @Override
    public void processKeyEvent(KeyEvent e) {
        getInputHandler().processKeyEvent(this, e);
        if (!e.isConsumed()) {
            _painter.processTextKeyEvent(e);
        }
    }

    public String getText() {
        return _painter.getText();
    }

    public void setText(String text) {
        _painter.setText(text);
        _painter.setCaretPosition(0);
    }

    public boolean isEditable() {
        return _painter.isEditable();
    }

    public void setEditable(boolean editable) {
        _painter.setEditable(editable);
    }

    public int getCaretPosition() {
        return _painter.getCaretPosition();
    }

    public void setCaretPosition(int position) {
        _painter.setCaretPosition(position);
    }

    public String getSelectedText() {
        return _painter.getSelectedText();
    }

    public void select(int start, int end) {
        _painter.select(start, end);
    }

    public void moveToPreviousChar(boolean select) {
        int position = Math.max(getCaretPosition() - 1, 0);
        if (select) {
            _painter.moveCaretPosition(position);
        } else {
            _painter.setCaretPosition(position);
        }
    }

    public void setTabSize(int tabSize) {
        _painter.setTabSize(tabSize);
    }

    public void setVirtualSpaceAllowed(boolean virtualSpaceAllowed) {
        this.virtualSpaceAllowed = virtualSpaceAllowed;
    }

    public FoldingModel getFoldingModel() {
        return foldingModel;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setHorizontalScrollBarPolicy(int policy) {
        scrollPane.setHorizontalScrollBarPolicy(policy == SCROLL_NEVER ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                : policy == SCROLL_ALWAYS ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public void setVerticalScrollBarPolicy(int policy) {
        scrollPane.setVerticalScrollBarPolicy(policy == SCROLL_NEVER ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
                : policy == SCROLL_ALWAYS ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    public Highlighter getHighlighter() {
        return highlighter;
    }

    /** Highlights that are kept apart from the search highlights. */
    public Highlighter getFixedHighlighter() {
        return fixedHighlighter;
    }

    public MarkerModel getMarkerModel() {
        return markerModel;
    }

    public MarkerArea getMarkerArea() {
        return markerArea;
    }

    public void setMarkerArea(MarkerArea markerArea) {
        this.markerArea = markerArea;
    }

    public void addCodeInspector(CodeInspector inspector) {
        codeInspectors.add(inspector);
    }

    /** Whether the inspectors run on each change of the text. */
    public void setAutoInspecting(boolean autoInspecting) {
        this.autoInspecting = autoInspecting;
    }

    /** Runs all code inspectors on the whole text. */
    public void inspectCode() {
        for (CodeInspector inspector : codeInspectors) {
            inspector.inspect(this, null, markerModel);
        }
    }

    public int getLineCount() {
        return document.getDefaultRootElement().getElementCount();
    }

    public int getLineNumber(int offset) {
        return document.getDefaultRootElement().getElementIndex(offset);
    }

    public int getLineStartOffset(int line) {
        return document.getDefaultRootElement().getElement(line).getStartOffset();
    }

    /** The offset of the end of the line, before its line break. */
    public int getLineEndOffset(int line) {
        Element element = document.getDefaultRootElement().getElement(line);
        return Math.min(element.getEndOffset() - 1, document.getLength());
    }

    /** The text of a line without its line break. */
    public String getLineText(int line) {
        Segment segment = new Segment();
        getLineText(line, segment);
        return segment.toString();
    }

    /** Puts the text of a line (without line break) into the segment; false for a line that does not exist. */
    public boolean getLineText(int line, Segment segment) {
        if (line < 0 || line >= getLineCount()) {
            return false;
        }
        int start = getLineStartOffset(line);
        try {
            document.getText(start, getLineEndOffset(line) - start, segment);
            return true;
        } catch (BadLocationException e) {
            return false;
        }
    }

    public int getLineHeight() {
        return _painter.getFontMetrics(_painter.getFont()).getHeight();
    }

    /** The x coordinate of an offset in the painter. */
    public int _offsetToX(int offset) {
        try {
            Rectangle2D rect = _painter.modelToView2D(offset);
            return rect != null ? (int)Math.round(rect.getX()) : _horizontalOffset;
        } catch (BadLocationException e) {
            return _horizontalOffset;
        }
    }

    /** The offset in a line nearest to an x coordinate of the painter. */
    public int xToOffset(int line, int x) {
        int y = _painter.getInsets().top + line * getLineHeight() + getLineHeight() / 2;
        int offset = _painter.viewToModel2D(new Point(x, y));
        return Math.max(getLineStartOffset(line), Math.min(offset, getLineEndOffset(line)));
    }

    public int xyToOffset(int x, int y) {
        return _painter.viewToModel2D(new Point(x, y));
    }

    public int yToLine(int y) {
        int line = (y - _painter.getInsets().top) / Math.max(getLineHeight(), 1);
        return Math.max(0, Math.min(line, getLineCount() - 1));
    }

    public int xToColumn(int line, int x) {
        return xToOffset(line, x) - getLineStartOffset(line);
    }

    /** The nearest position that exists in the text (the column is kept past the line end only with virtual space). */
    public CaretPosition viewToModelPosition(CaretPosition position) {
        int line = Math.max(0, Math.min(position.line, getLineCount() - 1));
        int length = getLineEndOffset(line) - getLineStartOffset(line);
        int column = virtualSpaceAllowed ? Math.max(position.column, 0) : Math.max(0, Math.min(position.column, length));
        return new CaretPosition(line, column);
    }

    public int modelPositionToOffset(CaretPosition position) {
        return Math.min(getLineStartOffset(position.line) + position.column, getLineEndOffset(position.line));
    }

    public CaretPosition offsetToModelPosition(int offset) {
        int line = getLineNumber(offset);
        return new CaretPosition(line, offset - getLineStartOffset(line));
    }

    /** The screen location of the caret's line start, or of the editor when it is not shown. */
    public Point getCaretLocationOnScreen() {
        try {
            Rectangle2D rect = _painter.modelToView2D(getCaretPosition());
            Point point = new Point((int)rect.getX(), (int)rect.getY());
            javax.swing.SwingUtilities.convertPointToScreen(point, _painter);
            return point;
        } catch (BadLocationException | java.awt.IllegalComponentStateException e) {
            return getLocationOnScreen();
        }
    }

    public int getSelectionStart() {
        return _painter.getSelectionStart();
    }

    public int getSelectionEnd() {
        return _painter.getSelectionEnd();
    }

    /** Replaces the selection (or inserts at the caret) with the text. */
    public void setSelectedText(String text) {
        _painter.replaceSelection(text);
    }

    public void setLineNumberVisible(boolean visible) {
        scrollPane.setRowHeaderView(visible ? lineNumberMargin : null);
    }

    public void setCaretVisible(boolean visible) {
        _painter.getCaret().setVisible(visible);
        _painter.getCaret().setSelectionVisible(true);
    }

    /** Whether the caret's line gets a background. */
    public void setLineHighlight(boolean lineHighlight) {
        _painter.setLineHighlight(lineHighlight);
    }

    public void showMessage(String message) {
        showMessage(message, null);
    }

    public void showMessage(String message, String title) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean isSelectionRectangular() {
        return _painter.isSelectionRectangular();
    }

    /** In rectangular mode the selection covers the same columns of each selected line. */
    public void setSelectionRectangular(boolean rectangular) {
        _painter.setSelectionRectangular(rectangular);
    }

    private String selectedTextForClipboard() {
        return isSelectionRectangular() ? _painter.getRectangularSelectedText() : _painter.getSelectedText();
    }

    public void clipboardCopy() {
        String text = selectedTextForClipboard();
        if (text != null) {
            remember(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        }
    }

    public void clipboardCut() {
        if (!isEditable()) {
            return;
        }
        clipboardCopy();
        if (isSelectionRectangular()) {
            _painter.removeRectangularSelection();
        } else {
            _painter.replaceSelection("");
        }
    }

    public void clipboardPaste() {
        if (isEditable()) {
            _painter.paste();
        }
    }

    /** Lets the user pick one of the texts copied in this session and inserts it. */
    public void pasteWithDialog() {
        if (!isEditable() || CLIPBOARD_HISTORY.isEmpty()) {
            return;
        }
        JList<String> list = new JList<>(CLIPBOARD_HISTORY.toArray(new String[0]));
        list.setSelectedIndex(0);
        list.setVisibleRowCount(8);
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Paste", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && list.getSelectedValue() != null) {
            _painter.replaceSelection(list.getSelectedValue());
        }
    }

    private static void remember(String text) {
        CLIPBOARD_HISTORY.remove(text);
        CLIPBOARD_HISTORY.add(0, text);
        while (CLIPBOARD_HISTORY.size() > 20) {
            CLIPBOARD_HISTORY.remove(CLIPBOARD_HISTORY.size() - 1);
        }
    }

    public void selectAll() {
        _painter.selectAll();
    }

    /** Selects the word at the caret. */
    public void selectWord() {
        String text = getText();
        int start = Math.min(getCaretPosition(), text.length());
        int end = start;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        select(start, end);
    }

    public void undo() {
        if (document.getUndoManager() instanceof UndoManager && ((UndoManager)document.getUndoManager()).canUndo()) {
            ((UndoManager)document.getUndoManager()).undo();
        }
    }

    public void redo() {
        if (document.getUndoManager() instanceof UndoManager && ((UndoManager)document.getUndoManager()).canRedo()) {
            ((UndoManager)document.getUndoManager()).redo();
        }
    }

    /** Deletes the selection, or the character after the caret. */
    public void deleteChar() {
        edit(() -> {
            if (isSelectionRectangular() && getSelectionStart() != getSelectionEnd()) {
                _painter.removeRectangularSelection();
            } else if (getSelectionStart() != getSelectionEnd()) {
                _painter.replaceSelection("");
            } else if (getCaretPosition() < document.getLength()) {
                document.remove(getCaretPosition(), 1);
            }
        });
    }

    public void deleteLine() {
        edit(() -> {
            int line = getLineNumber(getCaretPosition());
            int start = getLineStartOffset(line);
            int end = Math.min(getLineEndOffset(line) + 1, document.getLength());
            document.remove(start, end - start);
        });
    }

    /** Deletes from the caret to the end of the word (and the blanks before it). */
    public void deleteWord() {
        edit(() -> {
            int caret = getCaretPosition();
            String rest = document.getText(caret, document.getLength() - caret);
            int end = 0;
            while (end < rest.length() && Character.isWhitespace(rest.charAt(end))) {
                end++;
            }
            while (end < rest.length() && Character.isJavaIdentifierPart(rest.charAt(end))) {
                end++;
            }
            document.remove(caret, Math.max(end, Math.min(1, rest.length())));
        });
    }

    /** Inserts a copy of the selection after it, or of the caret's line below it. */
    public void duplicateSelection() {
        edit(() -> {
            String selected = getSelectedText();
            if (selected != null) {
                document.insertString(getSelectionEnd(), selected, null);
            } else {
                int line = getLineNumber(getCaretPosition());
                document.insertString(getLineEndOffset(line), "\n" + getLineText(line), null);
            }
        });
    }

    public void indentSelection() {
        edit(() -> shiftLines(true));
    }

    public void unindentSelection() {
        edit(() -> shiftLines(false));
    }

    private void shiftLines(boolean indent) throws BadLocationException {
        int first = getLineNumber(getSelectionStart());
        int last = getLineNumber(Math.max(getSelectionStart(), getSelectionEnd() - 1));
        for (int line = first; line <= last; line++) {
            int start = getLineStartOffset(line);
            if (indent) {
                document.insertString(start, "\t", null);
            } else {
                String lineText = getLineText(line);
                int remove = lineText.startsWith("\t") ? 1 : lineText.length() - lineText.replaceFirst("^ {1," + _painter.getTabSize() + "}", "").length();
                document.remove(start, remove);
            }
        }
        select(getLineStartOffset(first), getLineEndOffset(last));
    }

    /** Joins the caret's line with the next one, separated by one blank. */
    public void joinLines() {
        edit(() -> {
            int line = getLineNumber(getCaretPosition());
            if (line + 1 < getLineCount()) {
                int end = getLineEndOffset(line);
                String next = getLineText(line + 1);
                document.remove(end, 1 + next.length() - next.stripLeading().length());
                document.insertString(end, " ", null);
            }
        });
    }

    /** Upper-cases the selection, or lower-cases it when it is upper case already. */
    public void toggleCase() {
        edit(() -> {
            String selected = getSelectedText();
            if (selected != null) {
                int start = getSelectionStart();
                _painter.replaceSelection(selected.equals(selected.toUpperCase()) ? selected.toLowerCase() : selected.toUpperCase());
                select(start, start + selected.length());
            }
        });
    }

    /** Comments the selected lines out with the document's "lineComment" prefix, or back in when all are commented. */
    public void lineComments() {
        Object prefix = document.getProperty("lineComment");
        if (prefix == null) {
            return;
        }
        edit(() -> {
            int first = getLineNumber(getSelectionStart());
            int last = getLineNumber(Math.max(getSelectionStart(), getSelectionEnd() - 1));
            boolean allCommented = true;
            for (int line = first; line <= last; line++) {
                allCommented &= getLineText(line).stripLeading().startsWith(prefix.toString());
            }
            for (int line = first; line <= last; line++) {
                int start = getLineStartOffset(line);
                if (allCommented) {
                    document.remove(start + getLineText(line).indexOf(prefix.toString()), prefix.toString().length());
                } else {
                    document.insertString(start, prefix.toString(), null);
                }
            }
        });
    }

    /** Wraps the selection in the document's "blockCommentStart"/"blockCommentEnd", or unwraps it. */
    public void blockComments() {
        Object open = document.getProperty("blockCommentStart");
        Object close = document.getProperty("blockCommentEnd");
        String selected = getSelectedText();
        if (open == null || close == null || selected == null) {
            return;
        }
        edit(() -> {
            int start = getSelectionStart();
            String replacement = selected.startsWith(open.toString()) && selected.endsWith(close.toString())
                    ? selected.substring(open.toString().length(), selected.length() - close.toString().length())
                    : open + selected + close;
            _painter.replaceSelection(replacement);
            select(start, start + replacement.length());
        });
    }

    /** Asks for a text and selects its next occurrence. */
    public void find() {
        String text = JOptionPane.showInputDialog(this, "Find:", searchText != null ? searchText : getSelectedText());
        if (text != null && !text.isEmpty()) {
            searchText = text;
            findNext();
        }
    }

    public void findNext() {
        if (searchText == null) {
            find();
            return;
        }
        String all = getText();
        int index = all.indexOf(searchText, getSelectionEnd());
        if (index < 0) {
            index = all.indexOf(searchText);
        }
        selectMatch(index);
    }

    public void findPrevious() {
        if (searchText == null) {
            find();
            return;
        }
        String all = getText();
        int index = all.lastIndexOf(searchText, getSelectionStart() - 1);
        if (index < 0) {
            index = all.lastIndexOf(searchText);
        }
        selectMatch(index);
    }

    private void selectMatch(int index) {
        if (index < 0) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            select(index, index + searchText.length());
        }
    }

    /** Asks for a text and its replacement and replaces all occurrences. */
    public void replace() {
        if (!isEditable()) {
            return;
        }
        JTextField findField = new JTextField(searchText != null ? searchText : "", 20);
        JTextField replaceField = new JTextField(20);
        JPanel panel = new JPanel(new java.awt.GridLayout(0, 1, 0, 4));
        panel.add(new javax.swing.JLabel("Find:"));
        panel.add(findField);
        panel.add(new javax.swing.JLabel("Replace with:"));
        panel.add(replaceField);
        if (JOptionPane.showConfirmDialog(this, panel, "Replace", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
                || findField.getText().isEmpty()) {
            return;
        }
        searchText = findField.getText();
        String replaced = getText().replace(searchText, replaceField.getText());
        if (!replaced.equals(getText())) {
            int caret = getCaretPosition();
            edit(() -> {
                document.remove(0, document.getLength());
                document.insertString(0, replaced, null);
            });
            setCaretPosition(Math.min(caret, document.getLength()));
        }
    }

    /** Asks for a line number and moves the caret to that line. */
    public void promptGotoLine() {
        String input = JOptionPane.showInputDialog(this, "Line number (1-" + getLineCount() + "):", getLineNumber(getCaretPosition()) + 1);
        if (input != null) {
            try {
                int line = Math.max(1, Math.min(Integer.parseInt(input.trim()), getLineCount())) - 1;
                setCaretPosition(getLineStartOffset(line));
                _painter.requestFocusInWindow();
            } catch (NumberFormatException e) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /** Searches as the user types into a small field over the editor, starting with the given text. */
    public void quickSearch(String text) {
        JTextField field = new JTextField(text, 16);
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        popup.add(field);
        int origin = getCaretPosition();
        field.getDocument().addDocumentListener(new DocumentListener() {
            private void search() {
                String query = field.getText();
                if (query.isEmpty()) {
                    return;
                }
                int index = getText().indexOf(query, origin);
                if (index < 0) {
                    index = getText().indexOf(query);
                }
                field.setForeground(index < 0 ? java.awt.Color.RED : javax.swing.UIManager.getColor("TextField.foreground"));
                if (index >= 0) {
                    searchText = query;
                    select(index, index + query.length());
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                search();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        field.addActionListener(e -> {
            popup.setVisible(false);
            _painter.requestFocusInWindow();
        });
        popup.show(this, 0, 0);
        field.requestFocusInWindow();
    }

    private interface DocumentEdit {
        void run() throws BadLocationException;
    }

    private void edit(DocumentEdit edit) {
        if (!isEditable()) {
            return;
        }
        try {
            edit.run();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The selection of the editor's text. */
    public class SelectionModel {

        public int getSelectionStart() {
            return _painter.getSelectionStart();
        }

        public int getSelectionEnd() {
            return _painter.getSelectionEnd();
        }

        public boolean hasSelection() {
            return getSelectionStart() != getSelectionEnd();
        }

        public void clearSelection() {
            _painter.select(getCaretPosition(), getCaretPosition());
        }
    }

    /** Whether code folding is offered; this editor shows all lines unfolded. */
    public static class FoldingModel {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The line numbers beside the text, aligned with its lines. */
    private class LineNumberMargin extends JComponent {

        LineNumberMargin() {
            setOpaque(false);
            setForeground(java.awt.Color.GRAY);
        }

        @Override
        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(_painter.getFont());
            int digits = Math.max(String.valueOf(getLineCount()).length(), 2);
            return new Dimension(fm.charWidth('0') * digits + 10, _painter.getPreferredSize().height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setFont(_painter.getFont());
            g.setColor(getForeground());
            FontMetrics fm = g.getFontMetrics();
            Insets insets = _painter.getInsets();
            int height = getLineHeight();
            Rectangle clip = g.getClipBounds();
            int first = Math.max(0, (clip.y - insets.top) / height);
            int last = Math.min(getLineCount() - 1, (clip.y + clip.height - insets.top) / height + 1);
            for (int line = first; line <= last; line++) {
                String number = String.valueOf(line + 1);
                g.drawString(number, getWidth() - 5 - fm.stringWidth(number), insets.top + line * height + fm.getAscent());
            }
        }
    }
}
