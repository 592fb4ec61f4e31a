/*
 * Parses a JRE bundle name of the form os-arch-version into its parts and a display description,
 * and orders bundles for lists. The constructor runs parse immediately, so a name with fewer than
 * three dash-separated parts throws IllegalArgumentException. Equality and hashing use only the
 * full name, while compareTo orders by operating system, architecture, version compatibility and
 * variant.
 */
package com.install4j.config.jrebundle;

import com.install4j.runtime.util.VersionCheck;

import java.util.Objects;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class JreEntry implements Comparable<Object> {
    /**
     * Matches a version that ends in an underscore followed by lowercase letters; the letters
     * become the variant. Example: 11.0.2_headless gives version 11.0.2 and variant headless,
     * while 1.8.0_202 has no variant because its suffix is digits.
     */
    public final static Pattern VERSION_PATTERN = Pattern.compile(
            "(.+)_([a-z]+)$");

    private String fullName;

    private String os;

    private String arch;

    private String version;

    private String variant;

    private String description = "unknown";

    public JreEntry(String fullName) throws IllegalArgumentException {
        this.fullName = fullName;
        parse();
    }

    public String getFullName() {
        return fullName;
    }

    public String getOs() {
        return os;
    }

    public String getArch() {
        return arch;
    }

    public String getVersion() {
        return version;
    }

    public String getVariant() {
        return variant;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        if (o instanceof JreEntry) {
            JreEntry other = (JreEntry)o;
            // Operating systems sort in reverse order because the other entry is compared first;
            // architectures sort in natural order.
            int result = other.os.compareTo(os);
            if (result == 0) {
                result = arch.compareTo(other.arch);
            }
            // Differing versions never compare as equal: the result is -1 when
            // VersionCheck.checkCompatible accepts the other version against this one, and 1
            // otherwise.
            if (result == 0 && !Objects.equals(other.version, version)) {
                if (VersionCheck.checkCompatible(other.version, version)) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            if (result == 0) {
                // A null variant counts as empty, and variants also sort in reverse order.
                String variantString1 = other.variant != null ? other.variant : "";
                String variantString2 = variant != null ? variant : "";
                result = variantString1.compareTo(variantString2);
            }
            return result;
        }
        // Objects of other types compare as equal.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JreEntry && ((JreEntry) other).fullName.equals(fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    private void parse() {
        StringTokenizer tokenizer = new StringTokenizer(fullName, "-");
        if (tokenizer.hasMoreElements()) {
            os = tokenizer.nextToken();
        } else {
            throw new IllegalArgumentException();
        }
        if (tokenizer.hasMoreElements()) {
            // A macosx prefix is stored as macos.
            if (os.equals("macosx")) {
                os = "macos";
            }
            arch = tokenizer.nextToken();
        } else {
            throw new IllegalArgumentException();
        }
        if (tokenizer.hasMoreElements()) {
            version = tokenizer.nextToken();
        } else {
            throw new IllegalArgumentException();
        }
        if (tokenizer.hasMoreElements()) {
            // Switching the delimiter to an empty string returns the rest of the name, including
            // its leading dash. So windows-x86-1.8.0-b1 keeps version 1.8.0-b1.
            version += tokenizer.nextToken("");
        }

        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (matcher.find()) {
            version = matcher.group(1);
            variant = matcher.group(2);
        }

        StringBuilder descriptionBuilder = new StringBuilder();
        char[] nameArray = os.toCharArray();
        // The os token is never empty because StringTokenizer skips empty tokens, so its first
        // letter can be capitalised. Example: linux-amd64-11.0.2_headless gives Linux (amd64)
        // 11.0.2 [headless].
        nameArray[0] = Character.toUpperCase(nameArray[0]);
        descriptionBuilder.append(nameArray);
        descriptionBuilder.append(" (");
        descriptionBuilder.append(arch);
        descriptionBuilder.append(") ");
        descriptionBuilder.append(version);
        if (variant != null) {
            descriptionBuilder.append(" [");
            descriptionBuilder.append(variant);
            descriptionBuilder.append("]");
        }
        description = descriptionBuilder.toString();
    }

    public String getPlatformKey() {
        return os + "-" + arch;
    }
}
