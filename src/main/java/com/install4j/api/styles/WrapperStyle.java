package com.install4j.api.styles;

import java.util.Collections;
import java.util.Set;

/**
 * Base class of styles that wrap another style of the project, given by its id, and show it
 * nested in themselves.
 */
public abstract class WrapperStyle extends AbstractStyle implements NestedStyleContainer {

    private String styleId;

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public Set<String> getNestedStyleIds() {
        return styleId == null || styleId.isEmpty() ? Collections.emptySet() : Collections.singleton(styleId);
    }
}
