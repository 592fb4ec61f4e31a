/*
 * Downloads an HTTP response into a file, either as one stream or as byte ranges fetched by
 * parallel threads. connect opens a request through openConnection, which follows redirects of GET
 * requests itself, and keeps it as the current connection. download then reads that connection, or
 * for servers that accept ranges it disconnects it and has downloadSegments open one ranged
 * request per segment. The segment threads share the cancelled flag, a progress counter and the
 * destination file, and each writes only its own byte range. connect must be called before
 * getConnection or download.
 */
package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Opens HTTP connections and downloads files. Large files from servers that accept range requests
 * are downloaded over several parallel connections.
 */
public class Downloader implements Closeable {

    /**
     * Connect and read timeouts in milliseconds, 30 seconds unless changed by the setters.
     */
    private static final int DEFAULT_TIMEOUT = 30000;
    /**
     * Redirects followed per request; the response after the tenth redirect is returned as it is.
     */
    private static final int MAX_REDIRECTS = 10;
    private static final int BUFFER_SIZE = 65536;
    /**
     * One MiB: a parallel download needs at least two of these, and each segment covers at least
     * about this many bytes.
     */
    private static final long MIN_SEGMENT_SIZE = 1024 * 1024;

    private final int connectionCount;
    private final ProgressInterface progressInterface;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    private HttpConnection connection;
    /**
     * Volatile because cancel, failing segment threads and the thread that joins them all write
     * it, and every segment thread reads it.
     */
    private volatile boolean cancelled;

