/*
 * Action that pastes clipboard content into a FileListBase list. Its label comes from a message
 * key, and its description comes from the list's own getPasteDescription().
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.list.FileListBase;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class CopyAction extends ItemAction<FileListBase> {
  /**
   * Loaded once for the class and shared by every instance.
   */
  private static final Icon icon = IconLoader.loadIcon("copy_16.png");

  public CopyAction(final FileListBase fileList) {
    super(fileList);
    //noinspection ConstantConditions
    putValue(Action.NAME, SwingMessages.getMessage("copy.from.clipboard.action"));
    //noinspection ConstantConditions
    putValue(Action.SHORT_DESCRIPTION, fileList.getPasteDescription());
    putValue(Action.SMALL_ICON, icon);
  }

  public void actionPerformed(final ActionEvent e) {
    getTarget().pasteFromClipboard();
  }
}
