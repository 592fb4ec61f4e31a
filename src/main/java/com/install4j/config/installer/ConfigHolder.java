/*
 * Declares access to a single script text content.
 */
package com.install4j.config.installer;

import com.install4j.config.launcher.TextContent;

public interface ConfigHolder {
  TextContent getScriptConfig();
}
