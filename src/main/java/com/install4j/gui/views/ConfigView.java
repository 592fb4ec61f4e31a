/*
 * Contract for the project's configuration views: a help concept key, hooks around builds and
 * activation, button creation and a description. The view title defaults to getTitle.
 */
package com.install4j.gui.views;

import com.welneria.internal.gui.view.ViewItem;
import com.install4j.build.BuildType;

public interface ConfigView extends ViewItem {
    String onPrepareFinish();
    void onBeforeBuild(BuildType buildType);
    void onAfterBuild(BuildType buildType);
    void onActiveChanged(boolean active);
    void createButtons();
    String getDescription();

    default String getViewTitle() {
        return getTitle();
    }
}
