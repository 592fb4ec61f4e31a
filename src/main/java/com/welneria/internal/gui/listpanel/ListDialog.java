/*
 * Dialog that shows a list view of items of type T, built by the subclass's createList() when
 * onAdd() runs. The list is wrapped in a padded panel returned by getAddActionName() and gets
 * keyboard focus each time the dialog is shown. Item access delegates to that list, and the dirty
 * flag changes only through markDirty() and clearDirty().
 */
package com.welneria.internal.gui.listpanel;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.list.ItemListBase;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ListDialog<T, S extends ItemListBase<T>> extends OptionDialog {
  private S listView;
  /**
   * Nothing in this class sets it; it stays false until a caller invokes markDirty().
   */
  private boolean dirty;

  public ListDialog(final Window owner) {
    super(owner);
  }

  protected abstract S createList();
  
  public void markDirty() { dirty = true; }
  
  public boolean isDirty() { return dirty; }
  
  public void clearDirty() { dirty = false; }

  public void replaceAll(final List<T> items) {
    getList().replaceAll(items);
  }

  public List<T> getItems() { return getList().copyItems(); }

  protected S getList() { return listView; }
  
  protected @Override void onAdd() {
    super.onAdd();
    // listView is null until onAdd() runs, so getList() and the other accessors must not
    // be used before then.
    listView = createList();
  }
  
  protected @Override void addListeners() {
    super.addListeners();
    
    addComponentListener(new ComponentAdapter() {
        public @Override void componentShown(final ComponentEvent e) {
          // Moves keyboard focus into the list whenever the dialog becomes visible.
          listView.focusList();
        }
      });
  }

  protected @Override JComponent getAddActionName() {
    // A single growing column; "pushy" lets the list take all spare height.
    final JPanel p = new JPanel(new MigLayout("insets 3, wrap",
                                              "[fill, grow]"));
    p.add(listView, "grow, pushy");
    return p;
  }
}
