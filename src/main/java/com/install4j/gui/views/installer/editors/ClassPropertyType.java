/*
 * Describes a property whose values are of a given Java class: an HTML description naming that
 * class, and the fixed type name "non-text".
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.annotations.Localized;

public class ClassPropertyType implements PropertyTypeInfo {
    private Class<?> type;

    public ClassPropertyType(Class<?> type) {
        this.type = type;
    }

    @Localized
    public String getDescription() {
        return "of type <tt>" + type.getCanonicalName() + "</tt>.";
    }

    public String getName() {
        return "non-text";
    }
}
