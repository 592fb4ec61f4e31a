/*
 * Writes a "<language>.lproj/Localizable.strings" file into a bundle tree for one locale. The text
 * comes from a resource bundle and is written as UTF-16LE with a byte order mark. The required
 * keys are always written, and the optional keys only for installers. writeStrings escapes each
 * value and turns "{n}" placeholders into positional "%n$@" ones.
 */
package com.install4j.macbundle;

import com.melmedor.b.config.LocalizationSettings;
import com.install4j.build2.TreeNode2;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

public class MacResourceCopier {

    /**
     * These keys are written only when the installer flag is set.
     */
    public static final String[] optionalKeys = Messages.keysWithoutLeadingDot(new String[]{
            ".WizardCaption",
            ".PrepareInstaller",
            ".ButtonCancel",
            ".DownloadingJre",
            ".DownloadJreError",
            ".DownloadProgress"
    });
    public static final String[] requiredKeys = Messages.keysWithoutLeadingDot(new String[]{
            ".AppleJavaMinVersionError",
            "melmedor.InternalError",
            ".NonWritablePackDir"
    });

    public static TreeNode2 writeLocalizationFolder(LocalizationSettings localeSettings, TreeNode2 parent, boolean installer, File tempDir) throws IOException {
        TreeNode2 lpEntry = parent.addDirectory(localeSettings.getLanguage() + ".lproj");
        // The data goes to a temporary file in tempDir and is stored in the tree as
        // "Localizable.strings".
        File stringsFile = File.createTempFile("Localizable", ".strings", tempDir);
        FileOutputStream fileOutputStream = new FileOutputStream(stringsFile);
        // The bytes 0xFF 0xFE form the UTF-16 little-endian byte order mark, which must come
        // before the text the writer encodes.
        fileOutputStream.write(0xff);
        fileOutputStream.write(0xfe);

        PrintWriter stringsWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_16LE));

        ResourceBundle bundle = localeSettings.getBundle();

        writeStrings(stringsWriter, bundle, requiredKeys);
        if (installer) {
            writeStrings(stringsWriter, bundle, optionalKeys);
        }
        stringsWriter.close();

        lpEntry.addFile("Localizable.strings", stringsFile);
        return lpEntry;
    }

    public static void writeStrings(PrintWriter stringsWriter, ResourceBundle bundle, String[] keys) {
        for (String key : keys) {
            // ResourceBundle.getString throws MissingResourceException when a key is missing,
            // which stops the write.
            String valueWithPlaceHolders = bundle.getString(key);

            // escape % signs
            valueWithPlaceHolders = valueWithPlaceHolders.replaceAll("%", "%%");

            // Percent signs are doubled first, so the format specifiers added below remain the
            // only single ones.
            if (valueWithPlaceHolders.startsWith("\"") && valueWithPlaceHolders.endsWith("\"")) {
                valueWithPlaceHolders = valueWithPlaceHolders.substring(1, valueWithPlaceHolders.length() - 1);
            }

            valueWithPlaceHolders = valueWithPlaceHolders.replaceAll("\"", "\\\\\"");

            // The placeholders are numbered from zero, and conversion stops at the first missing
            // index. For example, the text Say "{0}" to {1} becomes Say \"%1$@\" to %2$@.
            int i = 0;
            while (true) {
                String valueWithIndexedPlaceHolders = valueWithPlaceHolders.replaceAll("\\{" + (i++) + "}", "%" + i + "\\$@");
                if (valueWithIndexedPlaceHolders.equals(valueWithPlaceHolders)) {
                    break;
                } else {
                    valueWithPlaceHolders = valueWithIndexedPlaceHolders;
                }
            }
            // Each entry is written as "key"="value"; and line feeds in the value become a literal
            // backslash-n.
            stringsWriter.println("\"" + key + "\"=\"" + valueWithPlaceHolders.replaceAll("\\n", "\\\\n") + "\";");
        }
    }
}
