// Stand-in for JIDE Code Editor's DefaultInputHandler (commercial, not on Maven Central): runs the
// command that the active shortcut schema binds to a typed key stroke. It holds the schemas
// "Default" (Ctrl based) and "MacOSX" (Command based) with the editor's standard commands, and
// registers the text editing commands among them.
package com.jidesoft.editor.action;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

public class DefaultInputHandler extends InputHandler {
    private final ShortcutSchemaManager shortcutSchemaManager;

    public DefaultInputHandler() {
        shortcutSchemaManager = new ShortcutSchemaManager();
        shortcutSchemaManager.addShortcutSchema(createSchema("Default", InputEvent.CTRL_DOWN_MASK));
        shortcutSchemaManager.addShortcutSchema(createSchema("MacOSX", InputEvent.META_DOWN_MASK));
        if (System.getProperty("os.name", "").toLowerCase().contains("mac")) {
            shortcutSchemaManager.setActiveShortcutSchema("MacOSX");
        }
        registerEditingCommands();
    }

    public ShortcutSchemaManager getShortcutSchemaManager() {
        return shortcutSchemaManager;
    }

    private static ShortcutSchema createSchema(String name, int command) {
        ShortcutSchema schema = new ShortcutSchema(name, null);
        int shift = InputEvent.SHIFT_DOWN_MASK;
        bind(schema, "Clipboard Cut", KeyEvent.VK_X, command, KeyEvent.VK_DELETE, shift);
        bind(schema, "Clipboard Copy", KeyEvent.VK_C, command, KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK);
        bind(schema, "Clipboard Paste", KeyEvent.VK_V, command, KeyEvent.VK_INSERT, shift);
        bind(schema, "Clipboard Paste with Dialog", KeyEvent.VK_V, command | shift);
        bind(schema, "Select All", KeyEvent.VK_A, command);
        bind(schema, "Undo", KeyEvent.VK_Z, command);
        bind(schema, "Redo", command == InputEvent.META_DOWN_MASK ? KeyEvent.VK_Z : KeyEvent.VK_Y, command == InputEvent.META_DOWN_MASK ? command | shift : command);
        bind(schema, "Delete", KeyEvent.VK_DELETE, 0);
        bind(schema, "Delete Current Line", KeyEvent.VK_Y, command == InputEvent.META_DOWN_MASK ? command | shift : command | shift);
        bind(schema, "Delete to Word End", KeyEvent.VK_DELETE, command);
        bind(schema, "Duplication Selection", KeyEvent.VK_D, command);
        bind(schema, "Indent Selection", KeyEvent.VK_TAB, 0);
        bind(schema, "Unindent Selection", KeyEvent.VK_TAB, shift);
        bind(schema, "Join Lines", KeyEvent.VK_J, command | shift);
        bind(schema, "Toggle Case", KeyEvent.VK_U, command | shift);
        bind(schema, "Select Word at Caret", KeyEvent.VK_W, command);
        bind(schema, "Line Comments", KeyEvent.VK_SLASH, command);
        bind(schema, "Block Comments", KeyEvent.VK_SLASH, command | shift);
        bind(schema, "Find", KeyEvent.VK_F, command);
        bind(schema, "Replace", KeyEvent.VK_R, command);
        bind(schema, "Find Next Occurrence", KeyEvent.VK_F3, 0);
        bind(schema, "Find Previous Occurrence", KeyEvent.VK_F3, shift);
        bind(schema, "Quick Search", KeyEvent.VK_F, command | InputEvent.ALT_DOWN_MASK);
        bind(schema, "Goto Line", KeyEvent.VK_G, command);
        bind(schema, "Toggle Rectangular Selection", KeyEvent.VK_BACK_SLASH, command);
        return schema;
    }

    private static void bind(ShortcutSchema schema, String command, int... keysAndModifiers) {
        for (int i = 0; i + 1 < keysAndModifiers.length; i += 2) {
            schema.addShortcut(command, new KeyboardShortcut(KeyStroke.getKeyStroke(keysAndModifiers[i], keysAndModifiers[i + 1])), true);
        }
    }

    private static void register(String name, Consumer<CodeEditor> command) {
        if (getAction(name) == null) {
            addAction(name, e -> {
                CodeEditor editor = getCodeEditor(e);
                if (editor != null) {
                    command.accept(editor);
                }
            });
        }
    }

