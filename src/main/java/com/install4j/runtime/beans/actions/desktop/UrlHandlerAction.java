package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Locale;

/**
 * Registers a launcher as the handler of a URL scheme.
 */
public class UrlHandlerAction extends AbstractAssociationAction {

    private String scheme = "";

    /**
     * Writes the CFBundleURLTypes entry for the scheme.
     */
    public static void insertMacUrlHandler(PrintWriter pw, String scheme, String bundleIdentifier, String role) {
        pw.println("<dict>");
        pw.println("<key>CFBundleURLName</key>");
        pw.println("<string>" + escapeXml(bundleIdentifier + "." + scheme) + "</string>");
        pw.println("<key>CFBundleURLSchemes</key>");
        pw.println("<array>");
        pw.println("<string>" + escapeXml(scheme) + "</string>");
        pw.println("</array>");
        pw.println("<key>CFBundleTypeRole</key>");
        pw.println("<string>" + escapeXml(role) + "</string>");
        pw.println("</dict>");
    }

    /**
     * The scheme as it is registered: without a trailing colon or slashes and in lower case.
     */
    public String getUsedScheme() {
        String used = scheme.trim();
        int colon = used.indexOf(':');
        if (colon >= 0) {
            used = used.substring(0, colon);
        }
        return used.toLowerCase(Locale.ENGLISH);
    }

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        LauncherSetup launcher = context.getLauncherById(getLauncherId());
        if (launcher == null) {
            return false;
        }
        String key = "HKCU\\Software\\Classes\\" + getUsedScheme();
        File executable = new File(context.getInstallationDirectory(), launcher.getName() + ".exe");
        try {
            return ActionFiles.runCommand("reg", "add", key, "/ve", "/d", "URL:" + getUsedScheme(), "/f") == 0 &&
                    ActionFiles.runCommand("reg", "add", key, "/v", "URL Protocol", "/d", "", "/f") == 0 &&
                    ActionFiles.runCommand("reg", "add", key + "\\shell\\open\\command", "/ve", "/d", "\"" + executable.getAbsolutePath() + "\" \"%1\"", "/f") == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
