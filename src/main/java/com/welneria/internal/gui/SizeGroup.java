/*
 * Shared size source for SizeGroupPanels, which register themselves when constructed with a group.
 * maxWidth and maxHeight return the largest natural size among panels whose content is visible, or
 * 0 when none is, so hidden members never widen or heighten the group.
 */
package com.welneria.internal.gui;

import java.util.ArrayList;
import java.util.List;

public class SizeGroup {
	private List<SizeGroupPanel> panels = new ArrayList<>();
	private boolean syncWidth;
	private boolean syncHeight;

	public SizeGroup(boolean syncWidth, boolean syncHeight) {
		this.syncWidth = syncWidth;
		this.syncHeight = syncHeight;
	}

	void register(SizeGroupPanel panel) {
		panels.add(panel);
	}

	public boolean isSyncWidth() {
		return syncWidth;
	}

	public boolean isSyncHeight() {
		return syncHeight;
	}

	public int maxWidth() {
		int max = 0;
		for (SizeGroupPanel panel : panels) {
			if (panel.getContent().isVisible()) {
				max = Math.max(max, panel.getNaturalSize().width);
			}
		}
		return max;
	}

	public int maxHeight() {
		int max = 0;
		for (SizeGroupPanel panel : panels) {
			if (panel.getContent().isVisible()) {
				max = Math.max(max, panel.getNaturalSize().height);
			}
		}
		return max;
	}

}