    private static void registerEditingCommands() {
        register("Clipboard Cut", editor -> editor.getPainter().cut());
        register("Clipboard Copy", editor -> editor.getPainter().copy());
        register("Clipboard Paste", editor -> editor.getPainter().paste());
        register("Select All", editor -> editor.getPainter().selectAll());
        register("Undo", editor -> {
            if (editor.getDocument().getUndoManager() instanceof UndoManager && ((UndoManager)editor.getDocument().getUndoManager()).canUndo()) {
                ((UndoManager)editor.getDocument().getUndoManager()).undo();
            }
        });
        register("Redo", editor -> {
            if (editor.getDocument().getUndoManager() instanceof UndoManager && ((UndoManager)editor.getDocument().getUndoManager()).canRedo()) {
                ((UndoManager)editor.getDocument().getUndoManager()).redo();
            }
        });
        register("Delete", editor -> edit(editor, text -> {
            if (text.getSelectionStart() != text.getSelectionEnd()) {
                text.replaceSelection("");
            } else if (text.getCaretPosition() < text.getDocument().getLength()) {
                text.getDocument().remove(text.getCaretPosition(), 1);
            }
        }));
        register("Delete Current Line", editor -> edit(editor, text -> {
            int line = editor.getLineNumber(text.getCaretPosition());
            int start = editor.getLineStartOffset(line);
            int end = Math.min(editor.getLineEndOffset(line) + 1, text.getDocument().getLength());
            text.getDocument().remove(start, end - start);
        }));
        register("Delete to Word End", editor -> edit(editor, text -> {
            int caret = text.getCaretPosition();
            String rest = text.getDocument().getText(caret, text.getDocument().getLength() - caret);
            int end = 0;
            while (end < rest.length() && Character.isWhitespace(rest.charAt(end))) {
                end++;
            }
            while (end < rest.length() && Character.isJavaIdentifierPart(rest.charAt(end))) {
                end++;
            }
            text.getDocument().remove(caret, Math.max(end, Math.min(1, rest.length())));
        }));
        register("Duplication Selection", editor -> edit(editor, text -> {
            String selected = text.getSelectedText();
            if (selected != null) {
                text.getDocument().insertString(text.getSelectionEnd(), selected, null);
            } else {
                int line = editor.getLineNumber(text.getCaretPosition());
                text.getDocument().insertString(editor.getLineEndOffset(line), "\n" + editor.getLineText(line), null);
            }
        }));
        register("Indent Selection", editor -> edit(editor, text -> {
            if (text.getSelectedText() == null || !text.getSelectedText().contains("\n")) {
                text.replaceSelection("\t");
            } else {
                shiftLines(editor, true);
            }
        }));
        register("Unindent Selection", editor -> edit(editor, text -> shiftLines(editor, false)));
        register("Join Lines", editor -> edit(editor, text -> {
            int line = editor.getLineNumber(text.getCaretPosition());
            if (line + 1 < editor.getLineCount()) {
                int end = editor.getLineEndOffset(line);
                String next = editor.getLineText(line + 1);
                int strip = next.length() - next.stripLeading().length();
                text.getDocument().remove(end, 1 + strip);
                text.getDocument().insertString(end, " ", null);
            }
        }));
        register("Toggle Case", editor -> edit(editor, text -> {
            String selected = text.getSelectedText();
            if (selected != null) {
                int start = text.getSelectionStart();
                text.replaceSelection(selected.equals(selected.toUpperCase()) ? selected.toLowerCase() : selected.toUpperCase());
                text.select(start, start + selected.length());
            }
        }));
        register("Select Word at Caret", editor -> edit(editor, text -> {
            Document doc = text.getDocument();
            String all = doc.getText(0, doc.getLength());
            int start = text.getCaretPosition();
            int end = start;
            while (start > 0 && Character.isJavaIdentifierPart(all.charAt(start - 1))) {
                start--;
            }
            while (end < all.length() && Character.isJavaIdentifierPart(all.charAt(end))) {
                end++;
            }
            text.select(start, end);
        }));
        register("Line Comments", editor -> edit(editor, text -> toggleLineComment(editor)));
        register("Block Comments", editor -> edit(editor, text -> {
            Object open = editor.getDocument().getProperty("blockCommentStart");
            Object close = editor.getDocument().getProperty("blockCommentEnd");
            String selected = text.getSelectedText();
            if (open == null || close == null || selected == null) {
                return;
            }
            int start = text.getSelectionStart();
            String replacement = selected.startsWith(open.toString()) && selected.endsWith(close.toString())
                    ? selected.substring(open.toString().length(), selected.length() - close.toString().length())
                    : open + selected + close;
            text.replaceSelection(replacement);
            text.select(start, start + replacement.length());
        }));
    }

    private interface TextEdit {
        void run(JTextComponent text) throws BadLocationException;
    }

    private static void edit(CodeEditor editor, TextEdit edit) {
        if (!editor.getPainter().isEditable()) {
            return;
        }
        try {
            edit.run(editor.getPainter());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void shiftLines(CodeEditor editor, boolean indent) throws BadLocationException {
        JTextComponent text = editor.getPainter();
        int first = editor.getLineNumber(text.getSelectionStart());
        int last = editor.getLineNumber(Math.max(text.getSelectionStart(), text.getSelectionEnd() - 1));
        for (int line = first; line <= last; line++) {
            int start = editor.getLineStartOffset(line);
            if (indent) {
                text.getDocument().insertString(start, "\t", null);
            } else {
                String lineText = editor.getLineText(line);
                int remove = lineText.startsWith("\t") ? 1 : lineText.length() - lineText.replaceFirst("^ {1,4}", "").length();
                text.getDocument().remove(start, remove);
            }
        }
        text.select(editor.getLineStartOffset(first), editor.getLineEndOffset(last));
    }

    private static void toggleLineComment(CodeEditor editor) throws BadLocationException {
        Object prefix = editor.getDocument().getProperty("lineComment");
        if (prefix == null) {
            return;
        }
        JTextComponent text = editor.getPainter();
        int first = editor.getLineNumber(text.getSelectionStart());
        int last = editor.getLineNumber(Math.max(text.getSelectionStart(), text.getSelectionEnd() - 1));
        boolean allCommented = true;
        for (int line = first; line <= last; line++) {
            allCommented &= editor.getLineText(line).stripLeading().startsWith(prefix.toString());
        }
        for (int line = first; line <= last; line++) {
            int start = editor.getLineStartOffset(line);
            if (allCommented) {
                String lineText = editor.getLineText(line);
                text.getDocument().remove(start + lineText.indexOf(prefix.toString()), prefix.toString().length());
            } else {
                text.getDocument().insertString(start, prefix.toString(), null);
            }
        }
    }

    @Override
    public void processKeyEvent(CodeEditor editor, KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED || e.isConsumed()) {
            return;
        }
        ShortcutSchema schema = shortcutSchemaManager.getActiveShortcutSchema();
        String command = schema != null ? schema.getCommand(KeyStroke.getKeyStrokeForEvent(e)) : null;
        if (command != null && executeAction(command, editor)) {
            e.consume();
        }
    }
}
