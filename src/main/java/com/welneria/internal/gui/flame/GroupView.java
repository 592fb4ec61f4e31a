/*
 * Contract for the component that draws the levels of items for GroupBrowser. It hit-tests points
 * into Hit values, reports item bounds, and repaints, selects, reveals or scrolls on request.
 */
package com.welneria.internal.gui.flame;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GroupView<F extends Item>
{
	@NotNull
	JComponent getComponent();
	
	void reset();

	void select(GroupBrowser.Hit<F> selection);

	boolean isOpen();

	GroupBrowser.Hit<F> hitTest(@NotNull Point point);

	@Nullable
	Rectangle getBounds(GroupBrowser.Hit<F> result);

	void refresh();

	void reveal(GroupBrowser.Hit<F> searchHit);

	void redraw();
	
	void scrollTo(@NotNull Rectangle bounds);
}
