package com.install4j.gui.views.tree2;

import com.install4j.config.CustomIdItem;

/**
 * Tree node that stands for an identified config item.
 */
public interface ConfigProvider {
    CustomIdItem getConfig3();
}
