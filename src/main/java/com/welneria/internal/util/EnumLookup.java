package com.welneria.internal.util;

/**
 * A helper for converting enum constants to and from integer indices and display names.
 *
 * @param <E> the enum to convert to and from integers
 */
public class EnumLookup<E extends Enum<E>> {

    /**
     * The order of this array defines the indices used by valueAt and getNames.
     */
    private E[] values;
    private String[] names;
    
    public EnumLookup(E[] values) {
        this.values = values;
    }

    /**
     * Names are computed from toString once and cached. The same array is returned on every call.
     */
    public String[] getNames() {
        if (names == null) {
            names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].toString();
            }
        }
        return names;
    }

    /**
     * Out-of-range indices return null rather than throwing.
     */
    public E valueAt(int index) {
        if (index < 0 || index >= values.length) {
            return null;
        }
        return values[index];
    }

    /**
     * Matches against toString, not name(), so it agrees with getNames. Unknown names give null.
     */
    public E fromName(String name) {
        for (E e : values) {
            if (e.toString().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
