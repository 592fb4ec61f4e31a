/*
 * Editor action that, when triggered, asks the attached Java code editor to insert the ID of a
 * configuration component, such as a file set or an installation component. The constructor sets
 * the name, tooltip, icons and two-word toolbar text.
 */
package com.install4j.gui.views.installer.gallery.actions;

import com.welneria.editor.action.EditorAction;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.javaeditor.JavaCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ComponentIdAction extends EditorAction<JavaCodeEditor> {
  /**
   * Both icons are loaded once, when the class initializes, and the same icon objects are shared
   * by every instance of this action.
   */
  private static final Icon SMALL_INSERT_ICON = InstallerGui.loadIcon("insert_id_16.png");
  private static final Icon LARGE_INSERT_ICON = InstallerGui.loadIcon("insert_id_24.png");

  public ComponentIdAction(JavaCodeEditor editor) {
    super(editor);
    putValue(NAME, "Insert ID of a Configuration Component");
    putValue(SHORT_DESCRIPTION, "Insert the ID of a configuration component, like a file set or an installation component");
    putValue(SMALL_ICON, SMALL_INSERT_ICON);
    putValue("largeIcon", LARGE_INSERT_ICON);
    putValue("toolbarText", new String[]{"Insert", "ID"});
  }

  @Override
  protected String getButtonSize() {
    return "Insert ID Of Configuration Component";
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    getEditor().insertComponentId();
  }
}
