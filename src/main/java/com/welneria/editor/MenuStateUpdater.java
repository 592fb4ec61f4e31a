/*
 * A popup-menu listener that, just before a menu shows, walks all of its items, descending into
 * submenus. For each item backed by an EditorAction it calls onEditorChanged, and for check-box
 * items it also syncs the check mark.
 */
package com.welneria.editor;

import com.welneria.editor.action.EditorAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MenuStateUpdater implements PopupMenuListener {

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		updateMenuItems((JPopupMenu)e.getSource());
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}

	private void updateMenuItems(JPopupMenu popupMenu) {
		for (Component component : popupMenu.getComponents()) {
			// JMenu is tested first because it is also a JMenuItem. Submenus are refreshed
			// together with their parent, not when they open themselves, and other components such
			// as separators are skipped.
			if (component instanceof JMenu) {
				updateMenuItems(((JMenu)component).getPopupMenu());
			}
			else if (component instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) component;
				Action action = menuItem.getAction();
				if (action instanceof EditorAction) {
					EditorAction editorAction = (EditorAction) action;
					editorAction.onEditorChanged();
					if (menuItem instanceof JCheckBoxMenuItem)
						editorAction.updateCheckState((JCheckBoxMenuItem)menuItem);
				}
			}
		}
	}
}
