/*
 * Checks the shape of a license key, splits it at its last dash into prefix and body and derives a
 * status from the first letter. W, L, A and S give -1. E and T give the days left until the date
 * in the key, or -2 once that date has passed. Malformed keys give -3, and the body can be split
 * at the first '#' into product and feature.
 */
package com.welneria.internal.license;

import java.util.Calendar;
import java.util.Date;

public class LicenseParser {

  private String key;
  private String prefix = "";
  private String body = "";

  private static final char SEPARATOR = '-';

  private int status;

  /**
   * @param key the license key, may be {@code null}
   */
  public LicenseParser(String key) {
    // isWellFormed fills prefix and body as a side effect, so it runs here before any getter is
    // used. A null key fails it and gets -3.
    this.key = key == null ? null : key.trim();
    if (!this.isWellFormed()) {
      status = -3;
    } else if (key != null) {
      switch (key.charAt(0)) {
        case 'W':
        case 'L':
        case 'A':
        case 'S':
          status = -1;
          break;

        case 'E':
        case 'T':
          status = daysUntil(key);
          break;

        default:
          status = -3;
      }
    }
  }

  /**
   * Calculates the number of days between today and the expiry date contained in the key.
   *
   * @param date the license key containing the expiry date
   * @return the expiry date minus today (in days), -2 if expired, -3 if malformed
   */
  protected int daysUntil(String date) {
    int index = LicenseClient.countDashes(date);
    if (index < 4 || index > 5) {
      return -3;
    }

    Date targetDate = parseDate(date, index);
    Date today = new Date();

    // The expiry date is set to the start of its day, so on that day itself the current time is
    // already later and the result is -2.
    if (today.compareTo(targetDate) > 0) {
      return -2;
    }

    // The division truncates: a date 36 hours ahead yields 1.
    return (int) ((targetDate.getTime() - today.getTime()) / 86400000L);
  }

  private static Date parseDate(String date, int index) {
    // With four dashes the date lies between the second and third dash, and with five one more
    // leading segment is skipped. The year, month and day are separated by dots, and the day ends
    // at the next dash.
    int startIndex = date.indexOf(SEPARATOR) + 1;
    if (index > 4) {
      startIndex = date.indexOf(SEPARATOR, startIndex) + 1;
    }

    int yearStart = date.indexOf(SEPARATOR, startIndex) + 1;
    int yearEnd = date.indexOf('.', yearStart);
    int year = Integer.parseInt(date.substring(yearStart, yearEnd));
    int monthStart = yearEnd + 1;
    int monthEnd = date.indexOf('.', monthStart);
    int month = Integer.parseInt(date.substring(monthStart, monthEnd));
    int dayStart = monthEnd + 1;
    int day = Integer.parseInt(date.substring(dayStart, date.indexOf(SEPARATOR, dayStart)));
    Calendar calendar = Calendar.getInstance();
    // Calendar months are zero-based, hence month - 1.
    calendar.set(year, month - 1, day, 0, 0);
    return calendar.getTime();
  }

  public String getPrefix() {
    return prefix;
  }

  public String getBody() {
    return body;
  }

  public String getKey() {
    return key;
  }

  /**
   * Adds 2 to every byte of the body in the platform charset, so "ab" becomes "cd".
   */
  public String getShiftedBody() {
    byte[] body = this.body.getBytes();
    for (int i = 0; i < body.length; i++) {
      body[i] += 2;
    }
    return new String(body);
  }

  private boolean isWellFormed() {
    // A key needs at least three characters and a dash in second place. Its first letter then
    // decides how many dashes are allowed.
    if (key == null || key.length() < 3 || key.charAt(1) != '-') {
      return false;
    }
    return switch (key.charAt(0)) {
      case 'W' -> this.isThreeSegmentKey();
      case 'E', 'T' -> this.isFourSegmentKey();
      case 'S', 'L', 'A' -> this.isTwoSegmentKey();
      default -> false;
    };
  }

  private boolean isTwoSegmentKey() {
    int index = LicenseClient.countDashes(key);
    if (index < 2 || index > 3) {
      return false;
    }
    // index becomes the position just past the index-th dash, and a later dash rejects the key.
    // For S-ab-cd with two dashes, the search passes the dash at 1 to reach 2 and the dash at 4 to
    // reach 5, so the prefix is S-ab- and the body is cd.
    index = findSegmentEnd(key, 0, index);
    if (index == -1) {
      return false;
    }
    int j = findSegmentEnd(key, index, 1);
    if (j > -1) {
      return false;
    }
    prefix = key.substring(0, index);
    body = key.substring(index);
    return true;
  }

  /**
   * Advances past j dashes starting at i and returns the index after the last one. It returns -1
   * if a dash is missing or ends the string.
   */
  private static int findSegmentEnd(String key, int i, int j) {
    for (int k = 0; k < j; k++) {
      i = key.indexOf(SEPARATOR, i);
      if (i == -1) {
        return -1;
      }
      if (key.length() <= ++i) {
        return -1;
      }
    }
    return i;
  }

  private boolean isThreeSegmentKey() {
    int index = LicenseClient.countDashes(key);

    if (index < 3 || index > 4) {
      return false;
    }
    index = findSegmentEnd(key, 0, index);
    if (index == -1) {
      return false;
    }
    int j = findSegmentEnd(key, index, 1);
    if (j > -1) {
      return false;
    }
    prefix = key.substring(0, index);
    body = key.substring(index);
    return true;
  }

  private boolean isFourSegmentKey() {
    int index = LicenseClient.countDashes(key);

    if (index < 4 || index > 5) {
      return false;
    }

    index = findSegmentEnd(key, 0, index);
    if (index == -1) {
      return false;
    }

    int j = findSegmentEnd(key, index, 1);
    if (j > -1) {
      return false;
    }

    prefix = key.substring(0, index);
    body = key.substring(index);
    return true;
  }

  /**
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  public String getProduct() {
    // The product is the body up to the first '#', or the whole body if there is none.
    int pos = body.indexOf('#');
    if (pos > -1) {
      return body.substring(0, pos);
    } else {
      return body;
    }
  }

  public String getFeature() {
    int pos = body.indexOf('#');
    if (pos > -1) {
      return body.substring(pos + 1);
    } else {
      return null;
    }
  }
}
