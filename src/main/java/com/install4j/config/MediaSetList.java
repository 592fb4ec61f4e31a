/*
 * Persists the project's media sets as children of a "mediaSets" element and rebuilds them on
 * load, choosing the concrete installer config from each child element's name. Reading clears the
 * list first and adds each created media set through addItem, so registered listeners are
 * attached. Unknown element names yield no media set and are skipped. The class also prints the
 * media set list into the project report.
 */
package com.install4j.config;

import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.config.installer.UnixArchiveConfig;
import com.install4j.config.installer.UnixInstallerConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.config.platform.archive.MacFolderArchiveConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.platforms.MediaTypeIcons;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

@BeanAnnotation
public class MediaSetList extends ConfigItemList<AbstractInstallerConfig> {
    private static final String MEDIA_SETS_KEY = "mediaSets";

    /**
     * These ten names are exactly the ten cases createMediaSet handles; the legacy alias is not
     * among them.
     */
    public static List<String> getMediaSetTypeNames() {
        return Arrays.asList("windows", "unixInstaller", "macos", "macosFolder", "windowsArchive", "unixArchive", "linuxRPM", "linuxDeb", "macosArchive", "macosFolderArchive");
    }

    public static AbstractInstallerConfig createFromElement(Element element, VersionedConfig rootConfig) {
        // The same element first chooses the subclass and then supplies its content; for an
        // unknown name readXml is skipped and null is returned.
        final AbstractInstallerConfig mediaSet = createMediaSet(element, rootConfig);
        if (mediaSet != null) {
            mediaSet.readXml(element);
        }
        return mediaSet;
    }

    private static AbstractInstallerConfig createMediaSet(Element element, VersionedConfig ownerConfig) {
        // Example: an element named "genericUnix" is mapped first and yields a UnixArchiveConfig,
        // while a name matching no case falls through to null.
        switch (mapLegacyTypeName(element.getName())) {
            case "windows":
                return new WindowsConfig(ownerConfig);
            case "macos":
                return new MacSingleBundleConfig(ownerConfig);
            case "macosFolder":
                return new MacFolderConfig(ownerConfig);
            case "unixInstaller":
                return new UnixInstallerConfig(ownerConfig);
            case "windowsArchive":
                return new WindowsArchiveConfig(ownerConfig);
            case "linuxRPM":
                return new LinuxRpmConfig(ownerConfig);
            case "linuxDeb":
                return new LinuxDebConfig(ownerConfig);
            case "unixArchive":
                return new UnixArchiveConfig(ownerConfig);
            case "macosArchive":
                return new MacSingleBundleArchiveConfig(ownerConfig);
            case "macosFolderArchive":
                return new MacFolderArchiveConfig(ownerConfig);
        }
        return null;
    }

    public MediaSetList(VersionedConfig root) {
        super(root);
    }

    @Override
    public void writeXml(Element element) {
        final Element listEle = new Element(MEDIA_SETS_KEY);
        // Each media set is asked to write into the shared list element, in list order.
        for (AbstractInstallerConfig file : getItems()) {
            file.writeXml(listEle);
        }
        addIfNotEmpty(listEle, element);
    }

    @Override
    public void readXml(Element element) {
        // Clearing first detaches listeners from the old items and stops a repeated read from
        // appending duplicates; a missing "mediaSets" element leaves the list empty.
        clearItems();
        final Element listEle = element.getChild(MEDIA_SETS_KEY);
        if (listEle == null) return;
        for (Object o : listEle.getChildren()) {
            final Element e = (Element) o;
            AbstractInstallerConfig mediaFileSet = createFromElement(e, getRoot());
            if (mediaFileSet != null) {
                addItem(mediaFileSet);
            }
        }
    }

    // "genericUnix" is the former name of the "unixArchive" media type
    private static String mapLegacyTypeName(String elementName) {
        if (elementName.equals("genericUnix"))
            return "unixArchive";
        else
            return elementName;
    }


    public void printMediaSets(PrintWriter out, ProjectFrame projectFrame, WizardState wizardState) {
        // Uses the media view for the header and media type icons for each row, and prints the
        // given message when the list is empty.
        printItemList(out, projectFrame, wizardState, MediaView.class, new MediaTypeIcons(null), "no media files defined");
    }
}
