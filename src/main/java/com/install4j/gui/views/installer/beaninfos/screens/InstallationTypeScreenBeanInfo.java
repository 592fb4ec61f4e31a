/*
 * Describes the installation type screen, which lets the user pick among types that map to sets of
 * installation components. The constructor registers description properties, a customizer panel
 * placed before the property table, and a property for the list of type configs. The environment
 * supplies the screen's BeanConfig through setBeanConfig. initializeBean then fills a new bean
 * with three default types, each given an id from the root config's revision, so setBeanConfig
 * must run before initializeBean.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanConfigAware;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.DescriptionProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.installationtype.InstallationTypesPanel;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import com.install4j.runtime.installer.frontend.Messages;

import java.util.List;

@InheritedBeanInfo
public class InstallationTypeScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanConfigAware {

    // see ScreenSorter
    private static final Class<InstallationTypeScreen> screenClass = InstallationTypeScreen.class;

    private static final String installationTypeConfigsPropertyName = "installationTypeConfigs";

    /**
     * Set by setBeanConfig and read when type configs are created; while it is still null,
     * createInstallationTypeConfig throws a NullPointerException.
     */
    private BeanConfig beanConfig;

    public InstallationTypeScreenBeanInfo() {
        // InstallationTypesPanel is passed as the customizer class, and the screen is neither
        // unique nor preselected.
        super(
                "Installation type",
                "A screen that displays a list of installation types that correspond to configurable set of installation components. " +
                        "The default types \"Full\",\"Standard\" and \"Customize\" are provided by default, with localized names and descriptions. " +
                        "Installation components are configured in the install4j IDE on the \"Files->Installation Components\" step" +
                        "<p> The \"Installation components\" screen may be hidden by this screen, " +
                        "depending on the installation type selected by the user. " +
                        "This screen will not be shown if no installation components are defined.</p>",
                ScreenCategories.STANDARD,
                false,
                false,
                ScreenSorter.getSortKey(screenClass),
                screenClass,
                InstallationTypesPanel.class);

        CommonProperties.setExtraHelp(this, "<p>You can choose for each installation type if it should be customizable or not. " +
                "If the installation type that is selected by the user is customizable, the \"Installation components\" screen will " +
                "be shown if present, otherwise that screen will be skipped. This condition can also be checked by inspecting the boolean " +
                "value of the installer variable <tt>sys.preventComponentCustomization</tt>.</p>");

        // Places the customizer panel above the ordinary property list.
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);

        DescriptionProperties.addDescriptionProperties(this);
        // The type list is registered with an empty display name and an empty description, so it
        // has no label or help text of its own.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                installationTypeConfigsPropertyName,
                getBeanClass(),
                "",
                ""));
    }

    @Override
    public void initializeBean(Bean bean) {
        // Appends the three defaults in the order Full, Standard, Custom to the list returned by
        // the bean's getter.
        final List<InstallationTypeConfig> typeConfigs = getInstallationTypeConfigs2(bean);
        typeConfigs.add(createFullInstallationType());
        typeConfigs.add(createStandardInstallationType());
        typeConfigs.add(createCustomInstallationType());
    }

    @Override
    public void setBeanConfig(BeanConfig beanConfig) {
        this.beanConfig = beanConfig;
    }

    private List<InstallationTypeConfig> getInstallationTypeConfigs2(Bean bean) {
        // The cast requires the bean to be an InstallationTypeScreen.
        return ((InstallationTypeScreen) bean).getInstallationTypeConfigs();
    }

    /**
     * Full: every component is selected through ComponentsSelectionType.ALL, and the user cannot
     * customize it.
     */
    private InstallationTypeConfig createFullInstallationType() {
        final InstallationTypeConfig fullInstallationType = createInstallationTypeConfig();
        // Name and description are i18n references built from message keys; for example, the key
        // .FullInstallation is passed through keyWithoutLeadingDot and wrapped in ${i18n:...}.
        fullInstallationType.setName("${i18n:" + Messages.keyWithoutLeadingDot(".FullInstallation") + "}");
        fullInstallationType.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".FullInstallationDescription") + "}");
        fullInstallationType.setComponentsSelectionType(ComponentsSelectionType.ALL);
        fullInstallationType.setUserCanCustomize(false);
        return fullInstallationType;
    }

    /**
     * Standard: the DEFAULT component selection, not customizable, so per the extra help text the
     * components screen is skipped.
     */
    private InstallationTypeConfig createStandardInstallationType() {
        final InstallationTypeConfig standardInstallationType = createInstallationTypeConfig();
        standardInstallationType.setName("${i18n:" + Messages.keyWithoutLeadingDot(".StandardInstallation") + "}");
        standardInstallationType.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".StandardInstallationDescription") + "}");
        standardInstallationType.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        standardInstallationType.setUserCanCustomize(false);
        return standardInstallationType;
    }

    /**
     * Custom: the same DEFAULT selection as Standard, but it allows customization, so the
     * components screen is shown if present.
     */
    private InstallationTypeConfig createCustomInstallationType() {
        final InstallationTypeConfig customInstallationType = createInstallationTypeConfig();
        customInstallationType.setName("${i18n:" + Messages.keyWithoutLeadingDot(".CustomInstallation") + "}");
        customInstallationType.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".CustomInstallationDescription") + "}");
        customInstallationType.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        customInstallationType.setUserCanCustomize(true);
        return customInstallationType;
    }

    private InstallationTypeConfig createInstallationTypeConfig() {
        final InstallationTypeConfig installationTypeConfig = new InstallationTypeConfig();
        // The id is the string form of the root config's revision; for example, revision 42 gives
        // "42". This line requires beanConfig to be set.
        installationTypeConfig.setId(String.valueOf(beanConfig.getRoot().getRevision()));
        return installationTypeConfig;
    }

}
