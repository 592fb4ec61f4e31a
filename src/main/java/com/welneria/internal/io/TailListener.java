package com.welneria.internal.io;

/**
 * Callbacks run on the tailer thread, except onAttach, which runs in the FileTailer constructor.
 */
public interface TailListener {
    /**
     * Called to initialize the listener and indicate which {@link FileTailer} this listener is listening to.
     * @param tailer
     */
    void onAttach(FileTailer tailer);

    /**
     * Called when the file has become shorter than the current read position, e.g. after it was truncated
     * or replaced. Reading then restarts at the beginning of the file.
     */
    void onRotate();

    /**
     * Called when a new line/string was added to an existing file.
     * If immediately tailing a file that already exists, will report each existing line
     * until it gets back to the first new line.
     * @param line the string without newline characters
     */
    void onLine(String line);

    /**
     * Called when an exception occurs
     * @param ex
     */
    void onError(Exception ex);

    /**
     * Called after each poll cycle, once all pending lines have been reported
     */
    void onIdle();
}
