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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

public class DefaultInputHandler extends InputHandler {
    private final ShortcutSchemaManager shortcutSchemaManager;
    private boolean swallowTyped;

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
        register("Clipboard Cut", CodeEditor::clipboardCut);
        register("Clipboard Copy", CodeEditor::clipboardCopy);
        register("Clipboard Paste", CodeEditor::clipboardPaste);
        register("Clipboard Paste with Dialog", CodeEditor::pasteWithDialog);
        register("Select All", CodeEditor::selectAll);
        register("Select Word at Caret", CodeEditor::selectWord);
        register("Undo", CodeEditor::undo);
        register("Redo", CodeEditor::redo);
        register("Delete", CodeEditor::deleteChar);
        register("Delete Current Line", CodeEditor::deleteLine);
        register("Delete to Word End", CodeEditor::deleteWord);
        register("Duplication Selection", CodeEditor::duplicateSelection);
        register("Indent Selection", editor -> {
            String selected = editor.getSelectedText();
            if (selected == null || !selected.contains("\n")) {
                editor.setSelectedText("\t");
            } else {
                editor.indentSelection();
            }
        });
        register("Unindent Selection", CodeEditor::unindentSelection);
        register("Join Lines", CodeEditor::joinLines);
        register("Toggle Case", CodeEditor::toggleCase);
        register("Line Comments", CodeEditor::lineComments);
        register("Block Comments", CodeEditor::blockComments);
        register("Find", CodeEditor::find);
        register("Find Next Occurrence", CodeEditor::findNext);
        register("Find Previous Occurrence", CodeEditor::findPrevious);
        register("Replace", CodeEditor::replace);
        register("Goto Line", CodeEditor::promptGotoLine);
        register("Quick Search", editor -> editor.quickSearch(""));
        register("Toggle Rectangular Selection", editor -> editor.setSelectionRectangular(!editor.isSelectionRectangular()));
    }

    @Override
    public void processKeyEvent(CodeEditor editor, KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }
        if (e.getID() == KeyEvent.KEY_TYPED) {
            if (swallowTyped) {
                swallowTyped = false;
                e.consume();
            }
            return;
        }
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        swallowTyped = false;
        ShortcutSchema schema = shortcutSchemaManager.getActiveShortcutSchema();
        String command = schema != null ? schema.getCommand(KeyStroke.getKeyStrokeForEvent(e)) : null;
        if (command != null && executeAction(command, editor)) {
            e.consume();
            // the character that the key types belongs to the command, not to the text
            swallowTyped = e.getKeyChar() != KeyEvent.CHAR_UNDEFINED;
        }
    }
}
