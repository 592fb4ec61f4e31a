// Stand-in for JIDE Action Framework's CommandListCellRenderer (commercial, not on Maven Central): shows
// a command of a ShortcutEditor with its shortcuts; commands that the schema sets itself are
// coloured COLOR_MODIFIED.
package com.jidesoft.shortcut;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Color;
import java.awt.Component;

public class CommandListCellRenderer extends DefaultListCellRenderer {
    protected Color COLOR_MODIFIED = new Color(0, 0, 192);
    protected final ShortcutEditor _editor;

    public CommandListCellRenderer(ShortcutEditor editor) {
        _editor = editor;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String command = String.valueOf(value);
        ShortcutSchema schema = _editor.getShortcutSchema();
        StringBuilder text = new StringBuilder(command);
        if (schema != null) {
            Shortcut[] shortcuts = schema.getShortcuts(command);
            for (int i = 0; i < shortcuts.length; i++) {
                text.append(i == 0 ? "   [" : ", ").append(shortcuts[i].toPersistentString());
            }
            if (shortcuts.length > 0) {
                text.append(']');
            }
        }
        Component c = super.getListCellRendererComponent(list, text.toString(), index, isSelected, cellHasFocus);
        if (!isSelected && schema != null && schema.getParent() != null && schema.getLocalShortcutKeys().contains(command)) {
            c.setForeground(COLOR_MODIFIED);
        }
        return c;
    }
}
