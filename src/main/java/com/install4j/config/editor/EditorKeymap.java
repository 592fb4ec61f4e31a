/*
 * Supplies the code editor's shortcut configuration with the file it is stored in and with default
 * keystrokes for the editor actions named by the constants below. The superclass defaults are
 * added first, and these editor actions are added afterwards in one method.
 */
package com.install4j.config.editor;

import com.welneria.codeeditor.config.ShortcutConfig;
import com.welneria.internal.util.Platform;
import com.install4j.config.ApplicationContext;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.KeyStroke;

public class EditorKeymap extends ShortcutConfig {
    /**
     * Each string is passed as the action name to addShortcutIfMissing, so the text itself
     * identifies the action in the keymap.
     */
    public static final String INSERT_RUNTIME_VARIABLE_ACTION = "Insert Installer Runtime Variable";
    public static final String INSERT_COMPILER_VARIABLE_ACTION = "Insert Compiler Variable";
    public static final String INSERT_TEXT_FILE_ACTION = "Insert Contents Of Text File";
    public static final String INSERT_I18N_MESSAGE_ACTION = "Insert I18N Message";
    public static final String CREATE_I18N_KEY_ACTION = "Create I18N Key";
    public static final String INSERT_COMPONENT_ID_ACTION = "Insert ID Of Configuration Component";
    public static final String INSERT_CODE_GALLERY_ACTION = "Insert From Code Gallery";
    public static final String OVERRIDE_SYSTEM_MESSAGE_ACTION = "Override System Message";

    @Override
    protected File getKeymapFile() {
        // The file sits in the ApplicationContext.configDir subdirectory below the platform's
        // configuration directory.
        return new File(new File(Platform.configDir(), ApplicationContext.configDir), "editor_keymap.xml");
    }

    /**
     * Every keystroke combines the platform menu mask with Shift. Where that mask is Ctrl, Insert
     * Runtime Variable becomes Ctrl+Shift+1 and Insert From Code Gallery becomes Ctrl+Shift+G.
     */
    @Override
    protected void addDefaultShortcuts(List actions, ShortcutSchema schema, int menuShortcutMask) {
        super.addDefaultShortcuts(actions, schema, menuShortcutMask);

        addShortcutIfMissing(INSERT_RUNTIME_VARIABLE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_1, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(INSERT_COMPILER_VARIABLE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_2, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(INSERT_TEXT_FILE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(INSERT_I18N_MESSAGE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_3, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(CREATE_I18N_KEY_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(INSERT_COMPONENT_ID_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_I, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        addShortcutIfMissing(INSERT_CODE_GALLERY_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_G, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
        // This action is given a null keystroke, so it gets no default key, and its name is
        // written as a literal rather than as a constant.
        addShortcutIfMissing("Rescan Custom Code Class Files", null, schema, actions);
        addShortcutIfMissing(OVERRIDE_SYSTEM_MESSAGE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_M, menuShortcutMask | KeyEvent.SHIFT_DOWN_MASK), schema, actions);
    }
}
