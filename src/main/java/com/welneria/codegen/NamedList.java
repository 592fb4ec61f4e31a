/*
 * Pairs a list with a name; both are stored as given and returned by their getters without
 * copying.
 */
package com.welneria.codegen;

import java.util.List;

public class NamedList<C> {
    private final List<C> items;
    private final String name;

    public NamedList(List<C> items, String name) {
        this.items = items;
        this.name = name;
    }


    public List<C> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
