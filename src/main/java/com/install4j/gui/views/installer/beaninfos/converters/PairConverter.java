/*
 * Shared base for converters that show pairs as "key=value" text joined by "; ".
 */
package com.install4j.gui.views.installer.beaninfos.converters;

import com.install4j.api.beaninfo.PropertyConverter;

public abstract class PairConverter implements PropertyConverter {
    protected void appendPair(StringBuilder builder, String key, String value) {
        // A key or value containing the delimiter makes the whole pair quoted: key "a; b" with
        // value "c" gives "a; b=c" inside quotes.
        boolean containsPairDelimiter = key.contains("; ") || value.contains("; ");
        if (containsPairDelimiter) builder.append('"');
        builder.append(key);
        builder.append('=');
        builder.append(value);
        if (containsPairDelimiter) builder.append('"');
    }
}
