package com.install4j.runtime.installer.helper.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HTTP connection opened by a Downloader or a TextRequestHandler. Requests are configured before
 * the first call that reads the response.
 */
public class HttpConnection {

    private final HttpURLConnection connection;

    HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public URL getURL() {
        return connection.getURL();
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

    /**
     * Announces a request body of exactly the given number of bytes, which is then written to
     * getOutputStream().
     */
    public void setDoOutput(int contentLength) {
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(contentLength);
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    /**
     * The body of an error response, null if there is none.
     */
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    public void disconnect() {
        connection.disconnect();
    }
}
