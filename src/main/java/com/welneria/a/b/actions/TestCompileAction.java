/*
 * Swing action that, when fired, calls resetCompletions on its JavaSourceEditor. Unlike the other
 * editor actions here, it carries a small and a large icon, a short description and separate
 * toolbar text, all set once in the constructor.
 */
package com.welneria.a.b.actions;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.editor.action.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class TestCompileAction extends EditorAction<JavaSourceEditor> {
    /**
     * Both icons are loaded once for the class and shared by every instance.
     */
    private static final Icon smallIcon = EditorIcons.loadIcon("script_test_16.png");
    private static final Icon largeIcon = EditorIcons.loadIcon("script_test_24.png");

    public TestCompileAction(JavaSourceEditor editor) {
        super(editor);

        putValue(Action.NAME, EditorMessages.message("test.compile.action"));
        putValue(Action.SHORT_DESCRIPTION, EditorMessages.message("test.compile.description"));
        putValue(Action.SMALL_ICON, smallIcon);
        // Stored under the plain string key "largeIcon", so any reader must look it up by exactly
        // that key.
        putValue("largeIcon", largeIcon);
        setToolbarText(EditorMessages.message("test.compile.toolbar"));
    }

    @Override
    protected String getButtonSize() {
        return "Test Compile";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final JavaSourceEditor editor = getEditor();
        editor.resetCompletions();
    }
}
