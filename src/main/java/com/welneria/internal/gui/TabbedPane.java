/*
 * Scrolling tabbed pane that makes each tab's content and tab component transparent when added,
 * and re-applies this after a background change. It tracks whether a mouse button is down on the
 * pane so that a selection change caused by clicking a tab moves keyboard focus on from the newly
 * selected content, while programmatic selection changes leave focus alone.
 */
package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.components.FlatTabbedPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class TabbedPane extends FlatTabbedPane { 

    /**
     * True only between a mouse press and its release on this pane.
     */
    private boolean pressed;

	public TabbedPane() {
		this(SwingConstants.TOP);
	}
	
	public TabbedPane(int tabPlacement) {
		setTabPlacement(tabPlacement);
		addSelectionListener();
		// Ensures processMouseEvent receives mouse events even if no mouse listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
	}

	@Override
	public void setTabComponentAt(int index, Component component) {
        styleComponent(component);

		super.setTabComponentAt(index, component);
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        styleComponent(component);

		super.insertTab(title, icon, component, tip, index);
	}

	/**
	 * Tabs added earlier are made transparent again after a background change; the look and feel's
	 * own children (the tab viewport and scroll buttons) are left alone.
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		for(int i = 0; i < getTabCount(); i++)
			styleComponent(getComponentAt(i));
	}

	private void styleComponent(Component component) {
        if(component instanceof JComponent)
			UiStyles.makeTransparent((JComponent)component);
    }

    @Override
	protected void processMouseEvent(MouseEvent e) {
		// Set before super handles the press, because the tab selection and thus the change
		// listener fire during that call.
		if(e.getID() == MouseEvent.MOUSE_PRESSED)
			pressed = true;
		super.processMouseEvent(e);
		if(e.getID() == MouseEvent.MOUSE_RELEASED) 
			pressed = false;
	}
	
	private void addSelectionListener() {
		// transferFocus moves focus to the component after the selected content in traversal
		// order; this needs a selected component to exist.
		addChangeListener(e -> {
            if(pressed)
                transferFocusToSelected();
        });
	}

	private void transferFocusToSelected() {
		getSelectedComponent().transferFocus();
	}
}
