package com.install4j.config.jrebundle;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * Adds a required VM id prefix to the JRE bundle settings; the empty default is not written to
 * XML.
 */
public class RequiredVmIdConfig extends JreBundleConfig {
    public static final String REQUIRED_VM_ID_PREFIX = "requiredVmIdPrefix";

    private static final String DEFAULT_PREFIX = "";

    private String requiredVmIdPrefix = DEFAULT_PREFIX;

    public RequiredVmIdConfig(VersionedConfig config) {
        super(config);
    }


    public String getRequiredVmIdPrefix() {
        return requiredVmIdPrefix;
    }

    public void setRequiredVmIdPrefix(String requiredVmIdPrefix) {
        firePropertyChange(REQUIRED_VM_ID_PREFIX, this.requiredVmIdPrefix, requiredVmIdPrefix);
        this.requiredVmIdPrefix = requiredVmIdPrefix;
    }


    @Override
    protected void writeXml(Element element) {
        super.writeXml(element);

        // Written after the superclass attributes; readXml reads in the same order, and missing
        // attributes keep the current value.
        writeStringAttribute(element, REQUIRED_VM_ID_PREFIX, requiredVmIdPrefix, DEFAULT_PREFIX);
    }

    @Override
    protected void readXml(Element element) {
        super.readXml(element);

        requiredVmIdPrefix = readStringAttribute(element, REQUIRED_VM_ID_PREFIX, requiredVmIdPrefix);
    }
}
