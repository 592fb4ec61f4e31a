package com.welneria.internal.classpath;

import java.io.IOException;

/**
 * Selects the entries that a class source lists.
 */
public interface ClassFilter {

    boolean isIncluded(ClassEntry entry) throws IOException;

    /**
     * Whether only class files are listed, with their names given without the class suffix. Filters
     * that also look at other resources return false.
     */
    default boolean isClassesOnly() {
        return true;
    }
}
