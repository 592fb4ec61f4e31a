/*
 * Completion popup for a JavaSourceEditor. showItems fills a list with ProposalInfo entries, or
 * with a single disabled emptyMarker row; key strokes passed to handleKeyStroke run the list's own
 * bound actions. A double click or acceptSelection hides the popup and writes the selected
 * proposal over its replace range in the editor's document. That insertion can shorten a qualified
 * type name and prepend an import. After new, extends or implements, it can also append stubs for
 * the named class's abstract methods, found through reflection.
 */
package com.welneria.a.b.completion;

import com.welneria.codeeditor.editor.JavaEditorComponents;
import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codegen.TypeWrapper;
import com.welneria.internal.gui.TypedJList;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.settings.JavadocEntry;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.utils.PortingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BadLocationException;

public class CompletionPopup extends JidePopup {
    /**
     * Zero-size rectangle at the origin; scrolling to it brings the list back to its top.
     */
    private static final Rectangle emptyBounds = new Rectangle();
    /**
     * The only row shown when there are no proposals. It is not a ProposalInfo, so acceptSelection
     * inserts nothing for it.
     */
    public static final Object emptyMarker = new Object();

    private TypedJList<Object> list;
    private ThemedScrollPane scrollPane;
    private JavaSourceEditor editor;

