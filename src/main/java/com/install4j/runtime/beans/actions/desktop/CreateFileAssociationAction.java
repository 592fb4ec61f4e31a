/*
 * Holds the per-platform settings of a file association and writes its macOS document-type entry.
 * Windows, macOS and Unix each get an enable flag that defaults to true plus their own icon file,
 * while extension and description are shared. The static insertMacFileAssociation prints one plist
 * dict for a comma-separated extension list, and the isUsedForStaticAssociation override returns
 * true only when the macOS flag is set and the base class matches the launcher id.
 */
package com.install4j.runtime.beans.actions.desktop;

import java.io.File;
import java.io.PrintWriter;

/**
 * Associates file extensions with a launcher.
 */
public class CreateFileAssociationAction extends AbstractAssociationAction {

    private String extension = "";
    private String description = "";
    private boolean selected = true;
    private boolean windows = true;
    private File windowsIconFile;
    private String winAdditionalParameters = "";
    private boolean mac = true;
    private File macIconFile;
    private boolean restartFinder = false;
    private boolean unix = true;
    private String unixMimeType = "";
    private File unixIconFile;

    /**
     * Writes the CFBundleDocumentTypes entry for the comma separated extensions.
     */
    public static void insertMacFileAssociation(PrintWriter pw, String extension, String description, File iconFile, String role) {
        pw.println("<dict>");
        pw.println("<key>CFBundleTypeExtensions</key>");
        pw.println("<array>");
        // split(",") drops trailing empty pieces and the isEmpty check below skips inner ones, so
        // "txt,,.md," yields only txt and md.
        for (String single : extension.split(",")) {
            String trimmed = single.trim();
            // Only one leading dot is stripped after trimming: " .txt" becomes "txt", but "..txt"
            // becomes ".txt".
            if (trimmed.startsWith(".")) {
                trimmed = trimmed.substring(1);
            }
            if (!trimmed.isEmpty()) {
                pw.println("<string>" + escapeXml(trimmed) + "</string>");
            }
        }
        pw.println("</array>");
        pw.println("<key>CFBundleTypeIconFile</key>");
        // Only the icon's file name goes into the plist, not its path; iconFile must be non-null
        // because getName is called on it.
        pw.println("<string>" + escapeXml(iconFile.getName()) + "</string>");
        pw.println("<key>CFBundleTypeName</key>");
        pw.println("<string>" + escapeXml(description) + "</string>");
        pw.println("<key>CFBundleTypeRole</key>");
        // role is printed as given, so passing the toString of MacAssociationRole.EDITOR yields
        // <string>Editor</string>.
        pw.println("<string>" + escapeXml(role) + "</string>");
        pw.println("</dict>");
    }

    @Override
    public boolean isUsedForStaticAssociation(String launcherId) {
        // With mac false this returns false even for a matching launcher; otherwise the base check
        // needs a non-null launcherId equal to the configured one.
        return mac && super.isUsedForStaticAssociation(launcherId);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isWindows() {
        return windows;
    }

    public void setWindows(boolean windows) {
        this.windows = windows;
    }

    public File getWindowsIconFile() {
        return windowsIconFile;
    }

    public void setWindowsIconFile(File windowsIconFile) {
        this.windowsIconFile = windowsIconFile;
    }

    public String getWinAdditionalParameters() {
        return winAdditionalParameters;
    }

    public void setWinAdditionalParameters(String winAdditionalParameters) {
        this.winAdditionalParameters = winAdditionalParameters;
    }

    public boolean isMac() {
        return mac;
    }

    public void setMac(boolean mac) {
        this.mac = mac;
    }

    public File getMacIconFile() {
        return macIconFile;
    }

    public void setMacIconFile(File macIconFile) {
        this.macIconFile = macIconFile;
    }

    public boolean isRestartFinder() {
        return restartFinder;
    }

    public void setRestartFinder(boolean restartFinder) {
        this.restartFinder = restartFinder;
    }

    public boolean isUnix() {
        return unix;
    }

    public void setUnix(boolean unix) {
        this.unix = unix;
    }

    public String getUnixMimeType() {
        return unixMimeType;
    }

    public void setUnixMimeType(String unixMimeType) {
        this.unixMimeType = unixMimeType;
    }

    public File getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(File unixIconFile) {
        this.unixIconFile = unixIconFile;
    }
}
