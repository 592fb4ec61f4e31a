/*
 * Collects code-signing settings for Windows and macOS media files: enable flags, key files, the
 * Windows key source with its per-source details, macOS binary and jar patterns, and notarization
 * options. It owns two CertificateInfo objects and one AzureKeyVault, which write and read
 * themselves as children of the codeSigning element. Every listener add and remove is forwarded to
 * them, so one listener also hears changes in the nested objects. remapFiles rebases the two PKCS
 * #12 paths, and printDetails builds report rows that depend on the enabled flags and the chosen
 * key source.
 */
package com.install4j.config.settings;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.PrintableDetails;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class CodeSigning extends ConfigComponent implements PrintableDetails {

    private static final String CODE_SIGNING_TAG = "codeSigning";

    private static final String MAC_ENABLED_KEY = "macEnabled";
    private static final String MAC_PKCS12_FILE_KEY = "macPkcs12File";
    private static final String WINDOWS_ENABLED_KEY = "windowsEnabled";
    private static final String WINDOWS_KEY_SOURCE_KEY = "windowsKeySource";
    private static final String WINDOWS_PKCS12_FILE_KEY = "windowsPkcs12File";
    private static final String WINDOWS_PKCS11_LIBRARY_KEY = "windowsPkcs11Library";
    private static final String WINDOWS_PKCS11_SLOT_KEY = "windowsPkcs11Slot";
    /**
     * These three keys are element names for the nested components rather than attributes; each is
     * passed to one component's constructor.
     */
    private static final String WINDOWS_KEYSTORE_IDENTIFIER_KEY = "windowsKeystoreIdentifier";
    private static final String WINDOWS_PKCS11_IDENTIFIER_KEY = "windowsPkcs11Identifier";
    private static final String WINDOWS_AZURE_KEY = "windowsAzure";
    private static final String MAC_ADDITIONAL_BINARIES_KEY = "macAdditionalBinaries";
    private static final String MAC_SEARCHED_JARS_KEY = "macSearchedJars";
    private static final String MAC_EXCLUDED_DIRS_KEY = "macExcludedDirs";
    private static final String MAC_NOTARIZE_KEY = "macNotarize";
    private static final String APPLE_ID_KEY = "appleId";
    private static final String USE_ASC_PROVIDER_KEY = "useAscProvider";
    private static final String ASC_PROVIDER_KEY = "ascProvider";

    private static final boolean DEFAULT_MAC_ENABLED = false;
    private static final String DEFAULT_MAC_PKCS12_FILE = "";
    private static final boolean DEFAULT_WINDOWS_ENABLED = false;
    private static final KeyStoreType DEFAULT_KEY_SOURCE = KeyStoreType.PKCS12;
    private static final String DEFAULT_WINDOWS_PKCS12_FILE = "";
    private static final String DEFAULT_WINDOWS_PKCS11_LIBRARY = "";
    private static final int DEFAULT_WINDOWS_PKCS11_SLOT = 0;
    /**
     * Arrays.asList gives fixed-size lists; the fields below copy them into ArrayLists, so editing
     * a field never alters the default that writeListIfChanged compares against.
     */
    private static final List<String> DEFAULT_ADDITIONAL_BINARIES = Arrays.asList("*.dylib", "*.so", "*.jnilib");
    private static final List<String> DEFAULT_SEARCHED_JARS = Arrays.asList("jna-*", "swt-*", "javafx-*");
    private static final List<String> DEFAULT_EXCLUDED_DIRS = Collections.emptyList();
    private static final boolean DEFAULT_MAC_NOTARIZE = false;
    private static final String DEFAULT_APPLE_ID = "";
    private static final boolean DEFAULT_USE_ASC_PROVIDER = false;
    private static final String DEFAULT_ASC_PROVIDER = "";


    private boolean macEnabled = DEFAULT_MAC_ENABLED;
    private String macPkcs12File = DEFAULT_MAC_PKCS12_FILE;
    private boolean windowsEnabled = DEFAULT_WINDOWS_ENABLED;
    private KeyStoreType windowsKeySource = DEFAULT_KEY_SOURCE;
    private String windowsPkcs12File = DEFAULT_WINDOWS_PKCS12_FILE;
    private String windowsPkcs11Library = DEFAULT_WINDOWS_PKCS11_LIBRARY;
    private int windowsPkcs11Slot = DEFAULT_WINDOWS_PKCS11_SLOT;
    /**
     * Created once in the constructor and never replaced; readXml updates them in place, so
     * references handed out by the getters stay valid.
     */
    private final CertificateInfo pkcs11Certificate;
    private final CertificateInfo windowsCertificate;
    private final AzureKeyVault azureCertificate;

    private List<String> additionalBinaries = new ArrayList<>(DEFAULT_ADDITIONAL_BINARIES);
    private List<String> searchedJars = new ArrayList<>(DEFAULT_SEARCHED_JARS);
    private List<String> excludedDirs = new ArrayList<>(DEFAULT_EXCLUDED_DIRS);

    private boolean notarize = DEFAULT_MAC_NOTARIZE;
    private String appleId = DEFAULT_APPLE_ID;
    private boolean useAscProvider = DEFAULT_USE_ASC_PROVIDER;
    private String ascProvider = DEFAULT_ASC_PROVIDER;

    public CodeSigning(VersionedConfig rootConfig) {
        super(rootConfig);
        // All three nested components share this object's root config.
        pkcs11Certificate = new CertificateInfo(WINDOWS_PKCS11_IDENTIFIER_KEY, rootConfig);
        windowsCertificate = new CertificateInfo(WINDOWS_KEYSTORE_IDENTIFIER_KEY, rootConfig);
        azureCertificate = new AzureKeyVault(WINDOWS_AZURE_KEY, rootConfig);
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }

    public void setMacEnabled(boolean macEnabled) {
        fireBooleanChange(MAC_ENABLED_KEY, this.macEnabled, macEnabled);
        this.macEnabled = macEnabled;
    }

    /**
     * The stored path goes through resolveHomePath with the given flag; writeXml and printDetails
     * use the raw field.
     */
    public String getMacPkcs12File(boolean resolveHomePath) {
        return resolveHomePath(macPkcs12File, resolveHomePath);
    }

    /**
     * Despite its name, this setter stores the macOS PKCS #12 file and fires under
     * MAC_PKCS12_FILE_KEY.
     */
    public void setUrl(String macPkcs12File) {
        fireStringChange(MAC_PKCS12_FILE_KEY, this.macPkcs12File, macPkcs12File);
        this.macPkcs12File = macPkcs12File;
    }

    public boolean isWindowsEnabled() {
        return windowsEnabled;
    }

    public void setWindowsEnabled(boolean windowsEnabled) {
        fireBooleanChange(WINDOWS_ENABLED_KEY, this.windowsEnabled, windowsEnabled);
        this.windowsEnabled = windowsEnabled;
    }

    public KeyStoreType getWindowsKeySource() {
        return windowsKeySource;
    }

    /**
     * Uses the generic fireChange, since the value is an enum and not a boolean, string or int.
     */
    public void setWindowsKeySource(KeyStoreType windowsKeySource) {
        fireChange(WINDOWS_KEY_SOURCE_KEY, this.windowsKeySource, windowsKeySource);
        this.windowsKeySource = windowsKeySource;
    }

    public String getWindowsPkcs12File(boolean resolveHomePath) {
        return resolveHomePath(windowsPkcs12File, resolveHomePath);
    }

    public void setWindowsPkcs12File(String windowsPkcs12File) {
        fireStringChange(WINDOWS_PKCS12_FILE_KEY, this.windowsPkcs12File, windowsPkcs12File);
        this.windowsPkcs12File = windowsPkcs12File;
    }

    public String getWindowsPkcs11Library(boolean resolveHomePath) {
        return resolveHomePath(windowsPkcs11Library, resolveHomePath);
    }

    public void setWindowsPkcs11Library(String windowsPkcs11Library) {
        fireStringChange(WINDOWS_PKCS11_LIBRARY_KEY, this.windowsPkcs11Library, windowsPkcs11Library);
        this.windowsPkcs11Library = windowsPkcs11Library;
    }

    public int getWindowsPkcs11Slot() {
        return windowsPkcs11Slot;
    }

    public void setWindowsPkcs11Slot(int windowsPkcs11Slot) {
        fireIntChange(WINDOWS_PKCS11_SLOT_KEY, this.windowsPkcs11Slot, windowsPkcs11Slot);
        this.windowsPkcs11Slot = windowsPkcs11Slot;
    }

    public CertificateInfo getPkcs11Certificate() {
        return pkcs11Certificate;
    }

    public CertificateInfo getWindowsCertificate() {
        return windowsCertificate;
    }

    public AzureKeyVault getAzureCertificate() {
        return azureCertificate;
    }

    public List<String> getAdditionalBinaries() {
        return additionalBinaries;
    }

    public void setAdditionalBinaries(List<String> additionalBinaries) {
        fireChange(MAC_ADDITIONAL_BINARIES_KEY, this.additionalBinaries, additionalBinaries);
        this.additionalBinaries = additionalBinaries;
    }

    public List<String> getSearchedJars() {
        return searchedJars;
    }

    public void setSearchedJars(List<String> patterns) {
        fireChange(MAC_SEARCHED_JARS_KEY, this.searchedJars, patterns);
        this.searchedJars = patterns;
    }

    public List<String> getExcludedDirs() {
        return excludedDirs;
    }

    public void setExcludedDirs(List<String> patterns) {
        fireChange(MAC_EXCLUDED_DIRS_KEY, this.excludedDirs, patterns);
        this.excludedDirs = patterns;
    }

    public boolean isNotarize() {
        return notarize;
    }

    public void setNotarize(boolean notarize) {
        fireBooleanChange(MAC_NOTARIZE_KEY, this.notarize, notarize);
        this.notarize = notarize;
    }

    public String getAppleId(boolean r) {
        return resolveInRoot(appleId, r);
    }

    public void setAppleId(String appleId) {
        fireStringChange(APPLE_ID_KEY, this.appleId, appleId);
        this.appleId = appleId;
    }

    public boolean isUseAscProvider() {
        return useAscProvider;
    }

    public void setUseAscProvider(boolean useAscProvider) {
        fireBooleanChange(USE_ASC_PROVIDER_KEY, this.useAscProvider, useAscProvider);
        this.useAscProvider = useAscProvider;
    }

    public String getAscProvider(boolean r) {
        return resolveInRoot(ascProvider, r);
    }

    public void setAscProvider(String ascProvider) {
        fireStringChange(ASC_PROVIDER_KEY, this.ascProvider, ascProvider);
        this.ascProvider = ascProvider;
    }

    /**
     * Returns the resolved provider only when useAscProvider is on. Example: with useAscProvider
     * false and ascProvider "ABC", the result is "".
     */
    @NotNull
    public String getEffectiveAscProvider() {
        return useAscProvider ? getAscProvider(true) : "";
    }

    @Override
    public void writeXml(Element config) {
        Element e = new Element(CODE_SIGNING_TAG);
        // Scalar settings come first, then the nested components, then the pattern lists, each
        // compared against its DEFAULT_ constant.
        writeBooleanIfChanged(e, MAC_ENABLED_KEY, macEnabled, DEFAULT_MAC_ENABLED);
        writePathIfChanged(e, MAC_PKCS12_FILE_KEY, macPkcs12File, DEFAULT_MAC_PKCS12_FILE);
        writeBooleanIfChanged(e, WINDOWS_ENABLED_KEY, windowsEnabled, DEFAULT_WINDOWS_ENABLED);
        writeEnumIfChanged(e, WINDOWS_KEY_SOURCE_KEY, windowsKeySource, DEFAULT_KEY_SOURCE);
        writePathIfChanged(e, WINDOWS_PKCS12_FILE_KEY, windowsPkcs12File, DEFAULT_WINDOWS_PKCS12_FILE);
        writePathIfChanged(e, WINDOWS_PKCS11_LIBRARY_KEY, windowsPkcs11Library, DEFAULT_WINDOWS_PKCS11_LIBRARY);
        writeIntIfChanged(e, WINDOWS_PKCS11_SLOT_KEY, windowsPkcs11Slot, DEFAULT_WINDOWS_PKCS11_SLOT);

        writeBooleanIfChanged(e, MAC_NOTARIZE_KEY, notarize, DEFAULT_MAC_NOTARIZE);
        writeStringIfChanged(e, APPLE_ID_KEY, appleId, DEFAULT_APPLE_ID);
        writeBooleanIfChanged(e, USE_ASC_PROVIDER_KEY, useAscProvider, DEFAULT_USE_ASC_PROVIDER);
        writeStringIfChanged(e, ASC_PROVIDER_KEY, ascProvider, DEFAULT_ASC_PROVIDER);

        // The nested components write into e rather than config, so their elements sit inside
        // codeSigning, which is where readXml looks for them.
        windowsCertificate.writeXml(e);
        pkcs11Certificate.writeXml(e);
        azureCertificate.writeXml(e);

        writeListIfChanged(e, MAC_ADDITIONAL_BINARIES_KEY, additionalBinaries, DEFAULT_ADDITIONAL_BINARIES);
        writeListIfChanged(e, MAC_SEARCHED_JARS_KEY, searchedJars, DEFAULT_SEARCHED_JARS);
        writeListIfChanged(e, MAC_EXCLUDED_DIRS_KEY, excludedDirs, DEFAULT_EXCLUDED_DIRS);

        addIfNotEmpty(e, config);
    }

    @Override
    public void readXml(Element config) {
        Element e = config.getChild(CODE_SIGNING_TAG);
        // With no codeSigning element, every field stays as it was, and the nested components are
        // not read either, because their readXml calls come after this return.
        if (e == null) return;

        macEnabled = readBoolean(e, MAC_ENABLED_KEY, macEnabled);
        macPkcs12File = readPath(e, MAC_PKCS12_FILE_KEY, macPkcs12File);
        windowsEnabled = readBoolean(e, WINDOWS_ENABLED_KEY, windowsEnabled);
        windowsKeySource = (KeyStoreType) readEnum(e, WINDOWS_KEY_SOURCE_KEY, windowsKeySource);
        windowsPkcs12File = readPath(e, WINDOWS_PKCS12_FILE_KEY, windowsPkcs12File);
        windowsPkcs11Library = readPath(e, WINDOWS_PKCS11_LIBRARY_KEY, windowsPkcs11Library);
        windowsPkcs11Slot = readInt(e, WINDOWS_PKCS11_SLOT_KEY, windowsPkcs11Slot);

        notarize = readBoolean(e, MAC_NOTARIZE_KEY, notarize);
        appleId = readString(e, APPLE_ID_KEY, appleId);
        useAscProvider = readBoolean(e, USE_ASC_PROVIDER_KEY, useAscProvider);
        ascProvider = readString(e, ASC_PROVIDER_KEY, ascProvider);

        // readList receives the existing list objects, and the fields are not reassigned, so they
        // keep referring to the same lists.
        readList(e, MAC_ADDITIONAL_BINARIES_KEY, additionalBinaries);
        readList(e, MAC_SEARCHED_JARS_KEY, searchedJars);
        readList(e, MAC_EXCLUDED_DIRS_KEY, excludedDirs);
        // These read from e, the same parent writeXml used, so each component finds its own child
        // by name.
        windowsCertificate.readXml(e);
        pkcs11Certificate.readXml(e);
        azureCertificate.readXml(e);
    }

    /**
     * Assigns the fields directly, so rebasing the two PKCS #12 paths fires no change event.
     */
    public void remapFiles(File oldBaseDirectory, File newBaseDirectory) {
        macPkcs12File = ProjectConfig.resolvePath(macPkcs12File, oldBaseDirectory, newBaseDirectory);
        windowsPkcs12File = ProjectConfig.resolvePath(windowsPkcs12File, oldBaseDirectory, newBaseDirectory);
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        // Listeners are attached to the nested components as well, so a listener registered here
        // hears their changes. The four removal methods below mirror this so a listener does not
        // remain attached to a nested component.
        super.addChangeListener(listener);
        pkcs11Certificate.addChangeListener(listener);
        windowsCertificate.addChangeListener(listener);
        azureCertificate.addChangeListener(listener);
    }

    @Override
    public void addNamedChangeListener(String name, PropertyChangeListener listener) {
        super.addNamedChangeListener(name, listener);
        pkcs11Certificate.addNamedChangeListener(name, listener);
        windowsCertificate.addNamedChangeListener(name, listener);
        azureCertificate.addNamedChangeListener(name, listener);
    }

    @Override
    public void removeNamedChangeListener(String name, PropertyChangeListener listener) {
        super.removeNamedChangeListener(name, listener);
        pkcs11Certificate.removeNamedChangeListener(name, listener);
        windowsCertificate.removeNamedChangeListener(name, listener);
        azureCertificate.removeNamedChangeListener(name, listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        pkcs11Certificate.removeChangeListener(listener);
        windowsCertificate.removeChangeListener(listener);
        azureCertificate.removeChangeListener(listener);
    }

    @Override
    public void removeAllChangeListeners() {
        super.removeAllChangeListeners();
        pkcs11Certificate.removeAllChangeListeners();
        windowsCertificate.removeAllChangeListeners();
        azureCertificate.removeAllChangeListeners();
    }

    @Override
    public void printDetails(PrintWriter writer, ProjectFrame projectFrame) {
        List<String[]> entries = new ArrayList<>();
        // The Windows enable row is always present; the source-specific rows follow only when
        // signing is enabled.
        entries.add(new String[]{"Sign Windows media files", ReportExporter.checkMark(windowsEnabled)});
        if (windowsEnabled) {
            entries.add(new String[]{"Windows key source", windowsKeySource.toString()});
            // Each key source adds its own rows. For WINDOWS, the row shows windowsCertificate's
            // toString, which reads "first certificate" when its serial or issuer is empty.
            switch (windowsKeySource) {
                case WINDOWS:
                    entries.add(new String[]{"Certificate", windowsCertificate.toString()});
                    break;
                case PKCS12:
                    entries.add(new String[]{"Certificate file", windowsPkcs12File});
                    break;
                case PKCS11:
                    entries.add(new String[]{"PKCS #11 library", windowsPkcs11Library});
                    entries.add(new String[]{"Certificate", pkcs11Certificate.toString()});
                    break;
                case AZURE:
                    entries.add(new String[]{"Certificate", azureCertificate.toString()});
                    break;
            }
        }
        entries.add(new String[]{"Sign macOS media files", ReportExporter.checkMark(macEnabled)});
        if (macEnabled) {
            entries.add(new String[]{"Certificate file", macPkcs12File});
            // Pattern lists are joined with commas, and an empty list shows "(none)". Example: the
            // default additionalBinaries gives "*.dylib,*.so,*.jnilib".
            entries.add(new String[]{"Additional binaries", additionalBinaries.isEmpty() ? "(none)" : String.join(",", additionalBinaries)});
            entries.add(new String[]{"Jars to be scanned", searchedJars.isEmpty() ? "(none)" : String.join(",", searchedJars)});
            entries.add(new String[]{"Excluded dirs for scanning", excludedDirs.isEmpty() ? "(none)" : String.join(",", excludedDirs)});
            entries.add(new String[]{"Notarize media files", ReportExporter.checkMark(notarize)});
            if (notarize) {
                entries.add(new String[]{"Apple ID", appleId});
                // Shows the raw ascProvider field rather than getEffectiveAscProvider, so no
                // resolution is applied here.
                entries.add(new String[]{"Provider short name", useAscProvider ? ascProvider : "(none)"});
            }
        }
        ReportExporter.writeKeyValueTable(writer, entries);
    }
}
