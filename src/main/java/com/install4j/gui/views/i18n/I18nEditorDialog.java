/*
 * Text editor dialog for the whole custom localization file, with one key=message pair per line.
 * It is built on TextPropertyEditor, uses a SystemMessageEditor as its editing pane and has a
 * fixed 1000 by 600 size.
 */
package com.install4j.gui.views.i18n;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.install4j.gui.views.installer.editors.TextPropertyEditor;
import com.install4j.gui.views.installer.messages.SystemMessageEditor;
import com.install4j.gui.views.installer.messages.SystemMessageEditorSupport;
import com.jidesoft.grid.Property;

import java.awt.Dimension;

public class I18nEditorDialog extends TextPropertyEditor {
  private static final Dimension DEFAULT_SIZE = new Dimension(1000, 600);
  private SystemMessageEditor editor;

  public I18nEditorDialog(InstallerDocumentHost owner) {
    super(owner);
  }

  @Override
  protected BaseEditorPane createEditor() {
    // The editor is kept in a field because addToolBarEntries reads its actions, so createEditor
    // has to run before the tool bar is built.
    return editor = new SystemMessageEditor(getFrame(), this, null, getDefinition().getSupportedVariableTypes());
  }

  @Override
  protected String labelFor(Property property) {
    return "I18n key-message pairs (key=message, one pair per line):";
  }

  @Override
  protected void addToolBarEntries(ToolBarBuilder builder) {
    super.addToolBarEntries(builder);
    // The cast relies on SystemMessageEditor supplying SystemMessageEditorSupport as its actions.
    // Its override action is placed in the tool bar's middle group.
    SystemMessageEditorSupport support = (SystemMessageEditorSupport) editor.getActions();
    builder.addPlainButton(support.getOverrideAction(), ToolBarBuilder.middleOrder);
  }

  @Override
  protected Dimension getEditorSize() {
    return DEFAULT_SIZE;
  }
}