    /**
     * @param connectionCount the number of parallel connections for downloads, at least one is used
     * @param progressInterface receives the progress of downloads, may be null
     */
    public Downloader(int connectionCount, ProgressInterface progressInterface) {
        this.connectionCount = Math.max(1, connectionCount);
        this.progressInterface = progressInterface;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Downloader connect(String url) throws IOException, UserCanceledException {
        return connect(url, null);
    }

    /**
     * Opens a connection to the URL. The configurator sets up the request; redirects of GET
     * requests are followed.
     */
    public Downloader connect(String url, ConnectionConfigurator configurator) throws IOException, UserCanceledException {
        // The previous connection is disconnected first, so only one connection is held at a time.
        closeConnection();
        connection = openConnection(new URL(url), configurator, null);
        return this;
    }

    /**
     * The connection of the last connect call.
     */
    public HttpConnection getConnection() {
        if (connection == null) {
            throw new IllegalStateException("not connected");
        }
        return connection;
    }

    /**
     * Downloads the response of the connection to the destination file.
     *
     * @param expectedSize the size of the file if known in advance, otherwise -1
     * @param resume whether an existing partial destination file is continued instead of replaced
     */
    public void download(File destination, long expectedSize, boolean resume) throws IOException, UserCanceledException {
        HttpConnection current = getConnection();
        URL url = current.getURL();
        // getContentLength gives -1 when the server sends no length, which turns off the segmented
        // paths and progress reporting.
        long size = expectedSize >= 0 ? expectedSize : current.getContentLength();
        // Without resume an existing file counts as empty; the single-stream path below then
        // overwrites it from the start.
        long existing = resume && destination.isFile() ? destination.length() : 0;
        boolean ranges = "bytes".equalsIgnoreCase(current.getHeaderField("Accept-Ranges"));
        // Resume path, example: 3 MiB already on disk of a 10 MiB file continues at offset 3 MiB.
        // It needs range support but not more than one connection.
        if (existing > 0 && size > 0 && ranges) {
            if (existing >= size) {
                // The file is already complete; nothing is read and the connection stays open
                // until close or the next connect.
                return;
            }
            // The unranged response is dropped because each segment opens its own connection with
            // a Range header.
            current.disconnect();
            downloadSegments(url, destination, existing, size);
        } else if (connectionCount > 1 && size >= MIN_SEGMENT_SIZE * 2 && ranges) {
            current.disconnect();
            downloadSegments(url, destination, 0, size);
        } else {
            // Only status 200 is accepted here; other statuses, including redirects that were not
            // followed, fail before any byte is written.
            checkResponse(current);
            // Starts at zero, so progress reaches 100 when the whole body is copied; with an
            // unknown size nothing is reported.
            AtomicLong done = new AtomicLong();
            try (InputStream in = current.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                copy(in, out, done, size);
            }
        }
    }

    /**
     * Stops running downloads; they end with a UserCanceledException.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        // A download stops on its own cancel call or when the progress interface reports a
        // cancellation.
        return cancelled || (progressInterface != null && progressInterface.isCancelled());
    }

    @Override
    public void close() {
        closeConnection();
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            // Cleared so getConnection throws until the next connect.
            connection = null;
        }
    }

    private HttpConnection openConnection(URL url, ConnectionConfigurator configurator, String range) throws IOException, UserCanceledException {
        // Each pass sends one request; the loop ends by returning the first response that is not a
        // followed redirect.
        for (int redirects = 0; ; redirects++) {
            // Cancellation is checked before every request, so a long redirect chain can be
            // stopped.
            checkCancelled();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            // Redirects are handled by this loop so that timeouts, the Range header and the
            // configurator apply to every hop.
            urlConnection.setInstanceFollowRedirects(false);
            if (range != null) {
                urlConnection.setRequestProperty("Range", range);
            }
            HttpConnection httpConnection = new HttpConnection(urlConnection);
            if (configurator != null) {
                // The configurator runs on every hop, before getResponseCode sends the request.
                configurator.configure(httpConnection);
            }
            int responseCode = httpConnection.getResponseCode();
            String location = urlConnection.getHeaderField("Location");
            // A 304 is not a redirect, and a 3xx without a Location header is returned as the
            // final response.
            boolean redirect = responseCode >= 300 && responseCode < 400 && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED && location != null;
            // Responses to requests whose method is not GET are returned unchanged, so a
            // configured body or method is never sent again to another URL.
            if (!redirect || !"GET".equals(urlConnection.getRequestMethod()) || redirects >= MAX_REDIRECTS) {
                return httpConnection;
            }
            // The redirect response is closed before the next hop.
            urlConnection.disconnect();
            // A relative Location is resolved against the current URL.
            url = new URL(url, location);
        }
    }

    private void downloadSegments(URL url, File destination, long start, long size) throws IOException, UserCanceledException {
        // Segment count is the number of whole MiB left, capped by connectionCount and at least
        // one. Example: 7 MiB left with 4 connections gives 4.
        int count = (int) Math.max(1, Math.min(connectionCount, (size - start) / MIN_SEGMENT_SIZE));
        // Ceiling division, so the segments together cover every byte. Example: 7340032 bytes over
        // 4 gives 1835008 per segment.
        long segmentSize = (size - start + count - 1) / count;
        // Starts at the resume offset so the percentage includes the bytes already on disk.
        AtomicLong done = new AtomicLong(start);
        List<Thread> threads = new ArrayList<>();
        List<Exception> failures = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(destination, "rw")) {
            // Sizes the file up front so each thread can seek to its offset; bytes before start
            // are kept for a resume.
            file.setLength(size);
        }
        for (int i = 0; i < count; i++) {
            long from = start + i * segmentSize;
            // The end is inclusive and capped at the last byte. Example: the fourth of the
            // segments above runs from 8650752 to 10485759.
            long to = Math.min(size, from + segmentSize) - 1;
            // Guards against a segment that would start past the end of the file.
            if (from > to) {
                break;
            }
            Thread thread = new Thread(() -> {
                try {
                    downloadSegment(url, destination, from, to, done, size);
                } catch (Exception e) {
                    synchronized (failures) {
                        failures.add(e);
                    }
                    // One failing segment stops the others at their next cancellation check, where
                    // they end with UserCanceledException.
                    cancelled = true;
                }
            }, "Download segment " + i);
            // Daemon threads do not keep the JVM alive if the caller stops waiting.
            thread.setDaemon(true);
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The segment threads are told to stop, but the caller does not wait for them.
                cancelled = true;
                Thread.currentThread().interrupt();
                throw new UserCanceledException();
            }
        }
        if (!failures.isEmpty()) {
            // A failing thread records its exception before it sets cancelled, so the
            // cancellations it causes are recorded after it.
            Exception failure = failures.get(0);
            if (failure instanceof UserCanceledException) {
                throw (UserCanceledException) failure;
            } else if (failure instanceof IOException) {
                throw (IOException) failure;
            }
            // Anything else, such as a runtime exception, is wrapped so callers only deal with the
            // declared exceptions.
            throw new IOException(failure);
        }
    }

    private void downloadSegment(URL url, File destination, long from, long to, AtomicLong done, long size) throws IOException, UserCanceledException {
        // HTTP ranges are inclusive, for example bytes=0-1048575 for the first MiB.
        HttpConnection segmentConnection = openConnection(url, null, "bytes=" + from + "-" + to);
        try {
            // Only 206 proves the server honoured the range; a full 200 body would be written at
            // the wrong offset.
            if (segmentConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("The server did not return the range " + from + "-" + to + " of " + url + " (status " + segmentConnection.getResponseCode() + ")");
            }
            // Each thread opens its own RandomAccessFile, and the threads write disjoint ranges of
            // the same file.
            try (InputStream in = segmentConnection.getInputStream(); RandomAccessFile file = new RandomAccessFile(destination, "rw")) {
                file.seek(from);
                byte[] buffer = new byte[BUFFER_SIZE];
                long remaining = to - from + 1;
                int read;
                // Reads are limited to the bytes left, so a segment never writes past its end even
                // if the server sends more.
                while (remaining > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                    checkCancelled();
                    file.write(buffer, 0, read);
                    remaining -= read;
                    reportProgress(done.addAndGet(read), size);
                }
                if (remaining > 0) {
                    // The stream ended before the range was complete.
                    throw new IOException("The download of " + url + " ended early");
                }
            }
        } finally {
            // The segment connection is closed on success, failure and cancellation alike.
            segmentConnection.disconnect();
        }
    }

    /**
     * Copies until end of stream without checking against the expected size.
     */
    private void copy(InputStream in, OutputStream out, AtomicLong done, long size) throws IOException, UserCanceledException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            checkCancelled();
            out.write(buffer, 0, read);
            reportProgress(done.addAndGet(read), size);
        }
    }

    private void checkResponse(HttpConnection httpConnection) throws IOException {
        int responseCode = httpConnection.getResponseCode();
        // A 206 is rejected too, since this path expects the whole body.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("The download of " + httpConnection.getURL() + " failed with status " + responseCode + " " + httpConnection.getResponseMessage());
        }
    }

    private void checkCancelled() throws UserCanceledException {
        if (isCancelled()) {
            throw new UserCanceledException();
        }
    }

    private void reportProgress(long done, long size) {
        if (progressInterface != null && size > 0) {
            // The product is computed in long to avoid overflow; example: 5 MiB done of 10 MiB
            // gives 50. The size check skips unknown sizes and division by zero.
            progressInterface.setPercentCompleted((int) (done * 100 / size));
        }
    }
}
