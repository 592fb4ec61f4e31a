/*
 * Keeps one process-wide keyboard shortcut setup for the code editor, chosen by a ConfigProvider
 * in initialize, which must run before getInstance. The first load takes the schema manager from
 * the editor's default input handler and reads the user's keymap file if it exists. It then forces
 * fixed bindings into the Default schema, and into the MacOSX schema on macOS, and makes them
 * read-only. save writes the keymap back only while some schema is editable, and subclasses supply
 * the keymap file and may extend the default bindings.
 */
package com.welneria.codeeditor.config;

import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.api.Util;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutPersistenceUtils;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;

public abstract class ShortcutConfig {
    /**
     * Action names used as keys in each schema; addDefaultShortcuts binds them.
     */
    public static final String keyMapAction = "Key Map";
    public static final String javaSettingsAction = "Java Editor Settings";
    public static final String testCompileAction = "Test Compile";
    public static final String completeCodeAction = "Complete Code";
    public static final String rescanAction = "Rescan Custom Code Class Files";
    public static final String showJavadocAction = "Show Javadoc";
    public static final String showJavadocOverviewAction = "Show Javadoc Overview";
    public static final String helpAction = "Help";

    protected static final String keymapFileName = "editor_keymap.xml";

    private static final String macOsSchemeName = "MacOSX";

    /**
     * Set once by initialize; later calls keep the first provider's config.
     */
    private static ShortcutConfig instance;

    private ShortcutSchemaManager schemaManager;

    public static void initialize(ConfigProvider provider) {
        if (instance == null) {
            instance = provider.getShortcutConfig();
            instance.load();
        }
    }

    public static ShortcutConfig getInstance() {
        if (instance == null)
            throw new IllegalStateException("Not initialized");
        return instance;
    }

    protected ShortcutConfig() {
    }

    protected abstract File getKeymapFile();

    /**
     * Calls load each time, which does work only while schemaManager is still null.
     */
    public ShortcutSchemaManager getSchemaManager() {
        load();
        return schemaManager;
    }

    public void save() {
        try {
            ShortcutSchemaManager sm = getSchemaManager();
            // Schemas configured by load are read-only, so nothing is written unless some other
            // schema is editable; failures are printed, not rethrown.
            if (Arrays.stream(sm.getShortcutSchemas()).anyMatch(ShortcutSchema::isEditable))
                ShortcutPersistenceUtils.save(sm, getKeymapFile().getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void load() {
        if (schemaManager == null) {
            // Requires the default input handler to be a DefaultInputHandler, otherwise the cast
            // throws.
            schemaManager = ((DefaultInputHandler)DefaultSettings.getDefaults().getInputHandler()).getShortcutSchemaManager();

            File keymapFile = getKeymapFile();
            // The user's keymap is read before configureSchema, so the fixed changes below win
            // over it for the configured schemas; a load error is printed and the built-in
            // bindings stay.
            if (keymapFile.exists()) {
                try {
                    ShortcutPersistenceUtils.load(schemaManager, keymapFile.getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            configureSchema("Default", KeyEvent.CTRL_DOWN_MASK);
            if (Util.isMacOS()) {
                configureSchema(macOsSchemeName, ShortcutMenu.shortcutMask);
            }
            else {
                // Outside macOS the MacOSX schema, if present, keeps its bindings but is locked.
                ShortcutSchema schema = schemaManager.getShortcutSchema(macOsSchemeName);
                if (schema != null) {
                    schema.setEditable(false);
                }
            }
        }
    }

    /**
     * Expects the named schema to exist. Comment bindings use Ctrl on every platform, while the
     * platform-specific bindings and the defaults use commandMask.
     */
    private void configureSchema(String schemaName, int commandMask) {
        ShortcutSchema schema = schemaManager.getShortcutSchema(schemaName);
        schema.clearShortcuts("Expand Folding");
        schema.clearShortcuts("Collapse Folding");
        schema.clearShortcuts("Expand All");
        schema.clearShortcuts("Collapse All");
        schema.clearShortcuts("Fold Selection");
        schema.setShortcuts("Line Comments", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK))));
        schema.setShortcuts("Block Comments", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK))));
        // On macOS, Shift+Delete cut and Shift+Insert paste are removed and rectangular selection
        // moves to Shift+command+numpad *; elsewhere only its command+backslash binding is
        // removed.
        if (Util.isMacOS()) {
            schema.removeShortcut("Clipboard Cut", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_DOWN_MASK)));
            schema.removeShortcut("Clipboard Paste", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_DOWN_MASK)));
            schema.setShortcuts("Toggle Rectangular Selection", toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.SHIFT_DOWN_MASK | commandMask))));
        }
        else {
            schema.removeShortcut("Toggle Rectangular Selection", new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, commandMask)));
        }
        // Local keys are read before any defaults are added, so an action already bound in this
        // schema, for example by the keymap file, keeps its binding.
        addDefaultShortcuts(schema.getLocalShortcutKeys(), schema, commandMask);
        schema.setEditable(false);
    }

    /**
     * With commandMask Ctrl, Key Map becomes Ctrl+Shift+K and Test Compile Ctrl+Alt+T; Complete
     * Code stays Ctrl+Space on every schema, Help is F1, Show Javadoc Shift+F1, and the settings
     * and overview actions get no key.
     */
    protected void addDefaultShortcuts(final List localKeys, ShortcutSchema schema, int commandMask) {
        addShortcutIfMissing(keyMapAction, KeyStroke.getKeyStroke(KeyEvent.VK_K, commandMask | KeyEvent.SHIFT_DOWN_MASK), schema, localKeys);
        addShortcutIfMissing(javaSettingsAction, null, schema, localKeys);
        addShortcutIfMissing(testCompileAction, KeyStroke.getKeyStroke(KeyEvent.VK_T, commandMask | KeyEvent.ALT_DOWN_MASK), schema, localKeys);
        addShortcutIfMissing(completeCodeAction, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), schema, localKeys);
        addShortcutIfMissing(showJavadocAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_DOWN_MASK), schema, localKeys);
        addShortcutIfMissing(showJavadocOverviewAction, null, schema, localKeys);
        addShortcutIfMissing(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), schema, localKeys);
    }

    protected void addShortcutIfMissing(String action, KeyStroke keystroke, ShortcutSchema schema, List localKeys) {
        if (!localKeys.contains(action)) {
            // A null keystroke adds the action with no shortcut.
            schema.addShortcut(action, (keystroke != null) ? new KeyboardShortcut(keystroke) : null, true);
        }
    }

    /**
     * Wraps one shortcut in a new mutable list for setShortcuts.
     */
    private List<Shortcut> toShortcutList(KeyboardShortcut shortcut) {
        List<Shortcut> list = new ArrayList<>();
        list.add(shortcut);
        return list;
    }
}
