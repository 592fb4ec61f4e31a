/*
 * Static helpers that locate, read and write the custom localization file configured in a
 * LocalizationSettings object. They report problems to the user through InstallerGui.showInfo
 * instead of throwing. A blank configured path yields null, with an optional message; read
 * failures yield an empty string; write failures only show a message.
 */
package com.install4j.gui.views.i18n;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.io.FileUtils;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public class CustomLocalizationFiles {
  private CustomLocalizationFiles() {
  }

  @Nullable
  public static File getCustomLocalizationFile(LocalizationSettings locSettings) {
    return getCustomLocalizationFile(locSettings, true);
  }

  @Nullable
  public static File getCustomLocalizationFile(LocalizationSettings locSettings, boolean showError) {
    // Trimming means a path made only of whitespace counts as unset.
    String customFilePath = locSettings.getCustomFilePath(true).trim();
    if (customFilePath.isEmpty()) {
      if (showError) {
        InstallerGui.showInfo(BaseFrame.getCurrentWindow(), "Missing custom localization file",
            "Please set up a custom localization file under General Settings->Languages first.",
            1);
      }
      return null;
    }
    // FileResolver turns the configured path into a File, with the settings passed as context.
    return FileResolver.resolveFile(customFilePath, locSettings);
  }

  public static String readLocalizationFile(File locFile) {
    try {
      return FileUtils.readFileText(locFile);
    } catch (IOException ioException) {
      InstallerGui.showInfo(BaseFrame.getCurrentWindow(), "Error reading custom localization file",
          "The file " + locFile.getPath() + " could not be read.\nReason: " + ioException.getMessage(),
          0);
      // Returning an empty string lets callers continue without a null check, since the error has
      // already been shown.
      return "";
    }
  }

  public static void writeLocalizationFile(File locFile, String content) {
    try {
      // Nothing tells the caller whether writing failed; only the message dialog does.
      FileUtils.writeText(locFile, content);
    } catch (IOException ioException) {
      InstallerGui.showInfo(BaseFrame.getCurrentWindow(), "Error writing custom localization file",
          "The file " + locFile.getPath() + " could not be written.\nReason: " + ioException.getMessage(),
          0);
    }
  }

}
