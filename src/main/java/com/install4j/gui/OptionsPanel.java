/*
 * An icon-size menu that saves the chosen toolbar size as the main frame icon mode in the
 * application context, and reads the current size back from there.
 */
package com.install4j.gui;

import com.welneria.internal.gui.IconSizeMenu;
import com.welneria.internal.util.ToolBarSize;
import com.install4j.config.ApplicationContext;

import java.awt.event.ActionListener;

public class OptionsPanel extends IconSizeMenu implements ActionListener {

    @Override
    protected void applySize(ToolBarSize size) {
        ApplicationContext.getInstance().setMainFrameIconMode(size);
    }

    @Override
    protected ToolBarSize getCurrentSize() {
        return ApplicationContext.getInstance().getMainFrameIconMode();
    }
}
