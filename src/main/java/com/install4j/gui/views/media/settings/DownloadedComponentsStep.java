/*
 * Downloadable-components page for a media file whose only override is the note text, which
 * explains keeping some components downloaded when a net installer and a full installer media file
 * both exist.
 */
package com.install4j.gui.views.media.settings;

import com.install4j.gui.views.platforms.WizardContext2;

public class DownloadedComponentsStep extends DownloadableComponentsPage {
    private static final String CLASS_NAME = DownloadedComponentsStep.class.getName();

    public DownloadedComponentsStep(WizardContext2 c) {
        super(c, CLASS_NAME);
    }

    @Override
    protected String getDownloadNote() {
        return "This is useful if you have a net installer media file as well as a full installer media file where some components should remain downloaded.";
    }
}
