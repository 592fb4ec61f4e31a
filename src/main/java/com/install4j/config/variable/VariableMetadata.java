/*
 * Read-only view of a variable by name, description and category, implemented by both configured
 * variables and fixed specs.
 */
package com.install4j.config.variable;

import com.welneria.internal.annotations.Localized;

public interface VariableMetadata {

    String getName();

    @Localized
    String getDescription();

    String getCategory();
}
