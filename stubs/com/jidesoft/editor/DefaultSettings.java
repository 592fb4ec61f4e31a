// Stand-in for JIDE Code Editor's DefaultSettings (commercial, not on Maven Central): the settings
// that code editors share, among them the input handler with the shortcut schemas.
package com.jidesoft.editor;

import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;

public class DefaultSettings {
    private static DefaultSettings defaults;

    private final InputHandler inputHandler = new DefaultInputHandler();
    private final SyntaxStyleSchema styles = new SyntaxStyleSchema();

    public static synchronized DefaultSettings getDefaults() {
        if (defaults == null) {
            defaults = new DefaultSettings();
        }
        return defaults;
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public SyntaxStyleSchema getStyles() {
        return styles;
    }
}
