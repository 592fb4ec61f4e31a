/*
 * Read-only popup cell editor whose dialog is a StringArrayEditor in extended mode, labelled to
 * ask for one variable name per line. The cache is static, so all editors of this class share one
 * dialog per owner context.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.OptionDialog;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.grid.Property;

import java.util.WeakHashMap;

public class MultilineVariableCellEditor extends AbstractPopupCellEditor {

  private static WeakHashMap<InstallerContext2, StringArrayEditor> editorCache = new WeakHashMap<>();

  public MultilineVariableCellEditor(InstallerContext2 owner) {
    // false: the text cannot be typed in, Space opens the dialog, and closing the dialog ends
    // editing.
    super(owner, false);
  }

  @Override
  protected WeakHashMap<InstallerContext2, StringArrayEditor> getEditorCache() {
    return editorCache;
  }

  protected StringArrayEditor createValueEditor() {
    return new MultilineVariableEditor(getOwner());
  }

  @Override
  protected OptionDialog createEditor() {
    // Forwards to createValueEditor so subclasses can supply another StringArrayEditor.
    return createValueEditor();
  }

  private static class MultilineVariableEditor extends StringArrayEditor {
    public MultilineVariableEditor(InstallerContext2 owner) {
      super(owner);
    }

    @Override
    protected boolean isExtendedMode() {
      return true;
    }

    @Override
    protected String labelFor(Property property) {
      // Example: a property displayed as "Variables" gives "Variables (one variable name per
      // line):".
      return property.getDisplayName() + " (one variable name per line):";
    }
  }

}
