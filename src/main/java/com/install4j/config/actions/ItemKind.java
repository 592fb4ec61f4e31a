/*
 * Enumerates the kinds of configurable items. Each kind has a singular name, a plural derived from
 * it, an optional clipboard data flavor and, per application type, a label and a list of class
 * filters describing which bean classes belong to the kind. The fullest constructor fills both
 * maps for four application types, and the install values also serve CUSTOM and ANY. The shorter
 * constructors chain to it, either repeating one label and filter list for both phases or passing
 * nulls. Lookups go by data flavor or by application type, or take the first interface filter as
 * the kind's representative bean class.
 */
package com.install4j.config.actions;

import com.welneria.internal.classpath.ClassFilter2;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.api.styles.AbstractStyle;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.WrapperStyle;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

public enum ItemKind {
    APPLICATION("application", new DataFlavor(ApplicationConfig.class, "application/x-install4j.applications")),
    /**
     * SCREEN and ACTION have separate install and uninstall labels and filter lists; each list
     * pairs an INTERFACE rule with SUPERCLASS rules.
     */
    SCREEN("screen", new DataFlavor(ScreenConfig.class, "application/x-install4j.screens"),
            "Installer-Screen",
            "Uninstaller-Screen",
            ClassFilter2.listChecked(Bean.class, ClassFilter2.of(InstallerScreen.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractInstallerScreen.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(AbstractInstallerOrUninstallerScreen.class, ClassFilter2.Rule.SUPERCLASS)),
            ClassFilter2.listChecked(Bean.class, ClassFilter2.of(UninstallerScreen.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractUninstallerScreen.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(AbstractInstallerOrUninstallerScreen.class, ClassFilter2.Rule.SUPERCLASS))),
    /**
     * The uninstall filters also list AutoUninstallAction, but UninstallAction comes first, so
     * getBeanClass for the uninstall phase returns UninstallAction.
     */
    ACTION("action", new DataFlavor(ActionConfig.class, "application/x-install4j.actions"),
            "Install-Action",
            "Uninstall-Action",
            ClassFilter2.listChecked(Bean.class, ClassFilter2.of(InstallAction.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractInstallAction.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(AbstractInstallOrUninstallAction.class, ClassFilter2.Rule.SUPERCLASS)),
            ClassFilter2.listChecked(Bean.class, ClassFilter2.of(UninstallAction.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractUninstallAction.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(AbstractInstallOrUninstallAction.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(AutoUninstallAction.class, ClassFilter2.Rule.INTERFACE))),
    /**
     * FORM_COMPONENT and STYLE use the one-label constructor, so every application type shares the
     * same label and the same filter list.
     */
    FORM_COMPONENT("form component", new DataFlavor(FormComponentItem.class, "application/x-install4j.formcomponents"),
            "Form-Component",
         ClassFilter2.listChecked(Bean.class, ClassFilter2.of(FormComponent.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractFormComponent.class, ClassFilter2.Rule.SUPERCLASS))
    ),
    STYLE("style", new DataFlavor(StyleConfig.class, "application/x-install4j.styles"),
            "Style",
            ClassFilter2.listChecked(Bean.class, ClassFilter2.of(Style.class, ClassFilter2.Rule.INTERFACE), ClassFilter2.of(AbstractStyle.class, ClassFilter2.Rule.SUPERCLASS), ClassFilter2.of(WrapperStyle.class, ClassFilter2.Rule.SUPERCLASS))),
    /**
     * GROUP has no data flavor, labels or filters; both maps hold null for every application type.
     */
    GROUP("group");

    private String name;
    private String pluralName;
    private DataFlavor dataFlavor;
    /**
     * EnumMap iterates in the declaration order of ApplicationType, which fixes the order of the
     * labels returned by getLabels.
     */
    private EnumMap<ApplicationType, String> phaseLabels = new EnumMap<>(ApplicationType.class);
    private EnumMap<ApplicationType, List<ClassFilter2<? extends Bean>>> phaseBeanTypes = new EnumMap<>(ApplicationType.class);

    ItemKind(String name) {
        this(name, null);
    }

    ItemKind(String name, DataFlavor dataFlavor) {
        this(name, dataFlavor, null, null);
    }

    ItemKind(String name, DataFlavor dataFlavor, String label, List<ClassFilter2<? extends Bean>> phaseBeanTypes) {
        this(name, dataFlavor, label, label, phaseBeanTypes, phaseBeanTypes);
    }

    ItemKind(String name, DataFlavor dataFlavor, String installPhaseLabel, String uninstallPhaseLabel,
             List<ClassFilter2<? extends Bean>> installPhaseClasses, List<ClassFilter2<? extends Bean>> uninstallPhaseClasses) {
        this.name = name;
        this.dataFlavor = dataFlavor;
        phaseLabels.put(ApplicationType.INSTALL, installPhaseLabel);
        phaseLabels.put(ApplicationType.CUSTOM, installPhaseLabel);
        phaseLabels.put(ApplicationType.UNINSTALL, uninstallPhaseLabel);
        phaseLabels.put(ApplicationType.ANY, installPhaseLabel);
        phaseBeanTypes.put(ApplicationType.INSTALL, installPhaseClasses);
        phaseBeanTypes.put(ApplicationType.CUSTOM, installPhaseClasses);
        phaseBeanTypes.put(ApplicationType.UNINSTALL, uninstallPhaseClasses);
        phaseBeanTypes.put(ApplicationType.ANY, installPhaseClasses);
        // The plural just appends "s": "form component" becomes "form components".
        this.pluralName = name + "s";
    }

    public String getLabel(boolean plural) {
        return plural ? pluralName : name;
    }

    public String[] getLabels() {
        // Keeps distinct labels in map order: SCREEN yields two, STYLE one, and GROUP yields a
        // single null, because the first null passes the contains check and later ones do not.
        List<String> result = new ArrayList<>();
        for (String label : phaseLabels.values()) {
            if (!result.contains(label)) {
                result.add(label);
            }
        }
        return result.toArray(new String[0]);
    }

    public Class<? extends Bean> getBeanClass(ApplicationType applicationType) {
        // Returns the base class of the first INTERFACE-rule filter for the phase, or null if no
        // such filter exists.
        return findInterfaceClass(getBeanTypes(applicationType));
    }

    public List<ClassFilter2<? extends Bean>> getBeanTypes(ApplicationType applicationType) {
        return phaseBeanTypes.get(applicationType);
    }

    public String getPhaseLabel(ApplicationType applicationType) {
        // A null application type is treated as INSTALL.
        return phaseLabels.get(Objects.requireNonNullElse(applicationType, ApplicationType.INSTALL));
    }

    @Override
    public String toString() {
        return name;
    }

    public DataFlavor getDataFlavor() {
        return dataFlavor;
    }

    public static ItemKind fromDataFlavor(DataFlavor dataFlavor) {
        // Constants are checked in declaration order, and the first flavor equal to the argument
        // decides; with no match the result is null.
        for (ItemKind value : values()) {
            if (value.getDataFlavor().equals(dataFlavor)) {
                return value;
            }
        }
        return null;
    }

    private Class<? extends Bean> findInterfaceClass(List<ClassFilter2<? extends Bean>> phaseBeanClasses) {
        for (ClassFilter2<? extends Bean> types : phaseBeanClasses) {
            // SUPERCLASS-rule filters are passed over, and list order decides which interface is
            // returned.
            if (types.getRule() == ClassFilter2.Rule.INTERFACE) {
                return types.getBaseClass();
            }
        }
        return null;
    }
}
