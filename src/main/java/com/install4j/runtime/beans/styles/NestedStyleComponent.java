package com.install4j.runtime.beans.styles;

import com.install4j.api.styles.NestedStyleContainer;
import com.install4j.runtime.beans.formcomponents.SystemFormComponent;
import java.util.Collections;
import java.util.Set;

/**
 * Shows another style of the project, given by its id, nested in a style.
 */
public class NestedStyleComponent extends SystemFormComponent implements NestedStyleContainer {

    private String styleId = "";

    @Override
    public Set<String> getNestedStyleIds() {
        return styleId == null || styleId.isEmpty() ? Collections.emptySet() : Collections.singleton(styleId);
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
