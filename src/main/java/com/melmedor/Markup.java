package com.melmedor;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.text.TextPanel;

public class Markup {

    /**
     * The output view shows the directory of a link target that starts with this prefix.
     */
    private static final String DIRECTORY_PREFIX = "#";
    private static final String ERROR_COLOR = "#D00000";

    // Registers the factory used for styled text output
    static {
        UiStyles.setTextPanelFactory(TextPanel::new);
    }

    private Markup() {

    }

    public static String bold(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.BOLD_START + s + TextPanel.BOLD_END;
    }

    public static String colored(String s) {
        if (!isEnabled()) {
            return s;
        }
        // The text doubles as the colour value, so s must itself be a hex colour such as "FF0000".
        return TextPanel.colorStart("#" + s) + s + TextPanel.COLOR_END;
    }

    public static String italic(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.ITALIC_START + s + TextPanel.ITALIC_END;
    }

    public static String highlight(String s) {
        if (!isEnabled()) {
            return s;
        }
        // Highlight opens with a bold colour start and so closes with the bold end marker.
        return TextPanel.boldColorStart("#C000C0") + s + TextPanel.BOLD_END;
    }

    public static String underline(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.UNDERLINE_START + s + TextPanel.UNDERLINE_END;
    }

    public static String strike(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.STRIKE_START + s + TextPanel.STRIKE_END;
    }

    public static String emphasis(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.ITALIC_START + s + TextPanel.ITALIC_END;
    }

    public static String code(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.CODE_START + s + TextPanel.CODE_END;
    }

    public static String muted(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.MUTED_START + s + TextPanel.MUTED_END;
    }

    public static String heading(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.HEADING_START + s + TextPanel.HEADING_END;
    }

    public static String colorText(String color, String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.colorStart(color) + s + TextPanel.COLOR_END;
    }

    public static String styled(String style, String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.styleStart(style) + s + TextPanel.STYLE_END;
    }

    /**
     * Puts s in double quotes.
     */
    public static String quote(String s) {
        return "\"" + s + "\"";
    }

    /**
     * A path in the build output. In the IDE, clicking it shows the directory.
     */
    public static String filePath(String path) {
        if (!isEnabled()) {
            return path;
        }
        return TextPanel.hoverLinkStart(DIRECTORY_PREFIX + path) + path + TextPanel.LINK_END;
    }

    /**
     * A link to the target itself, which the text shows.
     */
    public static String link(String target) {
        return link(target, target);
    }

    /**
     * A link with the given text; on the command line only the text remains. The output view
     * opens web addresses, runs files and performs its own commands such as "$REPORT".
     */
    public static String link(String target, String text) {
        if (!isEnabled()) {
            return text;
        }
        return TextPanel.linkStart(target) + text + TextPanel.LINK_END;
    }

    public static String error(String s) {
        if (!isEnabled()) {
            return s;
        }
        return TextPanel.boldColorStart(ERROR_COLOR) + s + TextPanel.BOLD_END;
    }

    /**
     * Text passed through here is shown as it is: markup tags inside it are removed, so that
     * the text cannot start or end a styled part.
     */
    public static String escape(String s) {
        return TextPanel.TAG_PATTERN.matcher(s).replaceAll("");
    }

    /**
     * Markup is produced only in the IDE. On the command line, and before the application exists,
     * all helpers return the plain input.
     */
    private static boolean isEnabled() {
        return ExeApplication.getInstance() != null && ExeApplication.getInstance().isIde();
    }

}
