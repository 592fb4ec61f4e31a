/*
 * Editor action that, when triggered, asks the attached Java code editor to insert a member from
 * the code gallery through insertStaticMember. The constructor fills the Swing action properties
 * the toolbar and menus read: name, tooltip, 16 and 24 pixel Java icons, and toolbar text split
 * into two words.
 */
package com.install4j.gui.views.installer.gallery.actions;

import com.welneria.codeeditor.editor.ScriptPanel;
import com.welneria.editor.action.EditorAction;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;

import java.awt.event.ActionEvent;

public class CodeGalleryAction extends EditorAction<JavaCodeEditor> {

  public CodeGalleryAction(JavaCodeEditor editor) {
    super(editor);
    putValue(NAME, "Insert From Code Gallery");
    putValue(SHORT_DESCRIPTION, "Insert a code snippet from the code gallery");
    putValue(SMALL_ICON, ScriptPanel.JAVA_ICON_16);
    putValue("largeIcon", ScriptPanel.JAVA_ICON_24);
    putValue("toolbarText", new String[]{"Code", "Gallery"});
  }

  @Override
  protected String getButtonSize() {
    return "Insert From Code Gallery";
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    getEditor().insertStaticMember();
  }
}
