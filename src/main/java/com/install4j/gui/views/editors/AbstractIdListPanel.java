/*
 * Base for list panels that show item IDs according to the application-wide setting; it registers
 * with the shared application context for change notifications and repaints whenever it is
 * refreshed.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.list.JListBase;
import com.install4j.config.ApplicationContext;
import com.install4j.config.Refreshable;

import java.awt.Component;

public abstract class AbstractIdListPanel<E> extends JListBase<E> implements Refreshable, IdVisibilityProvider {
    public AbstractIdListPanel(Component parentWindow) {
        super(parentWindow);
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        ApplicationContext.getInstance().addChangeListener(this);
    }

    @Override
    public boolean isShowIds() {
        // Reads the global flag on each call, so the next repaint picks up a changed setting.
        return ApplicationContext.getInstance().isShowIds();
    }

    @Override
    public void refresh() {
        repaint();
    }
}
