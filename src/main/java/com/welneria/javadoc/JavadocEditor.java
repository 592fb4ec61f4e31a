/*
 * Table cell editor for a javadoc location whose ellipsis button opens a menu for entering an API
 * URL or choosing a local directory. Both actions write their result into the cell's text field
 * and select it. The row's current URL seeds the URL dialog, and the panel captured in
 * prepareTable serves as dialog parent and directory chooser.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.treetable.RowTable;
import com.welneria.internal.gui.tablecell.ButtonPanelCellEditor;
import com.jidesoft.grid.EditorContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Javadoc library table cell editor.
 *
 */
public class JavadocEditor extends ButtonPanelCellEditor
{
  public static final EditorContext JAVADOC_CONTEXT = new EditorContext("javadocDirectory");

  /**
   * Panel owning the edited table, set in prepareTable and needed by both menu actions.
   */
  private JdkListPanel<?> entry;

  @Override
  protected void prepareTable(JTable table)
  {
    super.prepareTable(table);
    // The table passed in is always cast to RowTable and its panel to JdkListPanel; any other
    // table type fails here with a ClassCastException.
    entry = (JdkListPanel) ((RowTable) table).getPanel();
  }

  /**
   * No buttons on the left side.
   */
  @Override
  protected void addLeftButtons(List<JComponent> buttons)
  {

  }

  @Override
  protected void addRightButtons(List<JComponent> buttons)
  {
    // "..." button
    ContextMenu popup = new ContextMenu();
    popup.add(new AbstractAction()
    {
      {
        putValue(NAME, EditorMessages.message("javadoc.url.action"));
      }

      @Override
      public void actionPerformed(ActionEvent evt)
      {
        String oldValue = getSelectedUrl();
        String url = new InputDialog(BaseFrame.getCurrentWindow())
          .setTitle(EditorMessages.message("javadoc.api.url.title"))
          .setInitialText(oldValue)
          .setPrompt(EditorMessages.message("javadoc.api.url.label"))
          .setDialogListener((u, f) -> {
            boolean valid = u.startsWith("http://") || u.startsWith("https://");
            if (!valid)
              Application2.getInstance().showMessage(entry, EditorMessages.message("invalid.url.alert"), EditorMessages.message("invalid.url.message"), JOptionPane.ERROR_MESSAGE);
            return valid;
          })
          .askInput();
        // A cancelled dialog is handled by applyUrl's null check.
        applyUrl(url);
      }
    });
    popup.add(new AbstractAction()
    {
      {
        putValue(NAME, EditorMessages.message("javadoc.directory.action"));
      }

      @Override
      public void actionPerformed(ActionEvent evt)
      {
        // The chooser starts from the directory currently typed in the cell.
        String newUrl = entry.chooseDirectory(new File(_textField.getText()), EditorMessages.message("choose.javadoc.dir.title"));
        applyUrl(newUrl);
      }
    });

    PopupMenuButton chooseBtn = new PopupMenuButton(CommonIcons.ellipsisIcon, popup);
    // The tooltip shows copyKeyStroke, and the same keystroke is registered to click the button.
    chooseBtn.setToolTipText(EditorMessages.message("javadoc.choose.description") + KeyBindings.getKeyStrokeText(copyKeyStroke));
    buttons.add(chooseBtn);
    KeyBindings.registerAction(JComponent.WHEN_FOCUSED, chooseBtn, getTextField(), evt -> chooseBtn.doClick(), copyKeyStroke.getKeyCode(), copyKeyStroke.getModifiers());
  }

  private void applyUrl(String url)
  {
    // Null, as from a cancelled dialog or chooser, leaves the field untouched.
    if (url != null)
    {
      _textField.setText(url);
      selectAllAndFocus();
    }
  }

  private String getSelectedUrl()
  {
    // Looks up the row model of the row being edited; without one, the URL dialog starts empty.
    JdkRowModel<?> selectedUrl = entry.getRow(entry.getTable().getEditingRow());
    if (selectedUrl != null)
    {
      return selectedUrl.getJdk().getUrl();
    }
    else
    {
      return "";
    }
  }
}
