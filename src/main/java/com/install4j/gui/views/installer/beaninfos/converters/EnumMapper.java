/*
 * Builds the list of selectable choices for an enumeration-style property. Each choice is labelled
 * with its toString text and may carry an icon. For a real Java enum the choices come from its
 * constants. For any other class they come from public all-uppercase fields that hold an instance
 * of exactly that class. An optional set of allowed values filters the choices, and an optional
 * icon map decorates them.
 */
package com.install4j.gui.views.installer.beaninfos.converters;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public class EnumMapper implements EnumerationMapper {

    private Class enumClass;
    private Map<Object, Icon> icons;
    private Set<Object> allowedValues;
    private String context;

    public EnumMapper(Class enumClass, Map<Object, Icon> icons) {
        // A null allowed set means no filtering, so every value found becomes a choice.
        this(enumClass, icons, null, "defaultEnumContext");
    }

    public EnumMapper(Class enumClass, Map<Object, Icon> icons, Set<Object> allowedValues, String context) {
        this.enumClass = enumClass;
        this.icons = icons;
        this.allowedValues = allowedValues;
        this.context = context;
    }

    @Override
    public Class getEnumerationClass() {
        return enumClass;
    }

    @Override
    public EnumerationMapEntry[] getEnumerationMapEntries() {
        List<EnumerationMapEntry> entries = new ArrayList<EnumerationMapEntry>();
        // Enum constants come back in declaration order.
        if (enumClass.isEnum()) {
            Object[] enumConstants = enumClass.getEnumConstants();
            for (int i = 0; i < enumConstants.length; i++) {
                Object o = enumConstants[i];
                if (isAllowed(o)) {
                    entries.add(new EnumerationMapEntry(o.toString(), o, iconFor(o)));
                }
            }
        } else {
            // Fields are only a fallback for constant-holder classes that are not real enums;
            // getFields returns them in no guaranteed order.
            Field[] fields = enumClass.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    String name = field.getName();
                    // A name passes only if upper-casing leaves it unchanged: "RED" qualifies,
                    // "Red" does not.
                    if (name.toUpperCase().equals(name)) {
                        // Reading with a null target works only for static fields; an instance
                        // field throws and is skipped by the catch below.
                        Object val = field.get(null);
                        // The exact-class test skips constants of subclasses or other types
                        // declared in the same class.
                        if (val != null && val.getClass() == enumClass && isAllowed(val)) {
                            entries.add(new EnumerationMapEntry(val.toString(), val, iconFor(val)));
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return entries.toArray(new EnumerationMapEntry[0]);
    }

    private Icon iconFor(Object o) {
        // A missing map or a missing key both yield no icon.
        return icons != null ? icons.get(o) : null;
    }

    private boolean isAllowed(Object o) {
        return allowedValues == null || allowedValues.contains(o);
    }

    @Override
    public String getContext() {
        return context;
    }
}
