/*
 * Adds an info text, a banner background color and a banner image file to a form screen, kept as
 * plain bean properties.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import java.awt.Color;

/**
 * A screen with a banner on the left side and text on the right side.
 */
public class CustomizableBannerScreen extends FormScreen {

    /**
     * Empty by default rather than null.
     */
    private String infoText = "";
    /**
     * Null until set, like bannerImageFile.
     */
    private Color bannerBackground;
    private ExternalFile bannerImageFile;

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public Color getBannerBackground() {
        return bannerBackground;
    }

    public void setBannerBackground(Color bannerBackground) {
        this.bannerBackground = bannerBackground;
    }

    public ExternalFile getBannerImageFile() {
        return bannerImageFile;
    }

    public void setBannerImageFile(ExternalFile bannerImageFile) {
        this.bannerImageFile = bannerImageFile;
    }
}
