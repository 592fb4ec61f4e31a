package com.install4j.archive;

/**
 * Receives the maintainer scripts of a Linux package, one method per script.
 */
public interface PackageArchiveBuilder
{
    void setPostInstallScript(String script);

    void setPreUninstallScript(String script);

    void setPostUninstallScript(String script);

    void setPreInstallScript(String script);
}
