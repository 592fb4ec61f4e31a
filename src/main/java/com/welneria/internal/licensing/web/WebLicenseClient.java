/*
 * Keeps a seat session with the web licensing service alive. start asks for a session and, once
 * the server returns a correctly signed one, schedules a ping every 20 seconds on a single-thread
 * scheduler. check confirms a signed session, refresh pings again after a reported failure, and
 * stop ends the session and shuts the scheduler down. The listener hears of a background ping
 * failure once, until refresh succeeds. The public calls and keepAlive synchronize on this client
 * because they share session, url, reported and lastRequestNanos.
 */
package com.welneria.internal.licensing.web;

import com.install4j.api.context.UserCanceledException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebLicenseClient {

  /**
   * Identifies a license request. equals and hashCode cover all five fields, so two configs with
   * the same values compare equal.
   */
  public static class ClientConfig {

    private final String key;
    private final String user;
    private final String company;
    private final String product;
    private final int edition;

    public ClientConfig(String key, String user, String company, String product, int edition) {
      this.key = key;
      this.user = user;
      this.company = company;
      this.product = product;
      this.edition = edition;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ClientConfig that = (ClientConfig) o;
      if (edition != that.edition) return false;
      if (!Objects.equals(key, that.key)) return false;
      if (!Objects.equals(user, that.user)) return false;
      if (!Objects.equals(company, that.company)) return false;
      return Objects.equals(product, that.product);
    }

    @Override
    public int hashCode() {
      int result = key != null ? key.hashCode() : 0;
      result = 31 * result + (user != null ? user.hashCode() : 0);
      result = 31 * result + (company != null ? company.hashCode() : 0);
      result = 31 * result + (product != null ? product.hashCode() : 0);
      result = 31 * result + edition;
      return result;
    }
  }

  private static final String BASE_URL = "https://license.acme.example/license/v2/";
  /**
   * Background pings that cannot reach the server are tolerated while the last reply is less than
   * this many seconds old.
   */
  private static final int MAX_OFFLINE_SECONDS = 60 * 60;
  private static final int KEEP_ALIVE_SECONDS = 20;

  private String url;
  private @NotNull final ClientConfig config;
  private @Nullable final String user;
  private @Nullable final String company;
  private final Consumer<WebLicenseStatus> listener;
  private String session;
  /**
   * Set once a failure has gone to the listener. It silences keepAlive until refresh gets an OK.
   */
  private boolean reported;
  private ScheduledFuture<?> keepAliveTask;
  private final ScheduledThreadPoolExecutor scheduler;
  /**
   * Holds System.nanoTime of the last reply of any status, and stays zero until a first reply
   * arrives.
   */
  private long lastRequestNanos;

  public WebLicenseClient(@NotNull ClientConfig config, @NotNull Consumer<WebLicenseStatus> listener) {
    this.config = config;
    this.user = encodeBase64(config.user);
    this.company = encodeBase64(config.company);
    this.listener = listener;
    // For example, product Foo and edition 3 give the path foo/3/ under the base address. product
    // must not be null.
    this.url = BASE_URL + config.product.toLowerCase() + "/" + config.edition + "/";
    scheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    scheduler.setRemoveOnCancelPolicy(true);
  }

  /**
   * Null or blank text becomes null, so post leaves that parameter out.
   */
  private @Nullable String encodeBase64(String a) {
    return a == null || a.trim().isEmpty() ? null : Base64.getEncoder().encodeToString(a.getBytes(StandardCharsets.UTF_8));
  }

  public synchronized WebLicenseStatus start() {
    session = null;
    return request("start", 5);
  }

  public synchronized WebLicenseStatus check() {
    return request("check", 5);
  }

  /**
   * Makes up to retries attempts, and each reply status either returns a result or uses up an
   * attempt. Only an IOException waits one second before the next try. When the attempts run out,
   * the result is NO_CONNECTION with the last IOException, if any, and the seconds since the last
   * reply, or -1 when none came.
   */
  private @NotNull WebLicenseStatus request(final String endpoint, int retries) {
    boolean isPing = Objects.equals(endpoint, "ping");
    IOException lastException = null;
    for (int i = 0; i < retries; i++) {
      try {
        WebLicenseStatus result = null;
        try (LicenseHttpClient.Response response = LicenseHttpClient.post(10_000, 20_000, url + endpoint,
            "x-ejtl-key", config.key,
            "x-ejtl-session", session,
            "x-ejtl-user", user,
            "x-ejtl-company", company)) {
          // Stamped for every reply, whatever its status, so keepAlive measures offline time from
          // the last time the server answered.
          lastRequestNanos = System.nanoTime();
          ResponseStatus status = response.getStatus();
          switch (status) {
            case ADDED -> {
              if (handleAdded(response)) {
                return new WebLicenseStatus(WebLicenseStatus.Type.OK);
              }
              continue;
            }
            case CHECKED -> {
              if (handleChecked(endpoint, response)) {
                return new WebLicenseStatus(WebLicenseStatus.Type.OK);
              }
              continue;
            }
            // A redirect uses up an attempt. The next attempt posts to the new url if that url was
            // accepted.
            case REDIRECTION -> {
              followRedirect(response);
              continue;
            }
            case CAPACITY_REACHED -> {
              int maxUsers = -1;
              // An absent or non-numeric capacity entry leaves -1, and the status then counts the
              // listed users instead.
              try {
                maxUsers = Integer.parseInt(response.getHeader("x-ejtl-capacity"));
              } catch (Exception ignored) {
              }
              return new WebLicenseStatus(readContent(response), maxUsers);
            }
            case CUSTOM_ERROR -> {
              return new WebLicenseStatus(readContent(response));
            }
            case UNKNOWN_KEY -> {
              return new WebLicenseStatus(WebLicenseStatus.Type.UNKNOWN_KEY);
            }
            case FORBIDDEN_IP -> {
              return new WebLicenseStatus(WebLicenseStatus.Type.FORBIDDEN_IP);
            }
            case KICKED -> {
              return new WebLicenseStatus(WebLicenseStatus.Type.KICKED);
            }
            // Only a ping takes PINGED as success. The result leaves the switch, so the response
            // is closed before it is returned.
            case PINGED -> {
              if (isPing) result = new WebLicenseStatus(WebLicenseStatus.Type.OK);
              else continue;
            }
            default -> {
              continue;
            }
          }
        }
        return result;
      } catch (IOException ex) {
        // An interrupted ping counts as OK, which covers the keep-alive task being cancelled with
        // interruption.
        if (isPing && ex instanceof InterruptedIOException) {
          return new WebLicenseStatus(WebLicenseStatus.Type.OK);
        }
        lastException = ex;
        ex.printStackTrace();
        sleepQuietly(1_000);
      } catch (UserCanceledException ex) {
        return new WebLicenseStatus(WebLicenseStatus.Type.USER_CANCELLED);
      }
    }
    long seconds = -1L;
    if (lastRequestNanos != 0L) {
      seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - lastRequestNanos);
    }
    return new WebLicenseStatus(WebLicenseStatus.Type.NO_CONNECTION, lastException, seconds);
  }

  /**
   * Does nothing without a session. The session is copied before releaseResources clears it, and
   * the stop call is then tried up to three times until one answers 200.
   */
  public synchronized void stop() {
    if (session == null) return;
    String session = this.session;
    releaseResources();
    for (int i = 0; i < 3; i++) {
      try (LicenseHttpClient.Response response = LicenseHttpClient.post(20_000, 10_000, url + "stop",
          "x-ejtl-session", session)) {
        if (response.getCode() == 200) return;
      } catch (UserCanceledException ex) {
        return;
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  private void releaseResources() {
    session = null;
    keepAliveTask.cancel(true);
    // The whole scheduler is shut down, not just the task, so no further keep-alive runs on this
    // client.
    scheduler.shutdownNow();
  }

  private List<String> readContent(LicenseHttpClient.Response response) throws IOException {
    String content = response.getHeader("x-ejtl-content");
    if (content == null || content.isBlank()) return Collections.emptyList();
    return content.lines().collect(Collectors.toList());
  }

  private void followRedirect(LicenseHttpClient.Response response) {
    String newUrl = response.getHeader("x-ejtl-target");
    // Only an https target ending in a slash is taken, so endpoint names can be appended to it.
    // The target must also carry a matching signature.
    if (newUrl != null && newUrl.startsWith("https://") && newUrl.endsWith("/")) {
      if (verifySignature(response, newUrl)) {
        url = newUrl;
      }
    }
  }

  private boolean handleAdded(LicenseHttpClient.Response response) throws IOException {
    String sessionStr = response.getHeader("x-ejtl-session");
    if (sessionStr != null && verifySignature(response, sessionStr)) {
      session = sessionStr;
      // The first ping follows 20 seconds after the session is added, then one runs every 20
      // seconds.
      keepAliveTask = scheduler.scheduleAtFixedRate(this::keepAlive, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
      return true;
    }
    return false;
  }

  private boolean handleChecked(String endpoint, LicenseHttpClient.Response response) throws IOException {
    // CHECKED counts only for the check endpoint and only with a signed session. The stored
    // session is left unchanged.
    if (Objects.equals(endpoint, "check")) {
      String sessionStr = response.getHeader("x-ejtl-session");
      return sessionStr != null && verifySignature(response, sessionStr);
    }
    return false;
  }

  /**
   * Runs on the scheduler thread and waits for the lock while a foreground call runs. For example,
   * a ping with no connection whose last reply was 3000 seconds ago stays silent, while one at
   * 3600 seconds or more is reported. With no reply ever, seconds is -1, so it keeps trying. Any
   * other status that is not OK is reported at once.
   */
  private synchronized void keepAlive() {
    if (session == null || reported) return;

    WebLicenseStatus status = request("ping", 3);
    boolean tryAgain = status.getType() == WebLicenseStatus.Type.NO_CONNECTION && status.getSeconds() < MAX_OFFLINE_SECONDS;
    if (tryAgain || status.getType() == WebLicenseStatus.Type.OK) return;
    reported = true;
    listener.accept(status);
  }

  private static void sleepQuietly(long timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The signature entry is Base64 text that the RSA public key turns back into a string, and it
   * must equal expected exactly. A missing entry or a crypto failure gives false.
   */
  private static boolean verifySignature(LicenseHttpClient.Response response, String expected) {
    String signatureZ = response.getHeader("x-ejtl-signature");
    if (signatureZ != null) {
      try {
        PublicKey publicKey =
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(SignatureKey.PUBLIC_KEY));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        String signature =
            new String(
                cipher.doFinal(Base64.getDecoder().decode(signatureZ)),
                StandardCharsets.UTF_8);
        return signature.equals(expected);
      } catch (InvalidKeySpecException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
               | IllegalBlockSizeException | BadPaddingException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  public @NotNull ClientConfig getConfig() {
    return config;
  }

  /**
   * Without a session it returns USER_CANCELLED, and with no pending report it returns OK without
   * a request. Otherwise one ping of up to three attempts runs, and an OK clears reported so
   * keepAlive reports again.
   */
  public synchronized WebLicenseStatus refresh() {
    if (session == null) {
      return new WebLicenseStatus(WebLicenseStatus.Type.USER_CANCELLED);
    }
    if (!reported) {
      return new WebLicenseStatus(WebLicenseStatus.Type.OK);
    }

    WebLicenseStatus status = request("ping", 3);
    if (status.getType() == WebLicenseStatus.Type.OK) {
      reported = false;
    }
    return status;
  }
}
