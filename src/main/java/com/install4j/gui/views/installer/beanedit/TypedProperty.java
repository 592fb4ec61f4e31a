/*
 * Base for grid properties backed by typed accessors. Untyped getValue and setValue are routed to
 * typed abstract methods, and each property also carries a sort key and an optional visibility
 * discriminator.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

public abstract class TypedProperty<T> extends Property {

    private Class<T> valueType;
    private Integer sortKey;
    private VisibilityDiscriminator visibilityDiscriminator;

    /**
     * Also sets the grid type to valueType, so editors and converters are chosen for that class.
     */
    protected TypedProperty(String name, Class<T> valueType, Integer sortKey) {
        super(name);
        this.valueType = valueType;
        this.sortKey = sortKey;
        setType(valueType);
    }

    /**
     * Sort key 0 when none is given.
     */
    public TypedProperty(String name, Class<T> valueType) {
        this(name, valueType, 0);
    }

    public abstract T getDefaultValue();
    public abstract T getCurrentValue();
    public abstract void setCurrentValue(T o);

    @Override
    public final Object getValue() {
        return getCurrentValue();
    }

    @Override
    public final void setValue(Object o) {
        // valueType.cast lets null through and throws ClassCastException for a value of another
        // type.
        setCurrentValue(valueType.cast(o));
    }

    public Integer getSortKey() {
        return sortKey;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return visibilityDiscriminator;
    }

    public void setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        this.visibilityDiscriminator = visibilityDiscriminator;
    }

    public void setContextName(String contextName) {
        // The editor context always follows contextName; the converter context is changed only for
        // non-String[] types.
        setEditorContext(new EditorContext(contextName));
        // string array properties keep their default converter context
        if (getType() != String[].class) {
            setConverterContext(new ConverterContext(contextName));
        }
    }
}
