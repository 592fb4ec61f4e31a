/*
 * Keeps the list of installation type configurations the screen offers, plus three flags for the
 * font of their descriptions: bold, italic and smaller. Only smaller is on by default.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen that asks for the installation type.
 */
public class InstallationTypeScreen extends FormScreen {

    /**
     * Starts as an empty ArrayList, so the getter returns an empty list, not null, until a setter
     * replaces it.
     */
    private List<InstallationTypeConfig> installationTypeConfigs = new ArrayList<>();
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription = true;

    public List<InstallationTypeConfig> getInstallationTypeConfigs() {
        // Returns the stored list itself, so a caller that adds to it changes this screen's
        // configurations.
        return installationTypeConfigs;
    }

    public void setInstallationTypeConfigs(List<InstallationTypeConfig> installationTypeConfigs) {
        // Keeps the given list without copying it; a null argument is stored as null.
        this.installationTypeConfigs = installationTypeConfigs;
    }

    public boolean isBoldDescription() {
        return boldDescription;
    }

    public void setBoldDescription(boolean boldDescription) {
        this.boldDescription = boldDescription;
    }

    public boolean isItalicDescription() {
        return italicDescription;
    }

    public void setItalicDescription(boolean italicDescription) {
        this.italicDescription = italicDescription;
    }

    public boolean isSmallerDescription() {
        return smallerDescription;
    }

    public void setSmallerDescription(boolean smallerDescription) {
        this.smallerDescription = smallerDescription;
    }
}
