package com.install4j;

import com.welneria.internal.Application2;
import com.welneria.internal.util.HelpLinks;

import java.awt.Component;
import java.io.File;

/**
 * Bridges Application2 callbacks to install4j's dialogs and to the current Install4JApplication
 * singleton. The getters look up Install4JApplication.getInstance() lazily, so they must only be
 * called after the application has been created.
 */
public class Install4JProductInfo extends Application2 {

    @Override
    public String getProductName() {
        return Install4JApplication.PRODUCT_NAME;
    }

    @Override
    public String getAppName() {
        return Install4JApplication.PRODUCT_NAME;
    }

    /**
     * The command line compiler runs without user interaction; only the IDE asks.
     */
    @Override
    public boolean isUnattended() {
        return !Install4JApplication.getInstance().isIde();
    }

    @Override
    public File getInstallDir() {
        return Install4JApplication.getInstance().getHomeDirectory();
    }

    @Override
    public HelpLinks getMainFrame() {
        return new HelpLinks(Install4JApplication.PRODUCT_NAME, Install4JApplication.VERSION, false);
    }

    @Override
    public String getProductUrl() {
        return Install4JApplication.PRODUCT_URL;
    }

    @Override
    public void showMessage(Component parent, String title, String message, int type) {
        InstallerGui.showInfo(parent, title, message, type);
    }

    @Override
    public <E extends Enum<E>> E askChoice(Component parent, String title, String message, E yes, E no, int type) {
        return InstallerGui.askEnum(parent, title, message, yes, no, type);
    }
}
