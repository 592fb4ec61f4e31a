/*
 * Status bar that falls back to a license summary whenever it is asked to show no message.
 * Subclasses provide the license through getLicense, which is read anew each time the fallback is
 * built.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.StatusBar;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class LicenseStatusLabel extends StatusBar {

  protected abstract LicenseConfig getLicense();

  @Override
  public void showMessageWithAction(String message, Action action) {
    // A null or empty message is replaced and its action is dropped, so the fallback text never
    // carries an action.
    if (message == null || message.length() == 0) {
      message = buildStatusText();
      action = null;
    }
    super.showMessageWithAction(message, action);
  }

  private @NotNull @Nls String buildStatusText() {
    LicenseConfig license = getLicense();
    return switch (license.getLicenseType()) {
      case EVAL -> getDaysRemainingText(license.getSeatCount());
      case TEMPORARY -> LicenseMessages.getMessage("temporary.key.0.days.remaining.label", license.getSeatCount());
      // Other license types show a single space rather than an empty string.
      default -> " ";
    };
  }

  private @NotNull @Nls String getDaysRemainingText(int days) {
    return LicenseMessages.getMessage("evaluation.key.0.days.remaining.label", days);
  }
}
