package com.welneria.internal.gui.scroll;

import java.awt.Dimension;

/**
 * The header left of a scroll panel's viewport; it scrolls vertically with the content.
 */
public class RowHeader extends ScrollPanelComponent {

	private final HeaderProvider provider;

	public RowHeader(HeaderProvider provider, ScrollPanel scrollPanel) {
		super(provider, scrollPanel);
		this.provider = provider;
	}

	@Override
	protected int getOffsetY() {
		return getScrollPanel().getVerticalValue();
	}

	@Override
	protected int getOffsetX() {
		return 0;
	}

	@Override
	protected boolean isVerticallyAligned() {
		return true;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(provider.getHeaderSize().width, super.getPreferredSize().height);
	}
}
