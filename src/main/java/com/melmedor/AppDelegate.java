package com.melmedor;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.GuiContext;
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
    public <E extends Enum<E>> E askEnum(Component parent, String title, String message, E defaultValue, E resumeValue, int type) {
        return Resources.askEnum(parent, title, message, defaultValue, resumeValue, type);
    }

    @Override
    public void showMessage(Component parent, String title, String message, int type) {
        Resources.showInfo(parent, title, message, type);
    }

    @Override
    public GuiContext getContext() {
        // Requires ExeApplication.create to have completed, since getInstance() is null before
        // that.
        return ExeApplication.getInstance().getContext();
    }

    @Override
    public List<? extends Image> getFrameIcons() {
        return Resources.appImages;
    }

    @Override
    public String getProductName() {
        return "melmedor";
    }

    @Override
    public String getResourcePath() {
        return "com/melmedor";
    }

    @Override
    public File getCurrentDirectory() {
        return ExeApplication.getInstance().getCurrentDir();
    }

    @Override
    public boolean isEmbedded() {
        return false;
    }

    @Override
    public String getProductUrl() {
        return ExeApplication.PRODUCT_URL;
    }

    @Override
    public boolean isServer() {
        return false;
    }

    protected AbstractConfig getConfig() {
        return CommonConfig.initFiles();
    }
}
