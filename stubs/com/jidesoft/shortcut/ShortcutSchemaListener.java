// Stand-in for JIDE Action Framework's ShortcutSchemaListener (commercial, not on Maven Central).
package com.jidesoft.shortcut;

import java.util.EventListener;

public interface ShortcutSchemaListener extends EventListener {

    void shortcutSchemaChanged(ShortcutSchemaEvent e);
}
