/*
 * Creates one instance of each Java editor action for a JavaSourceEditor and places them in the
 * tools, edit and help menus. The static block registers named input handler actions once, when
 * the class loads, for all editors. Each entry resolves at invocation time to the action held by
 * the target editor's getConfig(), so a key binding triggers the same instance that appears in the
 * menus.
 */
package com.welneria.codeeditor.editor;

import com.welneria.editor.EditorActions;
import com.welneria.editor.action.TypedEditorAction;
import com.welneria.a.b.actions.BlockCommentAction;
import com.welneria.a.b.actions.CompleteCodeAction;
import com.welneria.a.b.actions.JavaEditorSettingsAction;
import com.welneria.a.b.actions.LineCommentAction;
import com.welneria.a.b.actions.ShowJavadocAction;
import com.welneria.a.b.actions.ShowJavadocOverviewAction;
import com.welneria.a.b.actions.TestCompileAction;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

/**
 * Holds the java editor actions and adds them to the editor menus.
 *
 */
@SuppressWarnings("serial")
public abstract class JavaEditorComponents extends EditorActions {
  private JavaEditorSettingsAction settingsAction;
  private CompleteCodeAction completeCodeAction;
  private LineCommentAction javadocAction;
  private BlockCommentAction javadocOverviewAction;
  private TestCompileAction testCompileAction;
  private ShowJavadocAction popupAction;
  private ShowJavadocOverviewAction completionPopupAction;

  static {
    // The registered object builds its Action lazily from whichever JavaSourceEditor is the
    // target, so one registration serves every editor.
    InputHandler.addAction("Test Compile", new TypedEditorAction<JavaSourceEditor>(JavaSourceEditor.class) {
      @Override
      protected Action createAction(JavaSourceEditor target) {
        return target.getConfig().getTestCompileAction();
      }
    });

    InputHandler.addAction("Complete Code", new TypedEditorAction<JavaSourceEditor>(JavaSourceEditor.class) {
      @Override
      protected Action createAction(JavaSourceEditor target) {
        return target.getConfig().getCompleteCodeAction();
      }
    });

    InputHandler.addAction("Show Javadoc", new TypedEditorAction<JavaSourceEditor>(JavaSourceEditor.class) {
      @Override
      protected Action createAction(JavaSourceEditor target) {
        return target.getConfig().getPopupAction();
      }
    });
    InputHandler.addAction("Show Javadoc Overview", new TypedEditorAction<JavaSourceEditor>(JavaSourceEditor.class) {
      @Override
      protected Action createAction(JavaSourceEditor target) {
        return target.getConfig().getPopupAction();
      }
    });
    InputHandler.addAction("Java Editor Settings", new TypedEditorAction<JavaSourceEditor>(JavaSourceEditor.class) {
      @Override
      protected Action createAction(JavaSourceEditor target) {
        return target.getConfig().getSettingsAction();
      }
    });
  }
  
  /**
   * All seven actions are created here and bound to this editor, so the getters never return null
   * after construction.
   */
  protected JavaEditorComponents(JavaSourceEditor editor) {
    super(editor);
    settingsAction = new JavaEditorSettingsAction(editor);
    testCompileAction = new TestCompileAction(editor);
    completeCodeAction = new CompleteCodeAction(editor);
    javadocAction = new LineCommentAction(editor);
    javadocOverviewAction = new BlockCommentAction(editor);
    popupAction = new ShowJavadocAction(editor);
    completionPopupAction = new ShowJavadocOverviewAction(editor);
  }

  public JavaEditorSettingsAction getSettingsAction() {
    return settingsAction;
  }
  
  public CompleteCodeAction getCompleteCodeAction() {
    return completeCodeAction;
  }
  
  public LineCommentAction getJavadocAction() {
    return javadocAction;
  }
  public BlockCommentAction getJavadocOverviewAction() {
    return javadocOverviewAction;
  }
  
  public TestCompileAction getTestCompileAction() {
    return testCompileAction;
  }
  
  public ShowJavadocAction getPopupAction() {
    return popupAction;
  }

  public ShowJavadocOverviewAction getCompletionPopupAction() {
    return completionPopupAction;
  }

  @Override
  public void addToolsMenu(MenuBuilder menu) {
    super.addToolsMenu(menu);
    // The settings action goes into the tools menu at high priority, after the base tools entries.
    menu.addAction(settingsAction, MenuBuilder.PRIORITY_HIGH);
  }
  
  /**
   * Not an override, so it adds nothing unless a caller invokes it; separators split it into a
   * compile group, a completion group and a low-priority pair.
   */
  public void addEditorActions(MenuBuilder edit) {
    edit.addAction(testCompileAction, MenuBuilder.PRIORITY_MIDDLE);
    edit.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
    edit.addAction(completeCodeAction, MenuBuilder.PRIORITY_MIDDLE);
    edit.appendSeparator(MenuBuilder.PRIORITY_LOW);
    edit.addAction(javadocAction, MenuBuilder.PRIORITY_LOW);
    edit.addAction(javadocOverviewAction, MenuBuilder.PRIORITY_LOW);
  }
  
  @Override
  public void addHelpActions(MenuBuilder menu) {
    super.addHelpActions(menu);
    menu.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
    // Both javadoc actions follow a separator after the base help entries.
    menu.addAction(popupAction, MenuBuilder.PRIORITY_MIDDLE);
    menu.addAction(completionPopupAction, MenuBuilder.PRIORITY_MIDDLE); 
  }
  
  @Override
  public void addEditActions(MenuBuilder edit) {
    super.addEditActions(edit);
    edit.appendSeparator(MenuBuilder.PRIORITY_LOW);
    // popupAction is also in the help menu; it is one Action instance, so enabling or disabling it
    // affects both menu items.
    edit.addAction(popupAction, MenuBuilder.PRIORITY_LOW); 
  }
}
