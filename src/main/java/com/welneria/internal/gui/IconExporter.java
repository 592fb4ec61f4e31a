/*
 * Icon that can also appear in generated HTML. writeHtml emits an img tag for a PNG rendered from
 * the icon's own paintIcon and named after getImageBaseName. The file is written to the directory
 * only if HtmlUtil reports it as not written yet.
 */
package com.welneria.internal.gui;

import com.welneria.internal.filechooser.HtmlIcon;
import com.welneria.internal.filechooser.HtmlUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Icon;

public abstract class IconExporter implements HtmlIcon, Icon {
    @Override
    public void writeHtml(PrintWriter out, File parentDir) {
        HtmlUtil.writeImgTag(out, getImageFile(parentDir), getIconWidth(), getIconHeight(), true);
    }
    
    public String getImageFile(File parentDir) {
        String imageFile = getImageBaseName() + ".png";
        if (!HtmlUtil.isWritten(imageFile, parentDir)) {
            HtmlUtil.writeImage(createImage(), imageFile, parentDir);
        }
        return imageFile;
    }

    protected abstract String getImageBaseName();

    private BufferedImage createImage() {
        // RGB without alpha, so transparent icon areas are not kept; it is painted with a null
        // component, so paintIcon must not need one.
        BufferedImage img = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_RGB);
        paintIcon(null, img.getGraphics(), 0 ,0);
        return img;
    }
}
