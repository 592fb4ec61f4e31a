/*
 * Declares one accessor that supplies the name a macOS bundle is built under.
 */
package com.install4j.macbundle;

public interface BundleNameProvider {
    String getBundleName();
}
