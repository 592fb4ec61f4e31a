/*
 * Named configuration entry holding a string value, description and category. Setters fire a
 * change event with the old and new value before storing. readExtra and writeExtra add these three
 * strings to the XML handled by NamedEntry, and each is written only when it differs from its
 * empty default.
 */
package com.install4j.config.variable;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.property.ValueItem;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.NamedEntry;

import org.jdom2.Element;

public class Variable extends NamedEntry implements ValueItem, VariableMetadata {
    /**
     * Also used by VariableContainer as the tag of each entry.
     */
    public static final String TAG_NAME = "variable";
    private static final String VALUE_KEY = "value";
    private static final String DESCRIPTION_KEY = "description";
    private static final String CATEGORY_KEY = "category";

    private static final String DEFAULT_VALUE = "";
    private static final String DEFAULT_DESCRIPTION = "";
    @Localized
    private static final String DEFAULT_CATEGORY = "";

    private String value = DEFAULT_VALUE;
    private String category = DEFAULT_CATEGORY;
    @Localized
    private String description = DEFAULT_DESCRIPTION;

    public Variable(VersionedConfig root) {
        super(root, TAG_NAME);
        // The name starts out equal to the tag name until setName replaces it.
        setName(TAG_NAME);
    }

    @Override
    public String getName() {
        // Passes false to the inherited two-argument form; ValueVariable passes true when building
        // response-file keys.
        return getName(false);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(@Localized String description) {
        fireStringChange(DESCRIPTION_KEY, this.description, description);
        this.description = description;
    }

    @Override
    public void setValue(String value) {
        fireStringChange(VALUE_KEY, this.value, value);
        this.value = value;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        fireStringChange(CATEGORY_KEY, this.category, category);
        this.category = category;
    }

    @Override
    protected void writeExtra(Element node) {
        // The base entry's data is written before the three variable fields.
        super.writeExtra(node);
        writeStringIfChanged(node, VALUE_KEY, value, DEFAULT_VALUE);
        writeStringIfChanged(node, DESCRIPTION_KEY, description, DEFAULT_DESCRIPTION);
        writeStringIfChanged(node, CATEGORY_KEY, category, DEFAULT_CATEGORY);
    }

    @Override
    protected void readExtra(Element node) {
        super.readExtra(node);
        value = readString(node, VALUE_KEY, value);
        description = readString(node, DESCRIPTION_KEY, description);
        category = readString(node, CATEGORY_KEY, category);
    }
}
