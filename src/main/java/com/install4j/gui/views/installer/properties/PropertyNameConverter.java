/*
 * Maps bean property names to display names for the bean currently shown in a BeanPropertyPanel
 * and keeps that map until the shown bean changes. Conversion runs one way only: a single name
 * becomes its display name, an array becomes a count, and fromString is unsupported.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyNameConverter implements ObjectConverter {
    /**
     * Context name that PropertyNameLabelRenderer uses for its ConverterContext.
     */
    public final static String PROPERTIES_CONTEXT = "properties";

    private BeanPropertyPanel screen;
    private BeanConfig screenConfig;
    /**
     * Insertion order follows the descriptor order, and getPropertyNames returns names in that
     * order.
     */
    private Map<String, String> displayNames = new LinkedHashMap<>();

    public PropertyNameConverter(BeanPropertyPanel screen) {
        this.screen = screen;
    }

    @Override
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public String[] getPropertyNames() {
        updateDisplayNames();
        return displayNames.keySet().toArray(new String[0]);
    }

    @Override
    public String toString(Object propertyObj, ConverterContext converterContext) {
        updateDisplayNames();
        if (propertyObj instanceof Object[]) {
            int n = ((Object[]) propertyObj).length;
            // An array shows only its size: three entries give "3 properties" and one gives "1
            // property".
            return String.valueOf(n) + " " + (n == 1 ? "property" : "properties");
        }
        String propertyName = (String) propertyObj;
        // A name missing from the map, including one with an empty display name, comes out as an
        // "unknown property" marker.
        return displayNames.getOrDefault(propertyName, "<unknown property \"" + propertyName + "\">");
    }

    // Rebuilds the name map only when the edited bean has changed.
    private void updateDisplayNames() {
        // Compared by identity, so a different config object forces a rebuild.
        if (screen.getCurrentItem() == screenConfig) {
            return;
        }
        screenConfig = screen.getCurrentItem();
        displayNames.clear();
        for (PropertyDescriptor propertyDescriptor : screenConfig.getBeanInfo().getPropertyDescriptors()) {
            String displayName = propertyDescriptor.getDisplayName();
            // Properties with an empty display name are left out of both the choices and the map.
            if (!displayName.isEmpty()) {
                displayNames.put(propertyDescriptor.getName(), displayName);
            }
        }
    }

    public boolean supportFromString(String text, ConverterContext context) {
        return false;
    }

    public Object fromString(String text, ConverterContext context) {
        throw new UnsupportedOperationException();
    }
}
