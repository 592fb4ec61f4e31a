/*
 * Builds the Javadoc and manual base URLs once, from a product id, a version and an API-library
 * flag, and then hands them out unchanged.
 */
package com.welneria.internal.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welneria.internal.annotations.Language;

public class HelpLinks {

    private final String javadocUrl; 
    private final String docUrl; 

    public HelpLinks(String id, String version, boolean isApiLibrary) {
        // Only the first digits-dot-digits run counts, so version 12.1.3 gives /v/12.1/. Without a
        // dot the segment is just a slash.
        Matcher m = Pattern.compile("[0-9]*\\.[0-9]*").matcher(version);

        String majorMinor = "/";
        if (m.find()) {
            majorMinor = "/v/"+m.group()+"/";
        }

        String baseUrl = "https://www.vendor.example/resources/"+id.toLowerCase()+majorMinor+"help";

        javadocUrl = baseUrl+(isApiLibrary?"/api":"")+"/javadoc/";
        docUrl = baseUrl+Language.getDocPathSuffix()+"/doc/";
    }

    public String getJavadocUrl() {
        return javadocUrl;
    }

    public String getDocUrl() {
        return docUrl;
    }
}
