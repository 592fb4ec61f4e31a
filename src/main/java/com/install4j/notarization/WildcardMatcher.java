/*
 * Matches a name against a mask in which '*' stands for any run of characters, including none, and
 * '?' stands for exactly one character; all other characters must be equal, case-sensitively.
 */
package com.install4j.notarization;

public class WildcardMatcher {
    /**
     * Returns '\0' past the end, which every loop uses as the end marker, so a NUL inside a string
     * also ends it.
     */
    private static char charOrNul(String s, int i, int len) {
        if (i < len) {
            return s.charAt(i);
        }
        return '\0';
    }

    public static boolean matches(String mask, String name) {
        int maskIndex = 0;
        int nameLength = name.length();
        int maskLength = mask.length();
        for (int nameIndex = 0; charOrNul(name, nameIndex, nameLength) != '\0'; nameIndex++) {
            switch (charOrNul(mask, maskIndex, maskLength)) {
                case '*':
                    // Runs of stars collapse; a trailing star matches the rest, otherwise each
                    // suffix of name is tried recursively, e.g. "a*c" against "abbc" tries "bbc",
                    // "bc", then "c", which matches.
                    do {
                        maskIndex++;
                    } while (charOrNul(mask, maskIndex, maskLength) == '*');
                    if (charOrNul(mask, maskIndex, maskLength) == '\0') {
                        return true;
                    }
                    while (charOrNul(name, nameIndex, nameLength) != '\0') {
                        if (matches(mask.substring(maskIndex), name.substring(nameIndex))) {
                            return true;
                        }
                        nameIndex++;
                    }
                    return false;
                case '?':
                    break;
                default:
                    if (charOrNul(name, nameIndex, nameLength) != charOrNul(mask, maskIndex, maskLength)) {
                        return false;
                    }
                    break;
            }
            maskIndex++;
        }
        // Leftover stars match the empty rest, so "ab*" matches "ab" while "ab?" does not.
        while (charOrNul(mask, maskIndex, maskLength) == '*') {
            maskIndex++;
        }
        if (charOrNul(mask, maskIndex, maskLength) == '\0') {
            return true;
        } else {
            return false;
        }
    }
}
