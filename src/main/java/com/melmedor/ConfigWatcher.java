/*
 * Tracks the current config and whether it has unsaved changes. The watcher registers itself as
 * property listener on the config, so any property change marks it changed. Config listeners are
 * notified when the config is replaced and whenever the changed flag flips, not on every property
 * change.
 */
package com.melmedor;

import com.melmedor.config.ConfigEvent;
import com.melmedor.config.ConfigListener;
import com.melmedor.config.VersionedConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

public class ConfigWatcher implements PropertyChangeListener {
    private VersionedConfig config;
    /**
     * A HashSet, so a listener added twice is notified once, and notification order is not
     * defined.
     */
    private Set<ConfigListener> listeners;
    private boolean changed;

    public ConfigWatcher() {
        listeners = new HashSet<ConfigListener>();
    }

    public VersionedConfig getConfig() {
        return config;
    }

    /**
     * Detaches from the old config and resets the flag before attaching to the new one. This can
     * send two events: one for the flag reset, with a null old config, then one carrying the old
     * config. The new config must be non-null.
     */
    public void setConfig(VersionedConfig config) {
        if (this.config != null) {
            this.config.removePropertyChangeListener(this);
        }
        VersionedConfig oldConfig = this.config;
        this.config = config;
        setChanged(false);
        config.addPropertyChangeListener(this);
        notifyListeners(oldConfig);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        setChanged(true);
    }

    /**
     * Notifies only on a transition, so repeated property changes after the first send no further
     * events.
     */
    public void setChanged(boolean changed) {
        boolean doNotify = this.changed != changed;
        this.changed = changed;
        if (doNotify) {
            notifyListeners(null);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void addConfigListener(ConfigListener configListener) {
        listeners.add(configListener);
    }

    public void removeConfigListener(ConfigListener configListener) {
        listeners.remove(configListener);
    }

    private void notifyListeners(VersionedConfig oldConfig) {
        ConfigEvent evt = new ConfigEvent(this, config, oldConfig, changed);
        for (ConfigListener configListener : listeners) {
            configListener.configChanged(evt);
        }
    }
}
