/*
 * Implements the Application2 callbacks by forwarding dialogs to Resources, returning fixed
 * product identity values, and reading the install directory and IDE flag from the ExeApplication
 * singleton. ExeApplication.create(boolean) installs an instance of this class through
 * Application2.install just before it builds that singleton. Methods that call
 * ExeApplication.getInstance() need the singleton to exist already.
 */
package com.melmedor;

import com.welneria.internal.Application2;
import com.welneria.internal.util.HelpLinks;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.CommonConfig;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.util.List;

/**
 * Bridges Application2 callbacks to melmedor's dialogs and to the current ExeApplication singleton.
 */
public class AppDelegate extends Application2 {
    @Override
    public <E extends Enum<E>> E askChoice(Component parent, String title, String message, E defaultValue, E resumeValue, int type) {
        return Resources.askEnum(parent, title, message, defaultValue, resumeValue, type);
    }

    @Override
    public void showMessage(Component parent, String title, String message, int type) {
        Resources.showInfo(parent, title, message, type);
    }

    @Override
    public HelpLinks getMainFrame() {
        // Builds a new HelpLinks on every call from getProductName() and ExeApplication.VERSION.
        return new HelpLinks(getProductName(), ExeApplication.VERSION, false);
    }

    @Override
    public String getAppName() {
        return ExeApplication.APP_NAME;
    }

    /**
     * Requires ExeApplication.create to have completed, since getInstance() is null before that.
     * The command line runs without user interaction; only the wizard asks.
     */
    @Override
    public boolean isUnattended() {
        return !ExeApplication.getInstance().isIde();
    }

    public List<? extends Image> getFrameIcons() {
        return Resources.appImages;
    }

    @Override
    public String getProductName() {
        return "melmedor";
    }

    public String getResourcePath() {
        return "com/melmedor";
    }

    @Override
    public File getInstallDir() {
        // Comes from the running singleton's current directory rather than from a fixed path, with
        // the same precondition as isUnattended.
        return ExeApplication.getInstance().getCurrentDir();
    }

    public boolean isEmbedded() {
        return false;
    }

    public String getProductUrl() {
        return ExeApplication.PRODUCT_URL;
    }

    public boolean isServer() {
        return false;
    }

    protected AbstractConfig getConfig() {
        // Calls CommonConfig.initFiles() on every request; ExeApplication makes the same call for
        // its config model and license settings.
        return CommonConfig.initFiles();
    }
}
