package com.install4j.runtime.beans.actions.desktop;

import java.io.PrintWriter;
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

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
