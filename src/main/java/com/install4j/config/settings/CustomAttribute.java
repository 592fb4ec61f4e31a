/*
 * A named entry that carries a string value and is stored as an "attribute" element. The value is
 * written after the base fields through the writeExtra and readExtra hooks. The no-argument
 * getters return raw values, and getValue(boolean) resolves the value through the root. Equality
 * compares name and value.
 */
package com.install4j.config.settings;

import com.welneria.internal.gui.property.EditableValue;
import com.melmedor.b.config.NamedEntry;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class CustomAttribute extends NamedEntry implements EditableValue {
    public static final String TAG = "attribute";

    private static final String VALUE_KEY = "value";

    private String value = "";

    public CustomAttribute(VersionedConfig rootConfig) {
        super(rootConfig, TAG);
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * This overload resolves the value through the root with flag r; getValue() returns the stored
     * string, which describeCustomAttributes escapes and displays.
     */
    public String getValue(boolean r) {
        return resolveInRoot(value, r);
    }

    @Override
    public void setValue(String value) {
        fireStringChange(VALUE_KEY, this.value, value);
        this.value = value;
    }

    @Override
    public String getName() {
        // Always uses the false form of getName, and equals relies on it as well.
        return getName(false);
    }

    @Override
    protected void writeExtra(Element e) {
        super.writeExtra(e);
        // Written with writeString rather than an IfChanged variant, so no default baseline is
        // applied to the value.
        writeString(e, VALUE_KEY, value);
    }

    @Override
    protected void readExtra(Element e) {
        super.readExtra(e);
        this.value = readString(e, VALUE_KEY, this.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass never equals a
        // CustomAttribute.
        if (o == null || getClass() != o.getClass()) return false;

        CustomAttribute that = (CustomAttribute) o;

        return getName().equals(that.getName()) && value.equals(that.value);
    }
}
