package com.install4j.notarization;

import java.util.regex.Pattern;

/**
 * Reads the subject names of Apple signing certificates. Their common name ends with the team ID in
 * parentheses, for example "Developer ID Application: Name (TEAMID1234)", and the team ID is repeated
 * as the organizational unit.
 */
public class CertificateSubjects {
    private static final Pattern TEAM_ID_PATTERN = Pattern.compile("CN=[^,]*\\(([A-Z0-9]{10})\\)");

    private CertificateSubjects() {
    }

    public static boolean containsTeamId(String subject) {
        return subject != null && TEAM_ID_PATTERN.matcher(subject).find();
    }
}
