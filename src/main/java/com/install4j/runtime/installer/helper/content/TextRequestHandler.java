/*
 * Sends an HTTP request through a Downloader and turns the response into a TextResponse holding
 * status, decoded text and header fields. connect creates a new single-connection Downloader for
 * each try, adopts its connection on success and, with FLAG_RETRY, tries again after a pause when
 * connecting fails. getTextResponse reads the body of the adopted connection, choosing the error
 * stream or none depending on readErrors, and decodes it with the charset of the Content-Type
 * header. connect must succeed before getTextResponse; close disconnects the held connection.
 */
package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.UserCanceledException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a request and reads the text of the response.
 */
public class TextRequestHandler implements Closeable {

    /**
     * Redirects are followed.
     */
    public static final int FLAG_FOLLOW_REDIRECTS = 1;
    /**
     * A connection that fails with an I/O error is tried twice more, for runs where nobody can
     * retry by hand.
     */
    public static final int FLAG_RETRY = 2;

    /**
     * Retries after the first try, giving three tries in all with FLAG_RETRY.
     */
    private static final int RETRY_COUNT = 2;
    /**
     * Pause in milliseconds between tries.
     */
    private static final long RETRY_PAUSE_MILLIS = 1000;

    private final int flags;
    private boolean readErrors;
    private HttpConnection connection;

    public TextRequestHandler(int flags) {
        this.flags = flags;
    }

    /**
     * If set, the text of error responses is read too; otherwise a response with an error status
     * has no text, and a 404 response throws a FileNotFoundException.
     */
    public void setReadErrors(boolean readErrors) {
        this.readErrors = readErrors;
    }

    public TextRequestHandler connect(String url) throws IOException, UserCanceledException {
        return connect(url, null);
    }

    public TextRequestHandler connect(String url, ConnectionConfigurator configurator) throws IOException, UserCanceledException {
        // Counts tries from one; example: with FLAG_RETRY the loop runs at most three times.
        int tries = (flags & FLAG_RETRY) != 0 ? RETRY_COUNT + 1 : 1;
        for (int i = 1; ; i++) {
            // Each try gets a fresh Downloader without progress reporting, so a failed connection
            // is not reused.
            Downloader downloader = new Downloader(1, null);
            try {
                downloader.connect(url, configurator);
                HttpConnection opened = downloader.getConnection();
                int responseCode = opened.getResponseCode();
                // A 3xx left after the downloader's own handling of GET redirects becomes an
                // IOException here, which is retried like any other I/O error.
                if ((flags & FLAG_FOLLOW_REDIRECTS) == 0 && responseCode >= 300 && responseCode < 400) {
                    throw new IOException("Redirect from " + url + " not followed");
                }
                // The previous connection is released only once the new one has succeeded.
                close();
                connection = opened;
                return this;
            } catch (FileNotFoundException e) {
                downloader.close();
                throw e;
            } catch (IOException e) {
                downloader.close();
                if (i >= tries) {
                    throw e;
                }
                try {
                    Thread.sleep(RETRY_PAUSE_MILLIS);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    // An interrupt during the pause counts as a cancellation; the interrupt flag
                    // is restored first.
                    throw new UserCanceledException();
                }
            }
        }
    }

    /**
     * Reads the response of the last connect call.
     */
    public TextResponse getTextResponse() throws IOException {
        if (connection == null) {
            throw new IllegalStateException("not connected");
        }
        int responseCode = connection.getResponseCode();
        boolean success = responseCode >= 200 && responseCode < 300;
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND && !readErrors) {
            throw new FileNotFoundException(connection.getURL().toString());
        }
        String text = null;
        // Success reads the normal body; an error status reads the error body only when readErrors
        // is set, otherwise the text stays null.
        InputStream in = success ? connection.getInputStream() : (readErrors ? connection.getErrorStream() : null);
        if (in != null) {
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                input.transferTo(out);
                // Bytes are collected first and decoded in one go, so a multi-byte character split
                // across reads is decoded correctly.
                text = out.toString(getCharset(connection.getHeaderField("Content-Type")));
            }
        }
        // Case-insensitive keys let callers look up headers regardless of the server's spelling.
        Map<String, List<String>> headerFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The null key of the status line is left out.
            if (entry.getKey() != null) {
                headerFields.put(entry.getKey(), entry.getValue());
            }
        }
        return new TextResponse(responseCode, text, Collections.unmodifiableMap(headerFields));
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static Charset getCharset(String contentType) {
        if (contentType != null) {
            // Example: text/html; charset="ISO-8859-1" yields ISO-8859-1 after the quotes are
            // removed.
            for (String part : contentType.split(";")) {
                String trimmed = part.trim();
                if (trimmed.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                    try {
                        return Charset.forName(trimmed.substring("charset=".length()).replace("\"", ""));
                    } catch (IllegalArgumentException e) {
                        // An illegal or unsupported charset name falls back to UTF-8 instead of
                        // failing the request.
                        break;
                    }
                }
            }
        }
        // UTF-8 is used when there is no Content-Type or it names no charset.
        return StandardCharsets.UTF_8;
    }

    /**
     * The status, the text and the header fields of a response. Header names are matched ignoring
     * case.
     */
    public static class TextResponse {
        private final int responseCode;
        private final String text;
        private final Map<String, List<String>> headerFields;

        public TextResponse(int responseCode, String text, Map<String, List<String>> headerFields) {
            this.responseCode = responseCode;
            this.text = text;
            this.headerFields = headerFields;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public boolean isSuccess() {
            // Same 2xx range that getTextResponse uses to choose the input stream.
            return responseCode >= 200 && responseCode < 300;
        }

        /**
         * The text of the response, null if there is none.
         */
        public String getText() {
            return text;
        }

        public Map<String, List<String>> getHeaderFields() {
            return headerFields;
        }
    }
}
