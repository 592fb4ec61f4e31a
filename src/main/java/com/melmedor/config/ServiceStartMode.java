/*
 * Lists the two ways a service can be started. Each constant carries a name for display, the value
 * written to XML, a legacy integer id and a description marked for localization; the ON_DEMAND
 * description contains a paragraph tag. toString gives the display name, and getXMLEnums hands
 * every constant to the XML enum handling.
 */
package com.melmedor.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum ServiceStartMode implements LegacyXmlIntIdEnum, XMLEnum, Displayable {
    AUTO_START("Auto start", "auto", 2, "In auto start mode, the service will be started automatically when the operating system is booted."),
    ON_DEMAND("Start on demand", "demand", 1, "In start on demand mode, the service will not be started automatically.<p>The service has to be activated manually by the user.</p>");

    private String displayName;
    private int intId;
    @Localized
    private String description;
    private String xmlValue;

    /**
     * The arguments come in a different order from the fields: display name, XML value, integer
     * id, then description. For example, AUTO_START maps to "auto" and id 2.
     */
    ServiceStartMode(String displayName, String xmlValue, int intId, @Localized String description) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.intId = intId;
        this.description = description;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * An instance method, so it needs a constant to call on; values() returns a fresh array on
     * each call.
     */
    public ServiceStartMode[] getAllValues() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAllValues();
    }
}
