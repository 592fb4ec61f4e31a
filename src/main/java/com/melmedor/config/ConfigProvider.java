package com.melmedor.config;

/**
 * Gives access to the project config that relative paths and new entries refer to.
 */
public interface ConfigProvider {

	VersionedConfig getBaseConfig();
}
