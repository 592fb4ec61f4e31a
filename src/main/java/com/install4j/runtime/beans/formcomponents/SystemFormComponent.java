package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.Context;

import java.awt.Font;
import java.io.File;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class of the form components that come with the installer.
 */
public abstract class SystemFormComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    @Override
    public FormEnvironment getFormEnvironment() {
        return super.getFormEnvironment();
    }

    /**
     * The value of the installer variable, or null when the name is empty or there is no context,
     * as at design time.
     */
    protected Object getVariableValue(String variableName) {
        Context context = getContext();
        return context == null || variableName == null || variableName.isEmpty() ? null : context.getVariable(variableName);
    }

    /**
     * Sets the installer variable. An empty name or a missing context leaves it unset.
     */
    protected void setVariableValue(String variableName, Object value) {
        Context context = getContext();
        if (context != null && variableName != null && !variableName.isEmpty()) {
            context.setVariable(variableName, value);
        }
    }

    /**
     * The icon of an image file that is shipped with the installer, or null if there is none.
     */
    protected Icon loadIcon(ExternalFile iconFile) {
        if (iconFile == null) {
            return null;
        }
        Context context = getContext();
        File file = context == null ? iconFile : context.getExternalFile(iconFile, false);
        return file != null && file.isFile() ? new ImageIcon(file.getPath()) : null;
    }

    /**
     * The default font is kept, derived with another style and size or replaced by a custom font.
     * A custom font that is not set keeps the default font.
     */
    protected static Font deriveFont(Font defaultFont, FontType fontType, FontStyle fontStyle, int sizePercent, Font customFont) {
        switch (fontType) {
            case DERIVED:
                return defaultFont.deriveFont(toAwtStyle(fontStyle), defaultFont.getSize2D() * sizePercent / 100f);
            case CUSTOM:
                return customFont != null ? customFont : defaultFont;
            default:
                return defaultFont;
        }
    }

    private static int toAwtStyle(FontStyle fontStyle) {
        switch (fontStyle) {
            case BOLD:
                return Font.BOLD;
            case ITALIC:
                return Font.ITALIC;
            case BOLD_ITALIC:
                return Font.BOLD | Font.ITALIC;
            default:
                return Font.PLAIN;
        }
    }
}
