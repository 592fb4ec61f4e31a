/*
 * Contract for a destination that accepts archive entries, reports their total size and completes
 * the archive in finish.
 */
package com.install4j.archive;

import com.welneria.internal.util.ChainedRange;

import java.io.IOException;

public interface ArchiveSink
{
    void setProgressModel(ChainedRange progressModel);
    boolean addEntry(ArchiveEntry2 entry) throws IOException, InterruptedException;
    void finish() throws IOException, InterruptedException;
    long getTotalSize();

    public interface CancelCheck {
        boolean isCanceled();
    }

}
