/*
 * Callback contract for configuration changes, a revision number and error messages.
 */
package com.melmedor.config;

public interface ConfigChangeHandler {
	void handleChange();

	int getRevision();

	void handleError(String errorMsg);
}
