package com.welneria.internal.io;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Utility/helper class that takes a {@link File} and listens for changes, and notifies a listener with new strings.
 * It is a {@link Runnable} usually executed in a background thread.
 */
public class FileTailer implements Runnable {
    
    /**
     * The file being tailed
     */
    private final File file;

    /**
     * How often to check for changes
     */
    private final long pollInterval;

    /**
     * For flagging when to start at the end of the file or not
     */
    private final boolean startAtEnd;

    /**
     * Who to notify of file changes
     */
    private final TailListener listener;

    /**
     * Starts tailing on a daemon thread, polling every second from the start of the file.
     */
    public static FileTailer tail(File file, TailListener listener) {
        return tail(file, listener, 1000L);
    }

    public static FileTailer tail(File file, TailListener listener, long pollInterval) {
        return tail(file, listener, pollInterval, false);
    }

    public static FileTailer tail(File file, TailListener listener, long pollInterval, boolean startAtEnd) {
        FileTailer tailer = new FileTailer(file, listener, pollInterval, startAtEnd);
        Thread thread = new Thread(tailer);
        thread.setDaemon(true);
        thread.start();
        return tailer;
    }
    
    /**
     * Flag that indicates if {@link FileTailer} should continue to monitor the changes on the file.
     */
    private volatile boolean running = true;
    
    /**
     * Creates a tailer for the given file, checking for new lines at 1-second intervals,
     * starting at the beginning of the file.
     */
    public FileTailer(File file, TailListener listener) {
        this(file, listener, 1000L);
    }

    /**
     * Creates a tailer for the given file starting at the beginning of the file.
     */
    public FileTailer(File file, TailListener listener, long pollInterval) {
        this(file, listener, pollInterval, false);
    }
    
    /**
     * Creates a tailer for the given file.
     */
    public FileTailer(File file, TailListener listener, long pollInterval, boolean startAtEnd) {
        this.file = file;
        this.pollInterval = pollInterval;
        this.startAtEnd = startAtEnd;
        this.listener = listener;

        // The listener is told about the tailer before any thread runs it.
        listener.onAttach(this);
    }

    /** Returns the {@link File} this tailer is monitoring */
    public File getFile() {
        return file;
    }

    /** Returns the poll interval */
    public long getPollInterval() {
        return pollInterval;
    }

    /**
     * Watches the file and feeds any changes the listener
     */
    public void run() {
        // filePointer only ever points just past the last complete line, so a partial trailing
        // line is reread on the next poll.
        long filePointer = 0;

        RandomAccessFile raf = null;
        try {
            if (startAtEnd) {
                filePointer = file.length();
            } else {
                // Existing lines are reported through a buffered stream, which is faster than
                // byte-wise reads on the RandomAccessFile.
                filePointer = readExisting();
            }

            raf = new RandomAccessFile(file, "r");
            long lastDetectedChange = System.currentTimeMillis();
            
            raf.seek(filePointer);
            
            // keep the tailer going until stopped
            while (running) {
                long fileLength = file.length();

                // case: file truncated
                if (fileLength < filePointer) {
                    // A shorter file means truncation or replacement; reading restarts at offset 0
                    // with a fresh descriptor so a replaced file is picked up.
                    listener.onRotate();
                    
                    // open up the new file and start from the beginning of it
                    try {
                        RandomAccessFile old = raf;
                        raf = new RandomAccessFile(file, "r");
                        filePointer = 0;
                        
                        // close the old descriptor
                        closeQuietly(old);
                        // Skips the sleep so the new content is read immediately.
                        continue;
                    }

                    // notify that the tailer could not open the file
                    catch (FileNotFoundException ex) {
                        listener.onError(ex);
                        // Retries on the next loop without sleeping, so a missing file is retried
                        // continuously.
                        continue;
                    }
                }
                
                // case: new lines added
                else if (fileLength > filePointer) {
                    // update last detected change time
                    lastDetectedChange = System.currentTimeMillis();
                    // there is data to read. read lines until EOF
                    filePointer = readNewLines(raf);
                }

                // case: file has not changed, but has been recently modified
                else if (isModifiedSince(file, lastDetectedChange)) {
                    // add everything since the beginning
                    raf.seek(0);
                    // Same length but a newer timestamp is treated as a rewrite, so every line is
                    // reported again from the start.
                    lastDetectedChange = System.currentTimeMillis();

                    // there is data to read. read lines until EOF
                    filePointer = readNewLines(raf);
                }

                listener.onIdle();

                // wait for a given interval
                try {
                    // An interrupt only shortens this wait; stopping requires stop().
                    Thread.sleep(pollInterval);
                }
                catch (InterruptedException ex) {
                }
            }

        }
        catch (Exception ex) {
            listener.onError(ex);
        }
        
        finally {
            // close the monitored file
            closeQuietly(raf);
        }
    }

