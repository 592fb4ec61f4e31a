/*
 * Immutable name, description and category for a variable; the two-argument constructor defaults
 * the category to an empty string.
 */
package com.install4j.config.variable;

import com.welneria.internal.annotations.Localized;

public class VariableSpec implements VariableMetadata {
    private String name;
    @Localized
    private String description;
    private String category;

    public VariableSpec(String name, @Localized String description) {
        this(name, description, "");
    }

    public VariableSpec(String name, @Localized String description, String category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
