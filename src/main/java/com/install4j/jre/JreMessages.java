/*
 * Builds a table of localized launcher messages keyed by fixed integer ids, reading every text
 * from the given resource bundle once, in the constructor. Some texts are filled with the caption
 * right away. Others first have their percent signs doubled and are then filled with printf-style
 * placeholders such as "%S" or "%.2f", so that the stored string can later be used as a
 * printf-style pattern in which only the inserted placeholders act as conversions. Callers read
 * the finished table through getMessages.
 */
package com.install4j.jre;

import com.install4j.runtime.installer.frontend.Messages;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class JreMessages {
    /**
     * Fixed ids under which each text is stored. The two package-visible ids are the ones
     * WindowsBuilder selects when passing messages on to an MSI.
     */
    private static final int DOWNLOADING_JRE_KEY = 20001;
    private static final int ERROR_WININET_KEY = 20002;
    private static final int DOWNLOAD_JRE_ERROR_KEY = 20003;
    private static final int CHOOSE_JAVA_EXE_KEY = 20004;
    private static final int LOCATE_OR_DOWNLOAD_JRE_KEY = 20005;
    private static final int LOCATE_JRE_KEY = 20006;
    static final int PREPARE_INSTALLER_KEY = 20007;
    private static final int DOWNLOAD_PROGRESS_KEY = 20008;
    private static final int INIT_CONNECTION_KEY = 20009;
    private static final int BUTTON_DOWNLOAD_KEY = 20010;
    private static final int BUTTON_LOCATE_KEY = 20011;
    private static final int BUTTON_CANCEL_KEY = 20012;
    static final int WIZARD_CAPTION_KEY = 20013;
    private static final int JVM_START_ERROR_KEY = 20014;
    private static final int LAST_RUN_FAILED_KEY = 20015;
    private static final int FILE_CORRUPTED_KEY = 20016;
    private static final int DISK_SPACE_WARNING_TITLE_KEY = 20018;
    private static final int MINIMUM_VERSION_KEY = 20019;
    private static final int MAXIMUM_VERSION_KEY = 20020;

    /**
     * A TreeMap, so iterating the returned map visits the ids in ascending numeric order.
     */
    private SortedMap<Integer, String> messages = new TreeMap<>();

    /**
     * Every lookup runs eagerly here, so a bundle that lacks any of the listed keys makes
     * construction fail rather than a later lookup.
     */
    public JreMessages(ResourceBundle bundle, String caption) {
        messages.put(DOWNLOADING_JRE_KEY, Messages.format(lookupMessage(".DownloadingJre", bundle), new Object[]{caption}));
        messages.put(ERROR_WININET_KEY, lookupMessage(".ErrorWininet", bundle));
        messages.put(DOWNLOAD_JRE_ERROR_KEY, lookupMessage(".DownloadJreError", bundle));
        messages.put(CHOOSE_JAVA_EXE_KEY, lookupMessage(".ChooseJavaExe", bundle));
        // The bundle's own percent signs are doubled before the "%S" placeholder is inserted. A
        // bundle text containing "50%" is stored as "50%%", which a printf-style formatter prints
        // as a single percent sign.
        messages.put(LOCATE_OR_DOWNLOAD_JRE_KEY, Messages.format(escapePercent(lookupMessage(".LocateOrDownloadJre3", bundle)), new Object[]{"%S"}));
        messages.put(LOCATE_JRE_KEY, Messages.format(escapePercent(lookupMessage(".LocateJre3", bundle)), new Object[]{"%S"}));
        messages.put(MINIMUM_VERSION_KEY, lookupMessage(".MinimumVersion", bundle));
        messages.put(MAXIMUM_VERSION_KEY, lookupMessage(".MaximumVersion", bundle));
        messages.put(PREPARE_INSTALLER_KEY, Messages.format(lookupMessage(".PrepareInstaller", bundle), new Object[]{caption}));
        // Four placeholders are inserted in order: two with two decimals and two with one decimal.
        // The text's existing percent signs are doubled first, for the same reason as above.
        messages.put(DOWNLOAD_PROGRESS_KEY, Messages.format(escapePercent(lookupMessage(".DownloadProgress", bundle)), new Object[]{"%.2f", "%.2f", "%.1f", "%.1f"}));
        messages.put(INIT_CONNECTION_KEY, lookupMessage(".InitConnection", bundle));
        messages.put(BUTTON_DOWNLOAD_KEY, lookupMessage(".ButtonDownload", bundle));
        messages.put(BUTTON_LOCATE_KEY, lookupMessage(".ButtonLocate", bundle));
        messages.put(BUTTON_CANCEL_KEY, lookupMessage(".ButtonCancel", bundle));
        messages.put(WIZARD_CAPTION_KEY, lookupMessage(".WizardCaption", bundle));
        messages.put(JVM_START_ERROR_KEY, lookupMessage(".JvmStartError", bundle));
        messages.put(LAST_RUN_FAILED_KEY, lookupMessage(".LastRunFailed", bundle));
        messages.put(FILE_CORRUPTED_KEY, lookupMessage(".FileCorrupted", bundle));
        messages.put(DISK_SPACE_WARNING_TITLE_KEY, lookupMessage(".DiskSpaceWarningTitle", bundle));
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for an absent key, so this never
     * returns null.
     */
    @NotNull
    private String lookupMessage(@NotNull @PropertyKey(resourceBundle = "com.install4j.runtime.messages.messages") String key, ResourceBundle bundle) {
        return bundle.getString(key);
    }

    /**
     * The argument is a regular expression, but "%" has no special meaning there, so every percent
     * sign is simply doubled.
     */
    private String escapePercent(String message) {
        return message.replaceAll("%", "%%");
    }

    /**
     * Returns the internal map itself, so any change a caller makes to it is seen by this
     * instance.
     */
    public Map<Integer, String> getMessages() {
        return messages;
    }
}