    private long readExisting() throws IOException {
        long filePointer;
        try (CountingInputStream in = new CountingInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            String line;
            filePointer = 0;
            while ((line = readLine(in)) != null) {
                // The count is taken after each complete line, so an unterminated last line is
                // left for the tailing loop.
                filePointer = in.getCount();
                listener.onLine(line);
            }
        }

        listener.onIdle();
        return filePointer;
    }

    private void closeQuietly(Closeable r) {
        try {
            if (r != null) {
                r.close();
            }
        }
        catch (IOException ex) {
            // ignore exception
        }
    }

    /**
     * Indicates if the provided file has changed since a certain timestamp
     * @param file the file to check
     * @param timestamp last timestamp for the file
     * @return true if the file timestamp is newer than the provided timestamp
     */
    public boolean isModifiedSince(File file, long timestamp) {
        // A missing file counts as unmodified instead of throwing.
        if (file == null) {
            throw new IllegalArgumentException("No specified file");
        }
        if (!file.exists()) {
            return false;
        }
        return file.lastModified() > timestamp;
    }

    /**
     * Stop monitoring the changes on the file.
     */
    public void stop() {
        running = false;
    }

    private long readNewLines(RandomAccessFile reader) throws IOException {
        long filePointer;
        String line;
        // Starting from the current position keeps the return value correct when no full line is
        // read.
        filePointer = reader.getFilePointer();
        line = readLine(reader);
        while (line != null) {
            // update read pointer position
            filePointer = reader.getFilePointer();

            // notify listener
            listener.onLine(line);

            line = readLine(reader);
        }

        // seek to last read byte
        reader.seek(filePointer);

        // update read pointer position
        return filePointer;
    }

    /**
     * Returns a line only when terminated by '\n'; a final line without one yields null. A CR
     * directly before LF is dropped, other CRs kept; bytes map to chars one-to-one, so multibyte
     * encodings are not decoded.
     */
    private String readLine(RandomAccessFile reader) throws IOException {
        StringBuilder sb = new StringBuilder();

        boolean seenCR = false;
        int c;
        while ((c = reader.read()) != -1) {
            switch (c) {
                case '\n':
                    return sb.toString();
                case '\r':
                    seenCR = true;
                    continue;
                default:
                    if (seenCR) {
                        sb.append('\r');
                        seenCR = false;
                    }
                    sb.append((char) c);
                    break;
            }
        }

        return null;
    }

    /**
     * Same line rules as the RandomAccessFile variant, reading from a plain stream.
     */
    private String readLine(InputStream reader) throws IOException {
        StringBuilder sb = new StringBuilder();

        boolean seenCR = false;
        int c;
        while ((c = reader.read()) != -1) {
            switch (c) {
                case '\n':
                    return sb.toString();
                case '\r':
                    seenCR = true;
                    continue;
                default:
                    if (seenCR) {
                        sb.append('\r');
                        seenCR = false;
                    }
                    sb.append((char) c);
                    break;
            }
        }

        return null;
    }
}
