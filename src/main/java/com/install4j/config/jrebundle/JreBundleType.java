/*
 * Names the two kinds of JRE bundle, static and dynamic. Each constant carries a display
 * description returned by toString, an XML value, a legacy integer ID exposed through getIntId, a
 * short lowercase label from getLabel, and HTML help text from getDescription. getXMLEnums returns
 * every constant through getValues.
 */
package com.install4j.config.jrebundle;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum JreBundleType implements LegacyXmlIntIdEnum, XMLEnum, Displayable {
    /**
     * Arguments follow the constructor's order: description, XML value, integer ID, label, then
     * help text. This differs from the order the fields are declared in, so the fourth argument is
     * the label. The help text is HTML with bold, paragraph, teletype and link markup.
     */
    STATIC("Static bundle", "static", 1, "static bundle", "A static bundle is <b>distributed together with the media file</b>.<p>install4j will automatically adjust the <a href=\"install4j.concepts.launchers\">JRE search sequence</a> of all generated launchers and include the bundled JRE as the first choice.</p><p>A statically bundled JRE will always be distributed inside the <a href=\"install4j.concepts.files\">installation root directory</a>, on Windows and Linux/Unix in the directory <tt>jre</tt> and on macOS in <tt>[content directory]/.install4j/jre.bundle</tt>. The content directory is available from the installer runtime variable <tt>sys.contentDir</tt>.</p><p>The actual location of the JRE installation directory is available from the installer runtime variable <tt>sys.preferredJre</tt> after the \"Install files\" action has run.</p>"),
    DYNAMIC("Dynamic bundle", "dynamic", 2, "dynamic bundle", "A dynamic bundle is <b>downloaded on demand</b>.<p>If the user already has a suitable JRE installed, that JRE will be used. If there is no such JRE available on the target machine, the installer will download the dynamically bundled JRE from the URL that you specify in the text fields below.</p>");

    private String description;
    private String label;
    private @Localized String helpText;
    private String xmlValue;
    /**
     * STATIC uses 1 and DYNAMIC uses 2, so each constant has its own legacy ID.
     */
    private int intId;

    JreBundleType(String description, String xmlValue, int intId, String label, @Localized String helpText) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.intId = intId;
        this.label = label;
        this.helpText = helpText;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getDescription() {
        return helpText;
    }

    public JreBundleType[] getValues() {
        return JreBundleType.values();
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
