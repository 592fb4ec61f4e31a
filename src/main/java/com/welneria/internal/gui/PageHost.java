package com.welneria.internal.gui;

/**
 * Callback interface through which a DialogPage reaches its parent dialog.
 */
public interface PageHost {
	/**
	 * Show the given dialog page.
	 */
	void showPage(DialogPage page);

	/**
	 * Get the base dialog context.
	 */
	BaseDialog getContext();

	/**
	 * Mark whether the host should be considered dirty.
	 */
	void setDirty(boolean dirty);
}
