/*
 * Holds one file location plus a file type, and turns two encoded location forms into separate XML
 * attributes and back. A location that starts with the fileset prefix names a fileset, where an
 * empty id means the default fileset. A location that starts with the external-root prefix names
 * an installation root followed by a relative path. toXmlValue strips the fileset form first and
 * then the root form, and fromXmlValue rebuilds them in the opposite order, so the stored value
 * keeps only the plain path. describe turns the same forms into readable, HTML-escaped text using
 * the project's roots and filesets.
 */
package com.install4j.config.files;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.b.config.FileLocation;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;

import java.io.File;

import javax.annotation.Nullable;

import org.jdom2.Element;

public class ExcludePattern extends FileLocation {

    public static final String ENTRY_TAG = "entry";

    public static final String FILE_TYPE_TAG = "fileType";

    public static final String DEFAULT_FILESET_TAG = "defaultFileset";

    public static final String FILESET_ID_TAG = "filesetId";

    public static final String ROOT_ID_TAG = "rootId";

    private static final FileType DEFAULT_TYPE = FileType.REGULAR;

    private FileType fileType = DEFAULT_TYPE;

    public ExcludePattern(VersionedConfig root) {
        super(root, ENTRY_TAG);
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        // The change is fired before the field is assigned, so listeners receive both the old and
        // the new value.
        fireChange(FILE_TYPE_TAG, this.fileType, fileType);
        this.fileType = fileType;
    }

    @Override
    protected void writeExtra(Element element) {
        super.readExtra(element);
        writeEnumIfChanged(element, FILE_TYPE_TAG, fileType, DEFAULT_TYPE);
    }

    @Override
    protected String toXmlValue(String rawLocation, Element element) {
        // Example: a fileset location with id abc writes filesetId=abc and returns an empty value,
        // which storeRootId then passes through unchanged.
        return storeRootId(storeFileset(super.toXmlValue(rawLocation, element), element), element);
    }

    private String storeFileset(String rawLocation, Element element) {
        String fileSetId = filesetIdOf(rawLocation);
        if (fileSetId != null) {
            // An empty id after the prefix stands for the default fileset, so it is written as a
            // boolean flag instead of an id.
            if (fileSetId.isEmpty()) {
                writeBoolean(element, DEFAULT_FILESET_TAG, true);
            } else {
                writeString(element, FILESET_ID_TAG, fileSetId);
            }
            // Once the fileset is written as attributes, the location itself is replaced by an
            // empty string.
            return "";
        }
        return rawLocation;
    }

    @Nullable
    private String filesetIdOf(String rawLocation) {
        if (rawLocation.startsWith(".i4j_fileset_")) {
            return rawLocation.substring(".i4j_fileset_".length());
        }
        return null;
    }

    private String storeRootId(String rawLocation, Element element) {
        // Example: the external prefix followed by r1/lib/a.jar writes rootId=r1 and returns
        // lib/a.jar, because ExternalPath drops the leading separator.
        ExternalPath externalPath = parseExternalPath(rawLocation);
        if (externalPath != null) {
            writeString(element, ROOT_ID_TAG, externalPath.getRootId());
            return externalPath.getRemainder();
        }
        return rawLocation;
    }

    @Override
    protected void readExtra(Element element) {
        super.writeExtra(element);
        fileType = (FileType) readEnum(element, FILE_TYPE_TAG, fileType);
    }

    @Override
    protected String fromXmlValue(String rawLocation, Element element) {
        // The root is applied before the fileset, so when a fileset attribute is present it
        // replaces the whole location.
        return applyFileset(applyRootId(super.fromXmlValue(rawLocation, element), element), element);
    }

    private String applyFileset(String rawLocation, Element element) {
        // A non-empty filesetId takes precedence over the defaultFileset flag.
        String fileSetId = readString(element, FILESET_ID_TAG, "");
        if (!fileSetId.isEmpty()) {
            return ".i4j_fileset_" + fileSetId;
        }
        if (readBoolean(element, DEFAULT_FILESET_TAG, false)) {
            return ".i4j_fileset_";
        }
        return rawLocation;
    }

