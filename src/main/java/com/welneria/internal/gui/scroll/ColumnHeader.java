/*
 * Header above the viewport that follows horizontal scrolling only. Its x offset is the panel's
 * horizontal scroll value and its y offset is always 0. Its width comes from the superclass, its
 * height from the provider's header size.
 */
package com.welneria.internal.gui.scroll;

import java.awt.Dimension;

/**
 * The header above a scroll panel's viewport; it scrolls horizontally with the content.
 */
public class ColumnHeader extends ScrollPanelComponent {

	private final HeaderProvider provider;

	public ColumnHeader(HeaderProvider provider, ScrollPanel scrollPanel) {
		super(provider, scrollPanel);
		this.provider = provider;
	}

	@Override
	protected int getOffsetY() {
		return 0;
	}

	@Override
	protected int getOffsetX() {
		return getScrollPanel().getHorizontalValue();
	}

	@Override
	protected boolean isVerticallyAligned() {
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, provider.getHeaderSize().height);
	}
}
