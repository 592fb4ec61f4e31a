package com.welneria.internal.gui.hyperlink;

/**
 * Called when the user clicks a hyperlink.
 */
public interface ClickListener {
    void onClick(HyperlinkEvent2 event);
}
