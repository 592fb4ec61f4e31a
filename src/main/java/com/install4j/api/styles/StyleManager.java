package com.install4j.api.styles;

/**
 * Looks up the styles of a project and manages the style of the wizard.
 */
public interface StyleManager {

    Style getStyleById(String id);

    void setTopLevelStyle(Style topLevelStyle);

    void initializeStyle(Style style);
}
