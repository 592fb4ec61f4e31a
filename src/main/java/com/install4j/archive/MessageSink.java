package com.install4j.archive;

/**
 * Receives log messages, one method per severity.
 */
public interface MessageSink
{
    void recordInfo(String message);

    void recordWarning(String message);

    void recordError(String message);

    void recordDebug(String message);
}
