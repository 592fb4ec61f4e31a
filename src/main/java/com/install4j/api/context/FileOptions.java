package com.install4j.api.context;

/**
 * How the installer installs a single file: what happens if it exists and when it is uninstalled.
 */
public class FileOptions {
}
