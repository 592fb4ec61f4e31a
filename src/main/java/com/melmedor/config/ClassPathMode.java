/*
 * Lists the two ways a class entry can be placed on a path, each with a label shown by toString,
 * an XML value, a legacy integer id and a localized description. Each constant overrides resolve
 * to turn a ClassEntry into its path string, and getXMLEnums returns all constants in either case.
 */
package com.melmedor.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum ClassPathMode implements LegacyXmlIntIdEnum, XMLEnum, Displayable {

    CLASSPATH("Class path", "classpath", 1, "The class path must be used for applications that run on Java 8 and lower, as well as for Java 9 and higher if the Java module system is not used.") {
        @Override
        public String resolve(ClassEntry classEntry) {
            return classEntry.getPath();
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    },
    MODULE("Module path", "module", 2, "The module path can only be used for projects with a minimum Java version of Java 9 and higher. Also, your JAR file must be modularized. If that is not the case, you have to use the class path.") {

        @Override
        public String resolve(ClassEntry entry) {
            // With a non-empty source name the result is module/path, so source "core" and path
            // "lib/core.jar" give "core/lib/core.jar"; an empty source name gives just the path.
            String module = entry.getSource().getName();
            String jarName = entry.getPath();
            if (!module.isEmpty()) {
                return module + "/" + jarName;
            }
            return jarName;
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    };

    private String xmlValue;
    private int intId;
    private String label;

    @Localized
    private String description;

    ClassPathMode(String label, String xmlValue, int intId, @Localized String description) {
        this.xmlValue = xmlValue;
        // intId is what getIntId returns for the LegacyXmlIntIdEnum contract: 1 for CLASSPATH and
        // 2 for MODULE.
        this.intId = intId;
        this.label = label;
        this.description = description;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    @Override
    @Localized
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ClassPathMode[] getValues() {
        return values();
    }

    public abstract String resolve(ClassEntry entry);

    @Override
    public String toString() {
        return this.label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
