package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.screens.components.TextSource;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base class of the form components that come with the installer.
 */
public abstract class SystemFormComponent extends AbstractFormComponent implements FormEnvironmentContainer {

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

    /**
     * Runs the listener after every change of the text.
     */
    protected static void addTextChangeListener(JTextComponent textComponent, Runnable listener) {
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.run();
            }
        });
    }

    /**
     * The text entered directly, or the contents of the file shipped with the installer. A file
     * that is missing or cannot be read gives an empty text.
     */
    protected String readDisplayedText(TextSource textSource, String displayedText, LocalizedExternalFile displayedTextFile) {
        if (textSource != TextSource.FILE) {
            return displayedText;
        }
        Context context = getContext();
        File file = displayedTextFile == null || context == null ? null : context.getExternalFile(displayedTextFile, false);
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A read-only pane that shows the text as HTML if it starts with an html tag and as plain text
     * otherwise.
     */
    protected static JEditorPane createTextPane(String text) {
        JEditorPane editorPane = new JEditorPane(text.trim().toLowerCase(Locale.ROOT).startsWith("<html") ? "text/html" : "text/plain", text);
        editorPane.setEditable(false);
        editorPane.setCaretPosition(0);
        return editorPane;
    }

    /**
     * Enables or disables the components of the form components with the given ids in the form.
     */
    protected void setFormComponentsEnabled(List<String> componentIds, boolean enabled) {
        FormEnvironment formEnvironment = getFormEnvironment();
        if (formEnvironment == null) {
            return;
        }
        for (String componentId : componentIds) {
            FormComponent formComponent = formEnvironment.getFormComponentById(componentId);
            ComponentTuple tuple = formComponent == null ? null : formEnvironment.getComponentTuple(formComponent);
            if (tuple != null) {
                setEnabled(tuple.getLeftComponent(), enabled);
                setEnabled(tuple.getCenterComponent(), enabled);
            }
        }
    }

    private static void setEnabled(JComponent component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }
}
