package com.install4j.api.update;

/**
 * How the application that checks for updates interacts with the user, which decides how
 * questions, such as those for proxy settings, are asked.
 */
public enum ApplicationDisplayMode {
    GUI,
    CONSOLE,
    UNATTENDED
}
