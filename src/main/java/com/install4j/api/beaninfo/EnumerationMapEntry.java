package com.install4j.api.beaninfo;

import javax.swing.Icon;

/**
 * One selectable value of an enumeration mapper: the name shown in the IDE, the value that is set
 * on the bean and an optional icon.
 */
public class EnumerationMapEntry {

    private final String name;
    private final Object object;
    private final Icon icon;

    public EnumerationMapEntry(String name, Object object) {
        this(name, object, null);
    }

    public EnumerationMapEntry(String name, Object object, Icon icon) {
        this.name = name;
        this.object = object;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Icon getIcon() {
        return icon;
    }
}
