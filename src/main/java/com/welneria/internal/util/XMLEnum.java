package com.welneria.internal.util;

/**
 * An enum that is persisted in XML by its XML value.
 *
 * @param <E> the enum type
 */
public interface XMLEnum<E> {

    /**
     * The value written to and read back from XML.
     */
    String getXMLValue();

    /**
     * All constants that a persisted value can be mapped back to.
     */
    E[] getXMLEnums();
}
