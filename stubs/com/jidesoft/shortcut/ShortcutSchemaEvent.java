// Stand-in for JIDE Action Framework's ShortcutSchemaEvent (commercial, not on Maven Central): the
// shortcuts or the active schema of a ShortcutSchemaManager changed.
package com.jidesoft.shortcut;

import java.awt.AWTEvent;

public class ShortcutSchemaEvent extends AWTEvent {
    public static final int SHORTCUT_SCHEMA_CHANGED = AWTEvent.RESERVED_ID_MAX + 3001;

    private final String schemaName;

    public ShortcutSchemaEvent(Object source, int id, String schemaName) {
        super(source, id);
        this.schemaName = schemaName;
    }

}
