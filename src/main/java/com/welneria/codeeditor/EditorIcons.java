/*
 * Loads editor icons through RetinaIcon from resources stored next to this class, printing a note
 * to stderr and returning null when loading fails.
 */
package com.welneria.codeeditor;

import com.welneria.internal.gui.ResourceIcon;
import com.welneria.internal.gui.RetinaIcon;

import javax.swing.Icon;

public class EditorIcons {
    private static final String imagesPath = "images";

    public static Icon loadIcon(String name) {
        Icon rc = RetinaIcon.createIcon(name, resourceResolver);
        if (rc == null)
            System.err.println("Could not load editor icon " + name);
        return rc;
    }

    /**
     * Relative names resolve against this class's package, so "run.png" is looked up as
     * com/welneria/codeeditor/images/run.png.
     */
    private static final ResourceIcon.ImageUrlResolver resourceResolver = s -> EditorIcons.class.getResource(imagesPath + '/' + s);
}
