/*
 * Holds the string fields of a version resource and, for file and product version, the four
 * numeric parts parsed from the version strings. Setting either version string runs parseVersion
 * first, so the parts match the stored string. All fields start empty and all parts zero. The
 * static helpers reuse the same parser to test and to normalize strings.
 */
package com.melmedor.resource;

import java.util.StringTokenizer;

/**
 * Version information.
 */
public class VersionInfo {

    /**
     * Checks whether the version string can be parsed without an exception.
     *
     * @param version the version string
     * @return true if valid
     */
    public static boolean isValid(String version) {
        // Every token is handled inside parseVersion's own catch, so the exception comes from
        // setup: a null string makes the tokenizer throw, which gives false here.
        try {
            short[] values = new short[4];
            parseVersion(version, values);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private String companyName;
    private String fileDescription;
    private String fileVersion;
    private String legalCopyright;
    private String productName;
    private String productVersion;
    private String originalFilename;
    private String internalName;
    private short[] fileVersionParts;
    private short[] productVersionParts;

    /**
     * Creates an empty VersionInfo instance.
     */
    public VersionInfo() {
        companyName = "";
        fileDescription = "";
        fileVersion = "";
        legalCopyright = "";
        productName = "";
        productVersion = "";
        originalFilename = "";
        internalName = "";
        fileVersionParts = new short[4];
        productVersionParts = new short[4];
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) throws IllegalArgumentException {
        parseVersion(fileVersion, fileVersionParts);
        this.fileVersion = fileVersion;
    }

    public String getLegalCopyright() {
        return legalCopyright;
    }

    public void setLegalCopyright(String legalCopyright) {
        this.legalCopyright = legalCopyright;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) throws IllegalArgumentException {
        parseVersion(productVersion, productVersionParts);
        this.productVersion = productVersion;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    /**
     * Parts are numbered from 1, so index 0 or an index above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public short getFileVersionPart(int index) {
        return fileVersionParts[index - 1];
    }

    public short getProductVersionPart(int index) {
        return productVersionParts[index - 1];
    }

    private static void parseVersion(String versionString, short[] parts) {
        // Resetting first means parts missing from the new string end as 0 instead of keeping
        // earlier values.
        for (int i = 0; i < 4; ++i) {
            parts[i] = 0;
        }
        // Commas and dots both separate parts, only the first four tokens are used, and a part
        // whose prefix never parses stays 0.
        StringTokenizer tok = new StringTokenizer(versionString, ",.", false);
        for (int i = 0; i < 4 && tok.hasMoreTokens(); ++i) {
            try {
                String part = tok.nextToken().trim();
                // strip trailing characters until the rest is a number
                while (part.length() > 0) {
                    try {
                        // Values outside the short range wrap: "70000" gives 4464. On failure the
                        // last character is dropped, so "2beta" is tried as 2bet, 2be and 2b, and
                        // then parses as 2.
                        parts[i] = (short) Integer.parseInt(part);
                        break;
                    } catch (NumberFormatException nfex) {
                        part = part.substring(0, part.length() - 1);
                    }
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    public static String normalizeVersion(String version) {
        short[] parts = new short[4];
        parseVersion(version, parts);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < parts.length; ++i) {
            if (i > 0) {
                buf.append(".");
            }
            buf.append(parts[i]);
        }
        return buf.toString();
    }
}