    /**
     * The popup can be neither moved nor resized. The list sits in a borderless scroll pane with
     * no horizontal scroll bar, and ProposalCellRenderer draws its cells.
     */
    public CompletionPopup(final JavaSourceEditor<? extends JavaEditorComponents, ? extends JavadocEntry> editor) {
        this.editor = editor;
        this.setMovable(false);
        this.setResizable(false);

        list = new TypedJList<>();
        scrollPane = new ThemedScrollPane(list);
        scrollPane.removeBorder();
        scrollPane.setHorizontalScrollBarPolicy(ThemedScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        setOwner(editor);

        list.setCellRenderer(new ProposalCellRenderer(editor));

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click accepts; a single click just changes the selection through
                // the list's normal handling.
                if (e.getClickCount() == 2) {
                    acceptSelection();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setPopupBorder(UIManager.getBorder("PopupMenu.border"));
    }

    public void showItems(List<ProposalInfo> items) {
        // start with a fresh selection and scroll position
        list.setSelectionModel(new DefaultListSelectionModel());
        list.scrollRectToVisible(emptyBounds);
        DefaultListModel model = new DefaultListModel();
        // An empty result still shows one row, emptyMarker, and disables the list so that
        // handleKeyStroke ignores every key.
        if (items.size() == 0) {
            model.addElement(emptyMarker);
            list.setEnabled(false);
        } else {
            for (ProposalInfo item : items) {
                model.addElement(item);
            }
            list.setEnabled(true);
        }
        list.setModel(model);
        // Visible rows are capped at the model's level. For example, a level of 8 with 3 items
        // shows 3 rows, while 20 items show 8 rows and scroll the rest.
        list.setVisibleRowCount(Math.min(editor.getModel().getLevel(), model.size()));
        if (isPopupVisible()) {
            packPopup();  // so the list jumps to the proposed size
        }
    }

    /**
     * Looks up the action the list binds to keyStroke in its default input map and runs it as if
     * the list had received the key. A disabled list, an unbound key or a key without an action
     * does nothing.
     */
    public void handleKeyStroke(KeyStroke keyStroke) {
        if (!list.isEnabled()) {
            return;
        }
        Object actionMapKey = list.getInputMap().get(keyStroke);
        if (actionMapKey == null) {
            return;
        }
        Action action = list.getActionMap().get(actionMapKey);
        if (action == null) {
            return;
        }
        // The list is given as the event source, which is what the bound list action receives.
        action.actionPerformed(new ActionEvent(list, 0, null));
    }

    @Override
    public void packPopup() {
        setPreferredSize(null); // clear the fixed size so packing uses the current preferred size
        super.packPopup();
    }

    @Override
    protected void internalShowPopup(int x, int y, Component anchorComponent) {
        // The owner is reset to the editor on every showing.
        setOwner(editor);
        Dimension screenSize = PortingUtils.getScreenSize(anchorComponent);
        // The popup is shifted left by however far its preferred width would pass the screen's
        // right edge. For example, x 1800, width 300 and screen 1920 give an overflow of 180, so x
        // becomes 1620; it is never shifted right.
        int overflow = x + getPreferredSize().width - screenSize.width;
        if (overflow > 0) {
            x -= overflow;
        }
        super.internalShowPopup(x, y, anchorComponent);
    }

    public void cancel() {
        // Hides the popup without inserting anything.
        hidePopup(true);
    }

    /**
     * Hides first, then inserts the selected value only if it is a ProposalInfo, so emptyMarker or
     * no selection inserts nothing. A BadLocationException from the insertion is printed and goes
     * no further.
     */
    public void acceptSelection() {
        hidePopup(false);
        Object item = list.getSelectedValue();
        if (item instanceof ProposalInfo) {
            try {
                insertItem((ProposalInfo) item);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty completion leaves the document untouched. Otherwise the text between the item's
     * replace start and end is replaced, after which the import and caret follow-ups run.
     */
    private void insertItem(ProposalInfo item) throws BadLocationException {
        String proposedCompletion = String.valueOf(item.getCompletion());
        if (proposedCompletion.length() == 0) {
            return;
        }
        SyntaxDocument document = editor.getDocument();
        // Both checks read the word just before the replace start, skipping whitespace. For
        // example, "new   Arr" with the range on Arr makes onNewLine true.
        boolean onNewLine = precededBy(document, item.getReplaceStartPosition(), "new");
        boolean onClassDeclaration = precededBy(document, item.getReplaceStartPosition(), "extends", "implements");

        // A kind 9 completion containing a dot, while the model is enabled, is inserted as its
        // simple name plus an import. For example, java.util.ArrayList inserts ArrayList.
        boolean insertImport = editor.getModel().isEnabled() && item.getKind() == 9 && proposedCompletion.contains(".");
        String textToInsert;
        if (insertImport) {
            textToInsert = proposedCompletion.substring(proposedCompletion.lastIndexOf('.') + 1);
        } else {
            textToInsert = proposedCompletion;
        }
        // When start equals end the length is zero, which turns the replace into a plain insert.
        int replaceLength = item.getReplaceEndPosition() - item.getReplaceStartPosition();
        document.replace(item.getReplaceStartPosition(), replaceLength, textToInsert, null);

        if (insertImport) {
            // add import
            int caretPosition = editor.getCaretPosition();
            String importStatement = "import " + proposedCompletion + ";\n";
            document.insertString(0, importStatement, null);
            // The import goes in at offset 0, ahead of the caret, so the caret is moved forward by
            // its length to stay at the same text. For example, caret 120 plus "import
            // java.util.ArrayList;\n" (28 chars) gives 148.
            editor.setCaretPosition(caretPosition + importStatement.length());
        }

        // Kind 9 after new, extends or implements gets abstract-method stubs. Kind 6 ending in
        // "()" whose signature lacks "()" instead calls moveToPreviousChar(false).
        if (item.getKind() == 9 && (onNewLine || onClassDeclaration)) {
            insertAbstractMethods(item, onNewLine);
        } else if (item.getKind() == 6 && proposedCompletion.endsWith("()") && !String.valueOf(item.getSignature()).contains("()")) {
            editor.moveToPreviousChar(false);
        }
    }

    /**
     * Strips a leading L and a trailing ; from the signature, so "Ljava.lang.Runnable;" becomes
     * "java.lang.Runnable". It then loads that class with Class.forName and keeps only the
     * abstract methods the class declares itself, not inherited ones. The stubs are inserted at
     * the current caret, and only if at least one method is found.
     */
    private void insertAbstractMethods(ProposalInfo item, boolean onNewLine) throws BadLocationException {
        SyntaxDocument document = editor.getDocument();
        String classname = new String(item.getSignature());
        if (classname.startsWith("L") && classname.endsWith(";")) {
            classname = classname.substring(1, classname.length() - 1);
        }
        try {
            Class clazz = Class.forName(classname);
            List<Method> abstractMethods = new ArrayList<Method>();
            for (Method method : clazz.getDeclaredMethods()) {
                if (Modifier.isAbstract(method.getModifiers())) {
                    abstractMethods.add(method);
                }
            }
            if (!abstractMethods.isEmpty()) {
                document.insertString(editor.getCaretPosition(), buildMethodStubs(abstractMethods, onNewLine), null);
            }
        } catch (ClassNotFoundException e) {
            // class not loadable: nothing to insert
        }
    }

    private String buildMethodStubs(List<Method> abstractMethods, boolean onNewLine) {
        int indentColumn = editor.getIndentColumn();
        StringBuilder sb = new StringBuilder();
        if (onNewLine) {
            sb.append("()");
        }
        sb.append(" {");
        for (Method method : abstractMethods) {
            appendIndent(indentColumn, 1, sb);
            if (Modifier.isProtected(method.getModifiers())) {
                sb.append("protected");
            } else {
                sb.append("public");
            }
            sb.append(' ');
            Class<?> returnType = method.getReturnType();
            appendType(sb, returnType);
            sb.append(method.getName());
            sb.append('(');
            appendParameters(sb, method);
            sb.append(") {");
            appendIndent(indentColumn, 2, sb);
            sb.append("// TODO");
            if (returnType != void.class) {
                appendIndent(indentColumn, 2, sb);
                sb.append("return ");
                if (returnType.isPrimitive()) {
                    sb.append(defaultValue(returnType));
                } else {
                    sb.append("null");
                }
                sb.append(';');
            }
            appendIndent(indentColumn, 1, sb);
            sb.append("}");
            // Each stub ends with a newline at the base indent, so the next stub or the final
            // brace starts at indentColumn.
            appendIndent(indentColumn, 0, sb);
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes comma-separated type-and-name pairs, taking names from TypeWrapper. Counters for
     * repeats are appended cumulatively, so three parameters that all map to "s" become s, s1 and
     * s12.
     */
    private void appendParameters(StringBuilder sb, Method method) {
        boolean first = true;
        Set<String> names = new HashSet<String>();
        for (Class<?> type : method.getParameterTypes()) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            appendType(sb, type);
            TypeWrapper tw = new TypeWrapper(type);
            String var = tw.getVariableName();
            int count = 0;
            while (names.contains(var)) {
                count++;
                var += count;
            }
            sb.append(var);
            names.add(var);
        }
    }

    /**
     * Only reached for primitive, non-void return types. Boolean gives false; every other
     * primitive gives the literal 0, which compiles as a return for each numeric type and char.
     */
    private String defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return "false";
        } else {
            return "0";
        }
    }

    /**
     * Appends a type name plus a trailing space. When getPackage is null, object arrays recurse on
     * their component type, drop its space and add "[]", so String[] gives "String[] "; other such
     * types use their simple name. Packaged types use the simple name for java.lang, for packages
     * in the code.Completion option and for names in the candidates, and the full name otherwise.
     */
    private void appendType(StringBuilder sb, Class<?> type) {
        Package aPackage = type.getPackage();
        if (aPackage == null) {
            if (type.isArray() && !type.getComponentType().isPrimitive()) {
                appendType(sb, type.getComponentType());
                sb.setLength(sb.length() - 1);
                sb.append("[]");
            } else {
                sb.append(type.getSimpleName());
            }
        } else {
            String packageName = aPackage.getName();
            if (packageName.equals("java.lang")
                    || editor.getCompletionProvider().getOptions().getCompletions("code.Completion").contains(packageName)
                    || editor.getCompletionProvider().getOptions().getCandidates().contains(type.getName())) {
                sb.append(type.getSimpleName());
            } else {
                sb.append(type.getName());
            }
        }
        sb.append(" ");
    }

    /**
     * Starts a new line indented by indentColumn plus four spaces per level. For example, column 4
     * at level 2 gives 12 spaces.
     */
    private void appendIndent(int indentColumn, int indentMultiplier, StringBuilder sb) {
        sb.append('\n');
        sb.append(" ".repeat(indentColumn + 4 * indentMultiplier));
    }

    /**
     * Walks backward from position, skipping whitespace, and takes the first non-whitespace char
     * plus the identifier chars before it. It then tests that word against values. For "class A
     * extends B" with position at B, it gathers "sdnetxe", which reverses to "extends" and gives
     * true. A position of 0 gives an empty word and false, and a read error is printed and gives
     * false.
     */
    private boolean precededBy(SyntaxDocument document, int position, String... values) {
        int pos = position;
        StringBuilder sb = new StringBuilder();
        try {
            boolean started = false;
            while (pos > 0) {
                pos--;
                char ch = document.charAt(pos);
                if (!started && !Character.isWhitespace(ch)) {
                    started = true;
                    sb.append(ch);

                } else if (!started) {
                    continue;

                } else if (Character.isJavaIdentifierPart(ch)) {
                    sb.append(ch);

                } else {
                    break;
                }
            }
            // The chars were gathered right to left, so reversing restores reading order.
            sb.reverse();
            String string = sb.toString();
            for (String stringValue : values) {
                if (string.equals(stringValue)) {
                    return true;
                }
            }
            return false;
        } catch (BadLocationException e) {
            e.printStackTrace();
            return false;
        }
    }

    public ComponentUI getComponentUI() {
        // Returns the superclass's UI delegate.
        return super.getUI();
    }
}
