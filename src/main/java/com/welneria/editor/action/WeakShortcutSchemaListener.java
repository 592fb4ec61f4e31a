package com.welneria.editor.action;

import com.jidesoft.shortcut.ShortcutSchemaEvent;
import com.jidesoft.shortcut.ShortcutSchemaListener;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Refreshes the accelerator of an editor action when the shortcut schema changes. The action is held
 * only weakly; once it has been collected, the listener is removed from the schema manager, either on
 * the next schema change or when its reference is taken from the queue.
 */
class WeakShortcutSchemaListener extends WeakReference<EditorAction> implements ShortcutSchemaListener {

    private final ShortcutSchemaManager shortcutSchemaManager;

    WeakShortcutSchemaListener(EditorAction action, ReferenceQueue<? super EditorAction> queue,
                               ShortcutSchemaManager shortcutSchemaManager) {
        super(action, queue);
        this.shortcutSchemaManager = shortcutSchemaManager;
    }

    @Override
    public void shortcutSchemaChanged(ShortcutSchemaEvent e) {
        EditorAction action = get();
        if (action != null) {
            action.refreshAcceleratorKey();
        } else {
            dispose();
        }
    }

    /**
     * Removes this listener from the schema manager.
     */
    void dispose() {
        shortcutSchemaManager.removeShortcutSchemaListener(this);
    }
}
