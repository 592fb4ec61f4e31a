/*
 * A button that shows a context menu below itself when pressed. The menu is either passed in or
 * built lazily by createMenu, at most once. A custom button model opens the menu on press and
 * keeps the button drawn pressed and rolled over while the menu is visible. It releases both when
 * the popup closes. A static one-shot flag makes the next popup opened by any button align its
 * right edge with that button.
 */
package com.welneria.internal.gui;

import java.awt.Rectangle;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.Nls;

public class PopupMenuButton extends JButton {
	
	public static synchronized void setAlignNextPopupRight() {
		alignNextPopupRight = true;
	}
	
	/**
	 * Static and one-shot: whichever button opens a popup next uses it and clears it.
	 */
	private static boolean alignNextPopupRight;
	
	public static final Icon MENU_ICON = CommonIcons.loadIcon("menu_12.png");
	
	private ContextMenu menu;
	
	private boolean menuCreated = false;
	
	public PopupMenuButton(@Nls String title, ContextMenu menu) {
		super(title);
		this.menu = menu;
		if (shouldInitMenu()) {
			initButton();
		}
	}
	
	public PopupMenuButton(@Nls String title, Icon icon, ContextMenu menu) {
		super(title, icon);
		this.menu = menu;
		if (shouldInitMenu()) {
			initButton();
		}
	}
	
	public PopupMenuButton(Icon icon, ContextMenu menu) {
		super(icon);
		this.menu = menu;
		if (shouldInitMenu()) {
			initButton();
		}
	}
	
	protected boolean shouldInitMenu() {
		return true;
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (menu != null) {
			menu.setEnabled(b);
		}
	}
	
	public JPopupMenu getPopupMenu() {
		return getOrCreateMenu();
	}
	
	protected void initButton() {
		setModel(new PopupButtonModel());
		boolean sizeSet = getText() == null || getText().length() == 0;
		if (sizeSet) {
			ButtonAction.applySize(false, this);
		}
		if (getIcon() == CommonIcons.ellipsisIcon && getText() == null) {
			SquareButton.makeSquare(this);
		}
		if (menu != null) {
			LookAndFeelRefresher.registerComponent(menu);
		}
	}
	
	public JPopupMenu getOrCreateMenu() {
		// menuCreated makes createMenu run at most once, even when it returns null, so a button
		// without a menu does not retry on every press.
		if (menu == null && !menuCreated) {
			menu = createMenu();
			if (menu != null) {
				LookAndFeelRefresher.registerComponent(menu);
			}
			menuCreated = true;
		}
		return menu;
	}
	
	protected ContextMenu createMenu() {
		return null;
	}
	
	protected void onMenuShown() {}
	
	private class PopupButtonModel extends DefaultButtonModel {
		
		private boolean closingPopup = false;
		private boolean savedRollover = false;
		private boolean listenerAttached = false;
		
		@Override
		public void setPressed(boolean pressed) {
			if (pressed) {
				super.setPressed(true);
				Rectangle bounds = getBounds();
				JPopupMenu menu = getOrCreateMenu();
				if (menu != null) {
					// The flag keeps each press from adding yet another listener to the same menu.
					if (!listenerAttached) {
						menu.addPopupMenuListener(new PopupMenuListener() {
							
							@Override
							public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
								// closingPopup lets the overridden setPressed and setRollover pass
								// through while the menu still counts as visible, and the rollover
								// saved by the last request is restored.
								closingPopup = true;
								if (isPressed()) {
									setPressed(false);
								}
								if (isRollover()) {
									setRollover(savedRollover);
								}
								closingPopup = false;
							}
							
							@Override
							public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
								onMenuShown();
							}
							
							@Override
							public void popupMenuCanceled(PopupMenuEvent e) {}
						});
						listenerAttached = true;
					}
					int x;
					if (alignNextPopupRight) {
						// Right-aligns the menu: a button at x 100 and width 80 with a 120-wide
						// menu gives x 60.
						x = (bounds.x + bounds.width) - menu.getPreferredSize().width;
						alignNextPopupRight = false;
					} else {
						x = bounds.x;
					}
					menu.show(getParent(), x, bounds.y + bounds.height);
				}
			} else {
				// Ignores a release while the menu is showing, so the button stays drawn pressed
				// until the popup closes.
				if (closingPopup || getOrCreateMenu() == null || !getOrCreateMenu().isVisible()) {
					super.setPressed(false);
				}
			}
		}
		
		@Override
		public void setRollover(boolean rollover) {
			// Stores every requested rollover, even one that is suppressed, so the popup listener
			// can restore it on close.
			savedRollover = rollover;
			if (closingPopup || rollover || getOrCreateMenu() == null
					|| !getOrCreateMenu().isVisible()) {
				super.setRollover(rollover);
			}
		}
		
	}
	
}
