/*
 * Holds one text value and stores it as the text of the given XML element rather than as an
 * attribute. getContent returns the text through resolveInRoot, and getEscapedContent returns the
 * raw text escaped for HTML. clone goes through copyConfig, which returns the superclass clone
 * cast to TextContent.
 */
package com.install4j.config.launcher;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class TextContent extends ConfigComponent implements Cloneable {

    private final static String CONTENT_KEY = "content";
    public final static String DEFAULT_CONTENT = "";
    private String content = DEFAULT_CONTENT;

    public TextContent(VersionedConfig config) {
        super(config);
    }

    public String getContent(boolean b) {
        return resolveInRoot(content, b);
    }

    public void setContent(String content) {
        fireStringChange(CONTENT_KEY, this.content, content);
        this.content = content;
    }

    @Override
    public void writeXml(Element element) {
        element.setText(content);
    }

    @Override
    public void readXml(Element element) {
        // JDOM's getText returns an empty string for an element without text, so reading such an
        // element clears the content.
        content = element.getText();
    }

    public String getEscapedContent() {
        return HtmlUtil.escapeHtml(content);
    }

    public void copyFrom(TextContent otherLicence) {
        // Assigns the field directly, so no change event is fired, unlike setContent.
        this.content = otherLicence.content;
    }

    protected TextContent copyConfig() {
        try {
            return (TextContent) super.clone();
        } catch (CloneNotSupportedException e1) {
            // The checked exception is wrapped so callers of copyConfig need not handle it.
            throw new RuntimeException(e1);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegating to copyConfig means a subclass that overrides copyConfig also changes what
        // clone returns.
        return copyConfig();
    }
}
