/*
 * Says whether the bundle being built is the installer or a launcher.
 */
package com.install4j.macbundle;

public enum BundleTarget {
    INSTALLER,
    LAUNCHER
}
