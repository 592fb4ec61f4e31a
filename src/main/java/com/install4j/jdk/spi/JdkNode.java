/*
 * The base of the JDK tree: every node has a display name.
 */
package com.install4j.jdk.spi;

import org.jetbrains.annotations.NotNull;

public interface JdkNode {

    @NotNull
    String getDisplayName();

}
