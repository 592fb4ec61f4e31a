/*
 * Sends form-encoded POST requests to the licensing web service and wraps the reply. post packs
 * key and value pairs into one key-value text, encodes it as a single content field and sends it
 * through a Downloader. Response then reads the body back as key-value pairs and turns the
 * x-ejtl-response entry into a ResponseStatus. The caller must close the Response, which closes
 * the Downloader.
 */
package com.welneria.internal.licensing.web;

import com.welneria.internal.io.LfPrintWriter;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpConnection;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class LicenseHttpClient {

  /**
   * A value in the ejtserver.userAgent system property replaces the built string. Either way the
   * value is fixed once, when the class loads.
   */
  private static final String USER_AGENT = System.getProperty("ejtserver.userAgent", buildUserAgent());
  private static int retries = 1;

  /**
   * params alternates keys and values. A pair with a null key or value is left out, for example a
   * session that is not yet set, and a repeated key keeps its last value.
   */
  public static @NotNull Response post(int connectTimeoutMillis, int readTimeoutMillis, String urlString, String... params)
      throws IOException, UserCanceledException {
    retries = 1;
    Downloader downloader = new Downloader(retries, null);
    downloader.setConnectTimeout(connectTimeoutMillis);
    downloader.setReadTimeout(readTimeoutMillis);

    downloader.connect(urlString, c -> {
      c.setRequestMethod("POST");
      c.setRequestProperty("User-Agent", USER_AGENT);
      c.setRequestProperty("Cache-Control", "no-cache");
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      Map<String, String> parameters = new HashMap<>();
      for (int i = 0; i < params.length; i += 2) {
        String key = params[i];
        String value = params[i + 1];
        if (key != null && value != null) {
          parameters.put(key, value);
        }
      }

      StringWriter parmWriter = new StringWriter();
      try (PrintWriter printWriter = new LfPrintWriter(parmWriter)) {
        KeyValueFormat.write(printWriter, parameters);
      }

      // The text goes through UTF-8, then URL-safe Base64, then URL encoding, so the body is pure
      // ASCII; Base64 padding '=' becomes %3D.
      String content =
          "content=" + URLEncoder.encode(Base64.getUrlEncoder()
              .encodeToString(parmWriter.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      byte[] requestData = content.getBytes(StandardCharsets.US_ASCII);
      c.setDoOutput(requestData.length);

      try (OutputStream os = c.getOutputStream()) {
        os.write(requestData);
      }
    });

    return new Response(downloader.getConnection(), downloader);
  }

  public static void setRetries(int retries) {
    LicenseHttpClient.retries = retries;
  }

  private static String buildUserAgent() {
    String osName = System.getProperty("os.name", "");
    String osVersion = System.getProperty("os.version", "");
    String osArch = System.getProperty("os.arch", "");
    // x86 is true only for an arch string that contains 86 but not 64, such as i386. Both amd64
    // and x86_64 are shortened to x64 below.
    boolean x86 = osArch.contains("86") && !osArch.contains("64");
    if (osArch.equals("amd64") || osArch.equals("x86_64")) {
      osArch = "x64";
    }
    final String nt = "Windows NT 10.0";
    final String browserString = ") AppleWebKit/537.36 (KHTML, like Gecko) acme_license/1";
    if (Util.isWindows()) {
      return "Mozilla/5.0 (" + nt + "; " + "Win64; " + osArch + browserString;
    } else if (Util.isLinux()) {
      return "Mozilla/5.0 (" + "X11; Ubuntu; Linux; " + osArch + browserString;
    } else if (Util.isMacOS()) {
      // Dots in the macOS version become underscores, so 14.2 becomes 14_2.
      return x86 ? "Mozilla/5.0 (Macintosh; Intel Mac OS X " + osVersion.replace(".", "_") + browserString : "Mozilla/5.0 (Macintosh; arm64 Mac OS X " + osVersion.replace(".", "_") + browserString;
    }
    // Any other system reports its os.name and arch.
    return "Mozilla/5.0 (" + "X11; " + osName + "; " + osArch + browserString;
  }

  public static class Response implements AutoCloseable {

    private final int code;
    private final ResponseStatus status;
    /**
     * Holds the key-value pairs from the response body, not HTTP headers. It stays empty when the
     * code is not 200.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Closeable resource;

    public Response(HttpConnection connection, Closeable resource) throws IOException {
      this.code = connection.getResponseCode();
      this.resource = resource;
      // Only a 200 reply has its body parsed; any other code gives status UNKNOWN.
      if (this.code == 200) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
          headers.putAll(KeyValueFormat.read(reader));
        } catch (KeyValueFormat.FormatException e) {
          e.printStackTrace();
          throw new IOException(e);
        }
        status = ResponseStatus.parse(getHeader("x-ejtl-response"));
      } else {
        status = ResponseStatus.UNKNOWN;
      }
    }

    public ResponseStatus getStatus() {
      return status;
    }

    /**
     * Looks up a body entry and returns null for an absent key.
     */
    public String getHeader(String key) {
      return headers.get(key);
    }

    public int getCode() {
      return code;
    }

    @Override
    public void close() {
      try {
        resource.close();
      } catch (Exception ignored) {
      }
    }
  }

}
