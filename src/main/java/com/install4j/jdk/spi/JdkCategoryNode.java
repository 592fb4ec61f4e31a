/*
 * A JDK tree node that groups child nodes, with an optional key for the group.
 */
package com.install4j.jdk.spi;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JdkCategoryNode extends JdkNode {

    @NotNull
    Collection<? extends JdkNode> getChildren();

    @Nullable
    String getCategoryKey();
    
}
