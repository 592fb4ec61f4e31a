package com.welneria.internal.gui.tablecell;

import com.welneria.internal.annotations.Localized;

/**
 * A header value with a tool tip.
 */
public interface TooltipValue {
    @Localized
    String tooltipText();
}
