package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.StyleManager;
import com.install4j.runtime.installer.config.StyleProvider;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the styles of a project by their ids. A style whose bean is replaced for the current
 * caller is taken from the replacement instead of its provider.
 */
public abstract class StyleManagerImpl implements StyleManager {

    private Style topLevelStyle;

    @Override
    public Style getStyleById(String id) {
        StyleProvider styleProvider = getStyleConfigById(id);
        if (styleProvider == null) {
            return null;
        }
        Map<String, Bean> replacedBeanByStyleId = new HashMap<>();
        collectReplacedBeans(styleProvider, replacedBeanByStyleId);
        Bean replacedBean = replacedBeanByStyleId.get(id);
        if (replacedBean instanceof Style) {
            return (Style)replacedBean;
        }
        return styleProvider.getStyle();
    }

    @Override
    public void setTopLevelStyle(Style topLevelStyle) {
        this.topLevelStyle = topLevelStyle;
    }

    public Style getTopLevelStyle() {
        return topLevelStyle;
    }

    @Override
    public void initializeStyle(Style style) {
        style.setContext(getContext());
    }

    /**
     * The provider of the style with the given id, or null if the project has no such style.
     */
    protected abstract StyleProvider getStyleConfigById(String id);

    /**
     * Puts the beans that replace styles for the current caller into the map, by style id.
     */
    protected abstract void collectReplacedBeans(StyleProvider styleProvider, Map<String, Bean> replacedBeanByStyleId);

    protected abstract Context getContext();
}
