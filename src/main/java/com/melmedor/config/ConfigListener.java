package com.melmedor.config;

import java.util.EventListener;

/**
 * Receives the events of a config watcher.
 */
public interface ConfigListener extends EventListener {

	void configChanged(ConfigEvent event);
}
