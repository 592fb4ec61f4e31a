package com.install4j.api.context;

/**
 * A file set of the distribution tree, as the installer sees it.
 */
public interface FileSetSetup {
}
