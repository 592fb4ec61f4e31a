/*
 * Turns one VM version specifier string into a match kind, plus either a pattern or an inclusive
 * major-version range. Quoted text and text containing ? or * become wildcard patterns. Empty text
 * or a lone asterisk matches everything. Plain numbers become exact, open-ended or closed ranges,
 * split at the first hyphen. parse builds one spec per option of a VmOptionsSettings and turns
 * number errors into BuildException, while isValid only reports whether a string parses.
 */
package com.melmedor.launcher;

import com.melmedor.b.config.VersionOption;
import com.melmedor.b.config.VmOptionsSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses version specifiers.
 *
 */
public class JvmVersionSpec {

    /**
     * Rather big number, just use as maximum version.
     */
    public static final int UNBOUNDED = 100000;
    
    private final MatchType type;
    private final String pattern;
    /**
     * Inclusive bounds: a missing lower end is 0 and a missing upper end is UNBOUNDED, while
     * wildcard specs keep both at 0.
     */
    private final int minVersion;
    private final int maxVersion;
    /**
     * Text passed in by the caller and returned by getSource; isValid passes an empty string.
     */
    private final String source;

    /**
     * Throws NumberFormatException when a numeric part is not an integer, for example 1.8.0 or
     * 8.x.
     */
    private JvmVersionSpec (String spec, String source) throws NumberFormatException {
        this.source = source;
        
        String versionText = spec.trim();
        if (versionText.isEmpty() || versionText.equals("*") || versionText.equals("\"*\"")) {
            this.type = MatchType.ALL;
            this.pattern = "*";
            this.minVersion = 0;
            this.maxVersion = UNBOUNDED;
        } else if (versionText.startsWith("\"") && versionText.endsWith("\"")) {
            // Quoted text becomes a wildcard pattern with the quotes removed, so a quoted 17.0.*
            // gives the pattern 17.0.*.
            this.type = MatchType.WILDCARD;
            this.pattern = versionText.substring(1, versionText.length() - 1);
            this.minVersion = 0;
            this.maxVersion = 0;
        } else if (versionText.contains("?") || versionText.contains("*")) {
            this.type = MatchType.WILDCARD;
            this.pattern = versionText;
            this.minVersion = 0;
            this.maxVersion = 0;
        } else {
            this.pattern = "";
            // Examples of the split at the first hyphen: 8 gives EQUAL 8-8, -11 gives MAX 0-11, 8-
            // gives MIN 8-UNBOUNDED, and 1.8-11 gives RANGE 8-11.
            int separatorPos = versionText.indexOf("-");
            if (separatorPos == -1) {
                this.minVersion = parseVersion(versionText);
                this.maxVersion = this.minVersion;
                this.type = MatchType.EQUAL;
            } else if (separatorPos == 0) {
                String maxVerStr = versionText.substring(1).trim();
                this.minVersion = 0;
                this.maxVersion = parseVersion(maxVerStr);
                this.type = MatchType.MAX;
            } else if (separatorPos == versionText.length()-1) {
                String minVerStr = versionText.substring(0, versionText.length()-1).trim();
                this.minVersion = parseVersion(minVerStr);
                this.maxVersion = UNBOUNDED;
                this.type = MatchType.MIN;
            } else {
                String minVerStr = versionText.substring(0, separatorPos).trim();
                String maxVerStr = versionText.substring(separatorPos + 1).trim();
                this.minVersion = parseVersion(minVerStr);
                this.maxVersion = parseVersion(maxVerStr);
                this.type = MatchType.RANGE;
            }
        }
    }
    
    /**
     * Only the leading 1. is removed, so 1.8.0 becomes 8.0 and Integer.parseInt throws
     * NumberFormatException; 10 and 11 are left alone because they have no dot after the 1.
     */
    private int parseVersion(String verStr) {
        // allow for old vm versioning scheme, e.g. "1.8" is read as 8
        if (verStr.startsWith("1.")) {
            verStr = verStr.substring(2);
        }
        return Integer.parseInt(verStr);
    }

    public MatchType getType() {
        return type;
    }

    public String getPattern() {
        return pattern;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public String getSource() {
        return source;
    }

    /**
     * Wildcard and ALL specs print as an asterisk plus the pattern, so ALL gives ** and 11* gives
     * *11*. The other kinds print both bounds, so 8- prints 8-100000.
     */
    public String getRangeText() {
        if (type == MatchType.WILDCARD || type == MatchType.ALL) {
            return "*" + pattern;
        } else {
            return minVersion + "-" + maxVersion;
        }
    }

    public enum MatchType {
        ALL, WILDCARD, EQUAL, RANGE, MIN, MAX;

        /**
         * True for EQUAL, RANGE, MIN and MAX, the kinds that carry numeric bounds.
         */
        public static boolean isSpecific(MatchType matchType) {
            return matchType != MatchType.WILDCARD && matchType != MatchType.ALL;
        }
    }

    /**
     * Only number errors count as invalid; the spec built here is thrown away.
     */
    public static boolean isValid(String rangeStr) {
        try {
            new JvmVersionSpec(rangeStr, "");
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * Builds specs in the order the settings return their options. It stops at the first one that
     * fails to parse and wraps the NumberFormatException in a BuildException.
     */
    public static List<JvmVersionSpec> parse(VmOptionsSettings vmOptionsSettings) throws BuildException {
        List<JvmVersionSpec> result = new ArrayList<JvmVersionSpec>();
        for (VersionOption versionOption : vmOptionsSettings.getVmOptions()) {
            String spec = versionOption.getVersion(true);

            try {
                String source = versionOption.getLine(true);
                result.add(new JvmVersionSpec(spec, source));
            } catch (NumberFormatException e) {
                throw new BuildException("Could not parse VM specific options: "
                    + spec + ". Only the major version can be specified.\nYou can specify a string comparison with wildcards in quotes to select more specific releases.", e);
            }
        }
        return result;
    }
}
