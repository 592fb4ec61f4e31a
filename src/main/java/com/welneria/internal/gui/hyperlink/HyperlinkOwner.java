package com.welneria.internal.gui.hyperlink;

import java.util.List;

/**
 * A value, such as a tree node, whose rendered text contains hyperlinks.
 */
public interface HyperlinkOwner {
    List<StyledLabelHyperlink> getLinks();

    /**
     * Called when the active state of a link changed, so the styled text is built again.
     */
    void refresh();
}
