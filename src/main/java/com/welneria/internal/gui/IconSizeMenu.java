package com.welneria.internal.gui;

import com.welneria.internal.util.ToolBarSize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Radio items for the toolbar sizes; subclasses read and store the size. The selection is read
 * again each time the menu is opened, so a change made elsewhere is shown.
 */
public abstract class IconSizeMenu implements ActionListener {

	private final ButtonGroup group = new ButtonGroup();
	private final JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[ToolBarSize.values().length];

	protected abstract void applySize(ToolBarSize size);

	protected abstract ToolBarSize getCurrentSize();

	/**
	 * Prefix of the names of the menu items, which end with the XML value of their size.
	 */
	protected String getPreferenceKey() {
		return "toolBar";
	}

	public void attachToMenu(JMenu menu) {
		for (ToolBarSize size : ToolBarSize.values()) {
			JRadioButtonMenuItem item = items[size.ordinal()];
			if (item == null) {
				item = new JRadioButtonMenuItem(size.getTitle());
				item.setName(getPreferenceKey() + "." + size.getXMLValue());
				item.setActionCommand(size.name());
				item.addActionListener(this);
				group.add(item);
				items[size.ordinal()] = item;
			}
			menu.add(item);
		}
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				updateSelection();
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});
		updateSelection();
	}

	/**
	 * Shows the radio items in a popup menu when the user asks for the context menu of the tool
	 * bar.
	 */
	public void install(JToolBar toolBar) {
		JMenu menu = new JMenu();
		attachToMenu(menu);
		toolBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					updateSelection();
					menu.getPopupMenu().show(toolBar, e.getX(), e.getY());
				}
			}
		});
	}

	private void updateSelection() {
		ToolBarSize current = getCurrentSize();
		if (current != null) {
			items[current.ordinal()].setSelected(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ToolBarSize size = ToolBarSize.valueOf(e.getActionCommand());
		if (size != getCurrentSize()) {
			applySize(size);
		}
	}
}
