/*
 * Icon backed by a loadable image resource, with a helper that finds a variant image by inserting
 * a suffix before the file extension.
 */
package com.welneria.internal.gui;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

public interface ResourceIcon extends Icon {
    Image getImage();

    URL getUrl();

    String getName();

    ImageIcon getImageIcon();

    boolean isLoaded();

    @Nullable
    static URL urlWithSuffix(String base, String suffix, ImageUrlResolver imageUrlResolver) {
        // For example, 'icon.png' with '_dark' asks the resolver for 'icon_dark.png'; a name with
        // no dot, or a variant the resolver cannot find, gives null.
        int ix = base.toLowerCase().lastIndexOf('.');
        if (ix > -1) {
            URL url = imageUrlResolver.getImageUrl(base.substring(0, ix) + suffix + base.substring(ix));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    interface ImageUrlResolver {
        URL getImageUrl(String imageName);
    }
}
