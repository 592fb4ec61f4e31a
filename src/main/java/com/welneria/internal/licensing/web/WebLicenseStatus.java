/*
 * Immutable result of a licensing request. It holds a Type plus, depending on the constructor,
 * either the failing exception and seconds offline or a list of detail lines and a capacity.
 * getMessage turns it into a localized text for the user.
 */
package com.welneria.internal.licensing.web;

import com.welneria.internal.license.LicenseConfigMessages;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebLicenseStatus {

  public enum Type {
    OK,
    CAPACITY_REACHED,
    NO_CONNECTION,
    UNKNOWN_KEY,
    KICKED,
    USER_CANCELLED,
    FORBIDDEN_IP,
    CUSTOM_ERROR
  }

  public static final long NO_VALUE = -1L;

  /**
   * Caps how many detail lines a message lists. It is set by the ejt.maxUsersReported system
   * property, with a default of 20.
   */
  private static final int maxUsersReported = Integer.getInteger("ejt.maxUsersReported", 20);

  private final @NotNull Type type;
  private final @Nullable Throwable throwable;
  private final long seconds;
  private final @NotNull List<String> errorDetails;
  private final int capacity;

  public WebLicenseStatus(@NotNull WebLicenseStatus.Type type) {
    this(type, null, 0L);
  }

  /**
   * seconds comes from the request loop: the time since the last reply, or -1 when there was none.
   */
  public WebLicenseStatus(@NotNull WebLicenseStatus.Type type, @Nullable Throwable throwable, long seconds) {
    this.type = type;
    this.throwable = throwable;
    errorDetails = Collections.emptyList();
    this.seconds = seconds;
    capacity = -1;
  }

  /**
   * A capacity of -1 means the server sent no usable count.
   */
  public WebLicenseStatus(@NotNull List<String> errorDetails, int capacity) {
    this.capacity = capacity;
    type = Type.CAPACITY_REACHED;
    throwable = null;
    seconds = 0L;
    this.errorDetails = errorDetails;
  }

  public WebLicenseStatus(@NotNull List<String> errorDetails) {
    type = Type.CUSTOM_ERROR;
    throwable = null;
    seconds = 0L;
    this.errorDetails = errorDetails;
    capacity = -1;
  }

  public @NotNull WebLicenseStatus.Type getType() {
    return type;
  }

  public @Nullable Throwable getThrowable() {
    return throwable;
  }

  public long getSeconds() {
    return seconds;
  }

  @Override
  public String toString() {
    return "WebLicenseStatus{" +
        "type=" + type +
        ", throwable=" + throwable +
        ", errorDetails=" + errorDetails +
        '}';
  }

  public @Nls String getMessage() {
    return switch (type) {
      case CAPACITY_REACHED -> {
        // Without a count, the listed names are counted instead. For example, capacity -1 with 25
        // names gives 25 users, and by default only the first 20 names are listed.
        int users = capacity > -1 ? capacity : errorDetails.size();
        String userlist = errorDetails.stream().limit(maxUsersReported).collect(Collectors.joining(", "));
        yield LicenseConfigMessages.getMessage("web.license.capacity.reached", users, userlist);
      }
      case CUSTOM_ERROR -> {
        String message = errorDetails.stream().limit(maxUsersReported).collect(Collectors.joining(", "));
        yield LicenseConfigMessages.getMessage("web.license.custom.error", message);
      }
      case FORBIDDEN_IP -> LicenseConfigMessages.getMessage("web.license.ip.not.allowed");
      case NO_CONNECTION -> LicenseConfigMessages.getMessage("web.license.communication.error");
      case UNKNOWN_KEY -> LicenseConfigMessages.getMessage("web.license.unknown.key");
      case KICKED -> LicenseConfigMessages.getMessage("web.license.kicked");
      // OK and USER_CANCELLED have no message and give null.
      default -> null;
    };
  }
}
