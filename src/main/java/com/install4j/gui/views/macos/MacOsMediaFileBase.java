/*
 * Base for macOS media types that keep a DMG options page: createModels adds one, marked embedded,
 * after the inherited models, and the display type name is macos.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.windows.AbstractMediaPage;

public abstract class MacOsMediaFileBase extends AbstractMediaPage {

    private DmgOptionsPage dmgOptionsPage;

    protected MacOsMediaFileBase(String displayName) {
        super(displayName);
    }

    @Override
    protected void createModels() {
        super.createModels();
        dmgOptionsPage = new DmgOptionsPage(getConfiguration());
        dmgOptionsPage.setEmbedded(true);
    }

    @Override
    protected String getDisplayTypeName() {
        return "macos";
    }

    public DmgOptionsPage getDmgOptionsPage() {
        return dmgOptionsPage;
    }

}
