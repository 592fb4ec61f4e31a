package com.install4j.api.context;

/**
 * An installation component of the project, as the installer sees it.
 */
public interface InstallationComponentSetup {

    String getName();
}
