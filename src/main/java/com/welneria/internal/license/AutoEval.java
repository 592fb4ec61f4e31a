package com.welneria.internal.license;

import com.welneria.internal.io.StreamUtil;
import com.welneria.internal.util.Platform;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpConnection;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

/**
 * Static helpers for the automatic request of evaluation keys. Whether a request has
 * already been made is recorded in the user preferences.
 */
public abstract class AutoEval extends JPanel implements ActionListener {

  /**
   * These four system properties are read with Boolean.getBoolean, so each counts as set only when
   * its value is "true", ignoring case.
   */
  public static final String ALLOW_PROPERTY = "ejt.autoEvalAllow";
  public static final String SHOW_PROPERTY = "ejt.autoEvalShow";
  public static final String FAIL_PROPERTY = "ejt.autoEvalFail";
  public static final String REPEAT_PROPERTY = "ejt.repeatEval";

  private static final String ACTIVATION_KEY = "YOUR_ACTIVATION_KEY";

  private static final String EVAL_PREF_KEY = "eval";

  private AutoEval() {}

  public interface ParamBuilder {
    void buildAutoEvalRequestParams(Map<String, String> params);
  }

  /**
   * Returns {@code false} if {@link #REPEAT_PROPERTY} is set, {@code true} if
   * {@link #SHOW_PROPERTY} or {@link #ALLOW_PROPERTY} is set, and the default value otherwise.
   *
   * @param defaultValue value returned if none of the system properties is set
   */
  public static boolean shouldRunAutoEval(boolean defaultValue) {
    if (Boolean.getBoolean(REPEAT_PROPERTY)) {
      return false;
    } else {
      if (Boolean.getBoolean(SHOW_PROPERTY) || Boolean.getBoolean(ALLOW_PROPERTY)) {
        return true;
      }
    }

    return defaultValue;
  }

  /**
   * Check if an automatic request for an evaluation key would have to be performed.
   *
   * @param product the product name used in the preferences node path
   * @param majorVersion the major version used in the preferences node path
   * @return {@code true} if {@link #ALLOW_PROPERTY} is set or no request has been recorded yet
   */
  public static boolean isEvalPending(String product, int majorVersion) {
    Preferences pref = prefsNode(product, majorVersion);
    return Boolean.getBoolean(ALLOW_PROPERTY) || !pref.getBoolean(EVAL_PREF_KEY, false);
  }

  /**
   * Mark that a request for an evaluation key was completed.
   *
   * @param product the product name used in the preferences node path
   * @param majorVersion the major version used in the preferences node path
   */
  public static void markEvaluated(String product, int majorVersion) {
    prefsNode(product, majorVersion).putBoolean(EVAL_PREF_KEY, true);
  }

  private static Preferences prefsNode(String product, int majorVersion) {
    // For example, product "foo" and majorVersion 12 give the node "/com/foo/v12".
    return Preferences.userRoot().node("/com/" + product + "/v" + majorVersion);
  }

  /**
   * Retrieves the evaluation key
   * @param timeoutMillis the timeout in milliseconds
   * @return the evaluation key or {@code null} if the server did not answer with status 200
   *         or the request was canceled
   * @throws IOException in case of communication problems
   */
  public static String fetchKey(String product, ParamBuilder paramBuilder, int timeoutMillis) throws IOException {
    try (Downloader downloader = new Downloader(timeoutMillis, null)) {
      final String s = buildUrl(product);
      downloader.connect(s, conn -> {
        // The body is encoded inside the connect callback, so the ParamBuilder runs once for each
        // connection attempt.
        final byte[] parameters = encodeParams(paramBuilder).getBytes(StandardCharsets.ISO_8859_1);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("User-Agent", userAgent());
        conn.setRequestProperty("Cache-Control", "no-cache");
        // The exact body length is announced before writing, so it must match the bytes written
        // below.
        conn.setDoOutput(parameters.length);
        try (OutputStream out = conn.getOutputStream()) {
          out.write(parameters);
        }
      });
      final HttpConnection c = downloader.getConnection();
      if (c.getResponseCode() == 200) {
        StringWriter source = new StringWriter();
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1)) {
          StreamUtil.copy(in, source);
        }
        return source.toString();
      }
    } catch (UserCanceledException ignored) {
      //intentionally ignored
    }
    return null;
  }

  private static String encodeParams(ParamBuilder paramBuilder) {
    // LinkedHashMap keeps insertion order, so activationKey is always the first pair. A builder
    // that puts the same name replaces its value but keeps it in first place.
    final Map<String, String> params = new LinkedHashMap<>();
    params.put("activationKey", ACTIVATION_KEY);
    paramBuilder.buildAutoEvalRequestParams(params);
    final StringBuilder sb = new StringBuilder();
    for (final Map.Entry<String, String> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append("&");
      }
      sb.append(entry.getKey());
      sb.append("=");
      sb.append(URLEncoder.encode(entry.getValue(), StandardCharsets.ISO_8859_1));
    }
    // This property is appended as it stands, without URL encoding, so it must already be in
    // name=value&name=value form.
    final String extra = System.getProperty("ejt.autoEvalParameters");
    if (extra != null) {
      sb.append('&');
      sb.append(extra);
    }
    return sb.toString();
  }

  private static String userAgent() {
    StringBuilder sb = new StringBuilder();
    sb.append("ejt ");
    sb.append(Platform.osName());
    sb.append(" ");
    // When the JVM does not report its data model, the value is "na".
    String model = System.getProperty("sun.arch.data.model");
    sb.append(model != null ? model : "na");
    return sb.toString();
  }

  private static String buildUrl(String product) {
    StringBuilder sb = new StringBuilder();
    if (Boolean.getBoolean("ejt.webLocal")) {
      sb.append("http://localhost:8080/");
    } else {
      sb.append("https://www.vendor.example/");
    }
    sb.append("download/");
    sb.append(product);
    sb.append("/trial/autoKey");
    return sb.toString();
  }

}
