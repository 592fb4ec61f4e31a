package com.welneria.internal.update;

import java.util.List;

/**
 * What the application tells the {@link UpdateManager} about its updates, and how it reacts to them.
 */
public interface UpdateConfig extends ProgressCallback {

    /**
     * Whether updates are checked at startup.
     */
    boolean isAutoCheck();

    /**
     * The name under which the update server knows the product.
     */
    String getProductName();

    /**
     * The id of the updater application that downloads and installs updates.
     */
    String getUpdaterId();

    /**
     * The page that describes the changes of a new version.
     */
    String getUrl();

    /**
     * Tells the user how to switch update checks on again.
     */
    String getHint();

    /**
     * Arguments passed to every launch of the updater; may be null.
     */
    List<String> getExtraArgs();

    /**
     * The id under which the major upgrade message is muted.
     */
    int getMuteId();

    /**
     * Whether a downloaded update may be installed now.
     */
    boolean isInstallAllowed();

    /**
     * Called on the event dispatch thread before the application is shut down for an update.
     */
    void onShutdown();

    void onPhaseChanged(UpdatePhase phase, boolean force);
}
