package com.welneria.internal.gui.tree;

import com.welneria.internal.annotations.Localized;

/**
 * A tree node with a description, shown as help next to its label.
 */
public interface DescriptionProvider {
    @Localized
    String getDescription();
}
