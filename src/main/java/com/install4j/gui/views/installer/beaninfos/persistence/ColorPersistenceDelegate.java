/*
 * Lets bean XML encoding write each color by passing its lightColor and darkColor properties, in
 * that order, to a constructor.
 */
package com.install4j.gui.views.installer.beaninfos.persistence;

import java.beans.DefaultPersistenceDelegate;

public class ColorPersistenceDelegate extends DefaultPersistenceDelegate {
    public final static ColorPersistenceDelegate INSTANCE = new ColorPersistenceDelegate();

    public ColorPersistenceDelegate() {
        super(new String[]{"lightColor", "darkColor"});
    }
}
