/*
 * Supplies whether item IDs should be shown, with fixed never-show and always-show instances and a
 * shared placeholder color.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.UiDefaults;

import java.awt.Color;

public interface IdVisibilityProvider {
    public static IdVisibilityProvider NEVER_SHOW_IDS = () -> false;
    public static IdVisibilityProvider ALWAYS_SHOW_IDS = () -> true;
    
    public boolean isShowIds();
    

    public static final Color DEFAULT_COLOR = UiDefaults.placeholderColor;
}