    private String applyRootId(String rawLocation, Element element) {
        String rootId = readString(element, ROOT_ID_TAG, "");
        if (!rootId.isEmpty()) {
            // Example: rootId r1 and value lib/a.jar give the external prefix, r1, the platform
            // separator and lib/a.jar. An empty value yields the prefix and r1 alone.
            return joinPath(".i4j_external_" + rootId, rawLocation);
        }
        return rawLocation;
    }

    private String joinPath(String parent, String file) {
        if (!file.isEmpty()) {
            return parent + File.separator + file;
        }
        return parent;
    }

    @Nullable
    private ExternalPath parseExternalPath(String rawLocation) {
        if (rawLocation.startsWith(".i4j_external_")) {
            int separatorIndex = separatorIndex(rawLocation);
            // With no separator, the whole text after the prefix is the root id and the remainder
            // is empty.
            if (separatorIndex == -1) {
                separatorIndex = rawLocation.length();
            }
            String rootId = rawLocation.substring(".i4j_external_".length(), separatorIndex);
            return new ExternalPath(rootId, rawLocation.substring(separatorIndex));
        }
        return null;
    }

    private int separatorIndex(String rawLocation) {
        // Backslashes are counted as separators too, so a location splits at its first separator
        // of either kind.
        return rawLocation.replace('\\', '/').indexOf('/');
    }

    public String describe() {
        String rawLocation = getLocation(false);

        // Assumes the root config is a ProjectConfig; any other root makes this cast throw.
        ProjectConfig config = (ProjectConfig) getRoot();
        FilesConfig filesConfig = config.getComponentsSection();

        ExternalPath externalPath = parseExternalPath(rawLocation);
        if (externalPath != null) {
            InstallationRootEntry rootEntry = filesConfig.findRoot(externalPath.rootId);
            if (rootEntry != null) {
                // One trailing separator is trimmed from the root location before the remainder is
                // added with its own separator. A root with an empty location and an empty
                // remainder gives an empty string, which is then shown as a dot.
                rawLocation = trimTrailingSeparator(rootEntry.getLocation(false)) + externalPath.getSeparatedRemainder();
                if (rawLocation.length() == 0) {
                    rawLocation = ".";
                }
                String fileSetId = rootEntry.getFileSetId();
                // If the root belongs to a fileset that can be found, that fileset's name is
                // prefixed. If the root itself cannot be found, the raw location text stays in
                // place.
                if (fileSetId.length() > 0) {
                    FileSet fileSet = filesConfig.findFileSet(fileSetId);
                    if (fileSet != null) {
                        rawLocation = "File set \"" + fileSet.getName(false) + "\" : " + rawLocation;
                    }
                }
            }
        } else if (rawLocation.startsWith(".i4j_fileset_")) {
            String fileSetId = rawLocation.substring(".i4j_fileset_".length());
            // An empty id is shown as the default fileset. An id that cannot be found leaves the
            // raw marker string as the description.
            if (fileSetId.length() == 0) {
                rawLocation = "File set \"Default fileset\"";
            } else {
                FileSet fileSet = filesConfig.findFileSet(fileSetId);
                if (fileSet != null) {
                    rawLocation = "File set \"" + fileSet.getName(false) + "\"";
                }
            }
        }

        return HtmlUtil.escapeHtml(rawLocation);
    }

    private String trimTrailingSeparator(String location) {
        if (location.endsWith(File.separator)) {
            return location.substring(0, location.length() - 1);
        }
        return location;
    }

    /**
     * Splits an external location into a root id and a remainder. The constructor drops exactly
     * one leading slash or backslash from the remainder.
     */
    private static class ExternalPath {
        String rootId;
        String remainder;

        public ExternalPath(String rootId, String remainder) {
            this.rootId = rootId;
            this.remainder = (remainder.startsWith("/") || remainder.startsWith("\\")) ? remainder.substring(1) : remainder;
        }

        public String getRootId() {
            return rootId;
        }

        public String getRemainder() {
            return remainder;
        }

        /**
         * Returns the remainder with a leading platform separator, or an empty string, so it can
         * be appended directly to a root path.
         */
        public String getSeparatedRemainder() {
            if (remainder.isEmpty()) {
                return remainder;
            } else {
                return File.separator + remainder;
            }
        }
    }
}
