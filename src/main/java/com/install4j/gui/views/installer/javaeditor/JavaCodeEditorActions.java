/*
 * Builds and holds the actions of one JavaCodeEditor (variable insertion, component ID insertion,
 * code gallery, and rescan of custom code class files) and places them in the editor's menus and
 * toolbar. The static block registers three named actions with the input handler once, when the
 * class loads. Each registration finds its action through the editor's getConfig, which must
 * return an instance of this class for the cast to hold. Each instance belongs to a single editor,
 * so the action objects are never shared between editors.
 */
package com.install4j.gui.views.installer.javaeditor;

import com.welneria.codeeditor.editor.JavaEditorComponents;
import com.welneria.editor.action.TypedEditorAction;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.install4j.gui.views.installer.gallery.actions.CodeGalleryAction;
import com.install4j.gui.views.installer.gallery.actions.ComponentIdAction;
import com.install4j.gui.views.installer.variables.EditorActionSet;
import com.install4j.gui.views.installer.variables.EditorMenuProvider;
import com.install4j.gui.views.installer.variables.actions.InsertVariableMenu;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.jidesoft.editor.action.InputHandler;
import com.welneria.a.b.actions.RescanCustomCodeAction;

import javax.swing.Action;

public class JavaCodeEditorActions extends JavaEditorComponents implements EditorMenuProvider {
    private EditorActionSet editorActions;
    private ComponentIdAction idAction;
    private CodeGalleryAction galleryAction;
    private RescanCustomCodeAction memberAction;

    static {
        // The lookup is deferred until the input handler asks for the action of a given editor, so
        // registration needs no editor instance.
        InputHandler.addAction("Insert ID Of Configuration Component", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor jce) {
                return ((JavaCodeEditorActions)jce.getConfig()).getIdAction();
            }
        });

        InputHandler.addAction("Insert From Code Gallery", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor jce) {
                return ((JavaCodeEditorActions)jce.getConfig()).getGalleryAction();
            }
        });

        InputHandler.addAction("Rescan Custom Code Class Files", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor jce) {
                return ((JavaCodeEditorActions)jce.getConfig()).getMemberAction();
            }
        });
    }

    /**
     * All four actions are bound to the given editor; the frame is used only by the variable
     * action set.
     */
    public JavaCodeEditorActions(JavaCodeEditor jce, VariableChooserContext frame) {
        super(jce);
        // Variables are inserted as Java expressions, to match JavaCodeEditor.getVariableText.
        editorActions = new EditorActionSet(jce, frame, InsertVariableMenu.SUPPORTED_SCOPES);
        idAction = new ComponentIdAction(jce);
        galleryAction = new CodeGalleryAction(jce);
        memberAction = new RescanCustomCodeAction(jce);
    }

    @Override
    public EditorActionSet getEditorActions() {
        return editorActions;
    }

    public ComponentIdAction getIdAction() {
        return idAction;
    }

    public CodeGalleryAction getGalleryAction() {
        return galleryAction;
    }

    public RescanCustomCodeAction getMemberAction() {
        return memberAction;
    }

    /**
     * The ID action is added both here and in addEditActions; the gallery action goes into the
     * editor and edit menus, and the rescan action only into the editor menu.
     */
    @Override
    public void addMenuActions(MenuBuilder menuBuilder) {
        super.addMenuActions(menuBuilder);
        // Variable entries are added as toolbar entries here and as menu entries in
        // addEditActions.
        editorActions.addToolBarEntries(menuBuilder);
        menuBuilder.addAction(idAction, MenuBuilder.PRIORITY_MIDDLE);
    }

    @Override
    public void addEditorActions(MenuBuilder menuBuilder) {
        super.addEditorActions(menuBuilder);
        menuBuilder.addAction(galleryAction, MenuBuilder.PRIORITY_MIDDLE);
        menuBuilder.addAction(memberAction, MenuBuilder.PRIORITY_MIDDLE);
    }

    @Override
    public void addEditActions(MenuBuilder menuBuilder) {
        super.addEditActions(menuBuilder);
        editorActions.addMenuEntries(menuBuilder);
        menuBuilder.addAction(idAction, MenuBuilder.PRIORITY_MIDDLE);
        menuBuilder.addAction(galleryAction, MenuBuilder.PRIORITY_MIDDLE);
    }
}
