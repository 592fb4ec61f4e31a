/*
 * Unchecked exception that ArchiveBuilder.checkCancelled throws once the cancel check reports
 * cancellation.
 */
package com.install4j.archive;

public class CancelException extends RuntimeException
{
    public CancelException() {
    }
}
