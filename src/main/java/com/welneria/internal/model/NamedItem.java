package com.welneria.internal.model;

/**
 * An item that is shown and looked up by its name.
 */
public interface NamedItem {

    String getName();

    void setName(String name);

    /**
     * The name as shown to the user.
     */
    String getDisplayName();
}
