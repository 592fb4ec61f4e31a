package com.install4j.api.context;

/**
 * A file of the distribution tree that the installer is about to install, as the file filter and
 * directory resolver scripts see it.
 */
public interface FileInfo {
}
