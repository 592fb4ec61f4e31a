package com.install4j.runtime.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares dotted version strings such as "1.8", "11.0.2" or "1.8.0_292". Segments are separated by
 * '.', '_', '-' and '+', and only the leading digits of each segment count. Missing segments count
 * as zero, so "1.8" and "1.8.0" are equal.
 */
public class VersionCheck {

    /**
     * Returns true if the version is equal to or higher than the required version.
     */
    public static boolean checkCompatible(String requiredVersion, String version) {
        return compare(version, requiredVersion) >= 0;
    }

    /**
     * Returns a negative number, zero or a positive number as the first version is lower than,
     * equal to or higher than the second one.
     */
    public static int compare(String version1, String version2) {
        List<Long> segments1 = parse(version1);
        List<Long> segments2 = parse(version2);
        int count = Math.max(segments1.size(), segments2.size());
        for (int i = 0; i < count; i++) {
            long segment1 = i < segments1.size() ? segments1.get(i) : 0;
            long segment2 = i < segments2.size() ? segments2.get(i) : 0;
            if (segment1 != segment2) {
                return segment1 < segment2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static List<Long> parse(String version) {
        List<Long> segments = new ArrayList<>();
        if (version == null) {
            return segments;
        }
        for (String part : version.trim().split("[._+\\-]")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            if (end == 0) {
                segments.add(0L);
            } else {
                try {
                    segments.add(Long.parseLong(part.substring(0, end)));
                } catch (NumberFormatException e) {
                    segments.add(Long.MAX_VALUE);
                }
            }
        }
        return segments;
    }
}
