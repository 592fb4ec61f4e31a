package com.welneria.internal.classpath;

import java.util.EventObject;

/**
 * Tells a {@link SourceListener} that the entries of a class source have changed.
 */
public class FilterEvent extends EventObject {

    private final boolean requiresRescan;

    /**
     * @param requiresRescan whether the source has to be scanned again, rather than only the view of
     *                       it being filtered again
     */
    public FilterEvent(ClassSource source, boolean requiresRescan) {
        super(source);
        this.requiresRescan = requiresRescan;
    }

    public boolean requiresRescan() {
        return requiresRescan;
    }
}
