// Stand-in for JIDE Action Framework's Shortcut (commercial, not on Maven Central): a key binding of a command.
package com.jidesoft.shortcut;

public abstract class Shortcut {

    /** A text form that valueOf reads back. */
    public abstract String toPersistentString();

    public static Shortcut valueOf(String text) {
        return KeyboardShortcut.parse(text);
    }
}
