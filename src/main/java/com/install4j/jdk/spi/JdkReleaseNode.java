/*
 * A downloadable JDK release node that lists its platforms and gives, per platform, a download URL
 * and file name, either of which may be null.
 */
package com.install4j.jdk.spi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JdkReleaseNode extends JdkNode {

    @Nullable
    String getDownloadUrl(String platform);

    @Nullable
    String getFileName(@NotNull String platform);

    @NotNull
    String getConfigKey();

    @NotNull
    List<String> getPlatforms();

}
