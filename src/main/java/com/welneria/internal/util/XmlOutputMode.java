/*
 * Selects whether settings XML omits default-valued attributes or writes all values.
 */
package com.welneria.internal.util;

public enum XmlOutputMode
{
    COMPACT, EXPANDED
}
