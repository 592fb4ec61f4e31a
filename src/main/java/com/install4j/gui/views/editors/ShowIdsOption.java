/*
 * Mutable holder for the flag reported through IdVisibilityProvider; setShowIds changes what later
 * isShowIds calls return.
 */
package com.install4j.gui.views.editors;

public class ShowIdsOption implements IdVisibilityProvider {
    private boolean showIds;

    public ShowIdsOption(boolean showIds) {
        this.showIds = showIds;
    }

    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
    }

    @Override
    public boolean isShowIds() {
        return showIds;
    }
}
