package com.install4j.api.styles;

import java.util.Set;

/**
 * A bean that shows other styles of the project nested in itself.
 */
public interface NestedStyleContainer {

    Set<String> getNestedStyleIds();
}
