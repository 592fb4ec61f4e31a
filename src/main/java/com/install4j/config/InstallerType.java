/*
 * Lists the two installer kinds a project can build, each with a display label, an XML value, a
 * legacy integer ID and an optional description.
 */
package com.install4j.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum InstallerType implements LegacyXmlIntIdEnum, XMLEnum, Displayable {
    REGULAR("Regular installer", "regular", 1, null),
    /**
     * Only ADD_ON carries a description; REGULAR passes null, so callers of getDescription have to
     * accept null.
     */
    ADD_ON("Add-on installer", "addon", 2, "This generates an installer that can <b>only</b> be installed on top of an installation of a certain installation. An add-on installer does not have a separate uninstaller. This is useful to distribute additional files that do not change the version number of the installation.");
    private String label;
    private String xmlValue;
    private int intId;
    @Localized
    private String description;

    InstallerType(String label, String xmlValue, int intId, @Localized String description) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.intId = intId;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public InstallerType[] getAllValues() {
        return values();
    }

    /**
     * The label doubles as the display text, which the installer type report row uses.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns the same array as values(), so both constants are offered to the XML enum handling.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }
}
