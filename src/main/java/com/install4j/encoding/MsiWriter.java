/*
 * Rewrites the MSI compound file at outputFile into convertOutputFile. write opens the source with
 * POI and loads its string pool, summary information, Property and Binary tables. It then
 * registers translations for the marker strings, sets summary properties from the values given
 * through the setters, and serializes the changed tables into memory. Next it copies every source
 * entry into a new POI file system, swapping in the regenerated streams, and adds the executable
 * and one stream per message table under the Binary. prefix. The setters, setExecutableFile above
 * all, must be called before write. The copy and final write run under a static lock shared by
 * every instance unless skipLocking is set.
 */
package com.install4j.encoding;

import com.welneria.internal.io.LfPrintWriter;
import com.welneria.internal.io.FileUtils.ProgressListener;
import com.install4j.runtime.installer.config.MsiScope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.jetbrains.annotations.NotNull;

public class MsiWriter {
    /**
     * Fallback order used by writeTables when the configured code page cannot encode the tables
     * strictly; the first entry that succeeds wins.
     */
    private static final int[] CODE_PAGES = new int[] {
            1252,
            1250,
            1251,
            1253,
            1254,
            1255,
            1256,
            1257,
            1258,
            932,
            936,
            949,
            950,
            874
    };

    /**
     * Initial value of codePage, used when setCodePage is never called.
     */
    public static final int DEFAULT_CODE_PAGE = 1252;
    
    /**
     * Marker strings looked up in the source string table; write maps each one to a configured
     * value through setTranslation.
     */
    private final static String PACKAGE_CODE_KEY = "{58FB0E6C-94EF-4AFB-A067-A6DA6B17E22F}";
    private final static String PRODUCT_CODE_KEY = "{58FB0E6C-94EF-4AFB-A067-A6DA6B17E10F}";
    private final static String UPGRADE_CODE_KEY = "{58FB0E6C-94EF-4AFB-A067-A6DA6B17E33F}";
    private final static String MANUFACTURER_PROPERTY = "_I4J_MANUFACTURER";
    private final static String NAME_PROPERTY = "_I4J_NAME";
    private final static String PRODUCT_VERSION_PROPERTY = "11.22.33.44";
    private final static String LANGUAGE_PROPERTY = "1033";
    private final static String INSTALLER_NAME_PROPERTY = "_I4J_INSTALLER_NAME";
    private final static String LANGUAGES_PROPERTY = "_I4J_LANGUAGES";
    private final static String DIALOG_SUPPRESS_PROPERTY = "_I4J_DLG_SUPPRESS";
    private static final String ALL_USERS_PROPERTY = "_I4J_ALL_USERS";

    /**
     * Stream names are matched against entry names only after NameEncoder.decodeName, so these
     * constants are the decoded forms.
     */
    private final static String STRING_POOL_STREAM = "StringPool";
    private static final String STRING_DATA_STREAM = "StringData";
    private static final String SUMMARY_INFORMATION_STREAM = "SummaryInformation";
    /**
     * Prepended to the executable and message stream names, and encoded, when copyStreams adds
     * them to the new root.
     */
    private static final String BINARY_STREAM_PREFIX = "Binary.";
    private final static String ICON_STREAM = "MsiEmbeddedUI.icon";
    private final static String PROPERTY_STREAM = "Property";
    private final static String BINARY_STREAM = "Binary";
    private final static String EXECUTABLE_STREAM = "Executable";
    /**
     * Combined with a message table's language to form its stream name, e.g. "Msg_" + "de" gives
     * "Msg_de".
     */
    private static final String MESSAGE_STREAM_PREFIX = "Msg_";

    /**
     * Static, so all MsiWriter instances in the JVM share it; acquireLock and releaseLock use it
     * to serialize the copy-and-write phase of write.
     */
    private final static ReentrantLock sharedLock = new ReentrantLock();

    private final File outputFile;
    private File executableFile;
    private File iconFile;
    /**
     * When true, acquireLock and releaseLock do nothing, so concurrent writers are not serialized.
     */
    private final boolean skipLocking;
    /**
     * Selects the output path in write: true writes the new file system through a
     * FileOutputStream, false binds it to convertOutputFile through TempFileDataSource.
     */
    private final boolean updateExisting;
    /**
     * The first code page tried by writeTables; a fallback page may end up in the output instead.
     */
    private int codePage = DEFAULT_CODE_PAGE;
    private String productName;
    private String manufacturer;
    private String subject;
    private String productIdSeed;
    private String productVersion;
    /**
     * Holds the result of EncodingUtil.codePageForLocale from setLanguage; it stays 0 if
     * setLanguage is never called and is written both as the LANGUAGE_PROPERTY translation and as
     * "Intel;<id>" in summary property 7.
     */
    private int languageId = 0;
    private String installerName;
    private boolean dialogSuppressed;
    /**
     * Decides which Property rows write removes, the value given to _I4J_ALL_USERS, and whether
     * bit 8 of summary property 15 is set.
     */
    private MsiScope scope = MsiScope.SELECTABLE;
    /**
     * A fresh random brace-formatted UUID per instance unless setPackageCode replaces it; it
     * becomes the translation of PACKAGE_CODE_KEY.
     */
    private String packageCode = EncodingUtil.toBraceString(UUID.randomUUID());
    /**
     * Derived from productIdSeed and productVersion unless setProductCode replaces it.
     */
    private String productCode;

    /**
     * One entry per language; addMessageTable keeps duplicates out, and the list order fixes the
     * order of Binary rows, the languages string and the added streams.
     */
    private final List<MessageTable> messageTables = new ArrayList<>();

    /**
     * outputFile is only read, as the source file system opened by write; the converted result
     * goes to the file passed to write.
     */
    public MsiWriter(File outputFile, boolean skipLocking, boolean updateExisting) {
        this.outputFile = outputFile;
        this.skipLocking = skipLocking;
        this.updateExisting = updateExisting;
    }

    /**
     * Recursively mirrors root_entry into parent_document. Each directory keeps its storage CLSID,
     * and each document goes through createStream, so the six known streams get the given bytes or
     * the icon file while all others are copied unchanged. Each input stream is closed once
     * createDocument has consumed it.
     */
    public void copyEntries(Entry root_entry, DirectoryEntry parent_document, byte[] stringPoolData, byte[] stringData, byte[] summaryInformationStreamBytes, byte[] propertyTableStreamBytes, byte[] binaryTableStreamBytes) throws IOException {
        DirectoryEntry newDir;
        if (root_entry.isDirectoryEntry()) {
            // The root has no parent, so its children land directly in the target root instead of
            // in a nested directory named after the root.
            if (root_entry.getParent() == null) {
                newDir = parent_document;
            } else {
                newDir = parent_document.createDirectory(root_entry.getName());
            }
            DirectoryEntry oldDir = (DirectoryEntry) root_entry;
            newDir.setStorageClsid(oldDir.getStorageClsid());
            for (Iterator<Entry> entries = oldDir.getEntries(); entries.hasNext(); ) {
                Entry entry = entries.next();
                copyEntries(entry, newDir, stringPoolData, stringData, summaryInformationStreamBytes, propertyTableStreamBytes, binaryTableStreamBytes);
            }
        } else {
            DocumentEntry documentEntry = (DocumentEntry) root_entry;

            try (InputStream instream = createStream(documentEntry, stringPoolData, stringData, summaryInformationStreamBytes, propertyTableStreamBytes, binaryTableStreamBytes)) {
                parent_document.createDocument(documentEntry.getName(), instream);
            }
        }
    }

    @NotNull
    private InputStream createStream(DocumentEntry documentEntry, byte[] stringPoolData, byte[] stringData, byte[] summaryInformationStreamBytes, byte[] propertyTableStreamBytes, byte[] binaryTableStreamBytes) throws IOException {
        String streamName = documentEntry.getName();
        streamName = NameEncoder.decodeName(streamName);
        InputStream instream;
        switch (streamName) {
            case STRING_POOL_STREAM:
                instream = new ByteArrayInputStream(stringPoolData);
                break;
            case STRING_DATA_STREAM:
                instream = new ByteArrayInputStream(stringData);
                break;
            case SUMMARY_INFORMATION_STREAM:
                instream = new ByteArrayInputStream(summaryInformationStreamBytes);
                break;
            case ICON_STREAM:
                // iconFile is opened only when the source actually contains the icon stream.
                instream = new BufferedInputStream(new FileInputStream(iconFile));
                break;
            case PROPERTY_STREAM:
                instream = new ByteArrayInputStream(propertyTableStreamBytes);
                break;
            case BINARY_STREAM:
                instream = new ByteArrayInputStream(binaryTableStreamBytes);
                break;
            default:
                instream = new DocumentInputStream(documentEntry);
        }
        return instream;
    }

    /**
     * Reads the source tables, applies the configured values, serializes the changed tables into
     * memory, and only then takes the lock to build and write the new file system, so the lock
     * covers only the copy and the output. A missing required stream in the source makes
     * entryStream throw a RuntimeException before anything is written.
     */
    public void write(File convertOutputFile, ProgressListener progressListener) throws IOException {
        try (POIFSFileSystem poifsFileSystem = new POIFSFileSystem(outputFile)) {

            StringTable stringTable = new StringTable();
            PropertySetStream summaryTable = new PropertySetStream();
            StringIndexTable propertyTable = new StringIndexTable();
            StringTable2 binaryTable = new StringTable2();

            // StringPool and StringData are loaded first because the Property and Binary tables
            // below resolve their string indexes through this table.
            try (InputStream stringTableInputStream = new BufferedInputStream(new DocumentInputStream(entryStream(poifsFileSystem, STRING_POOL_STREAM)))) {
                try (InputStream stringDataInputStream = new BufferedInputStream(new DocumentInputStream(entryStream(poifsFileSystem, STRING_DATA_STREAM)))) {
                    stringTable.load(stringTableInputStream, stringDataInputStream);
                }
            }

            try (InputStream summaryTableInputStream = new BufferedInputStream(new DocumentInputStream(entryStream(poifsFileSystem, SUMMARY_INFORMATION_STREAM)))) {
                summaryTable.read(summaryTableInputStream);
            }

            try (InputStream propertyInputStream = new BufferedInputStream(new DocumentInputStream(entryStream(poifsFileSystem, PROPERTY_STREAM)))) {
                propertyTable.readTable(propertyInputStream, stringTable);
            }

            try (InputStream binaryInputStream = new BufferedInputStream(new DocumentInputStream(entryStream(poifsFileSystem, BINARY_STREAM)))) {
                binaryTable.readIndexes(binaryInputStream, stringTable);
            }

            // The timestamps and the UUID for property 9 are new on every call and independent of
            // packageCode.
            summaryTable.setProperty(18, "install4j");
            Date date = new Date();
            summaryTable.setProperty(12, date);
            summaryTable.setProperty(13, date);
            UUID uuid = UUID.randomUUID();
            summaryTable.setProperty(9, EncodingUtil.toBraceString(uuid));

            stringTable.setTranslation(NAME_PROPERTY, productName);
            summaryTable.setProperty(3, productName);
            stringTable.setTranslation(MANUFACTURER_PROPERTY, manufacturer);
            summaryTable.setProperty(4, manufacturer);
            summaryTable.setProperty(6, subject);
            stringTable.setTranslation(PACKAGE_CODE_KEY, packageCode);
            // An explicit productCode wins; otherwise the code is derived from productIdSeed and
            // productVersion, so both should be set before write.
            stringTable.setTranslation(PRODUCT_CODE_KEY, productCode != null ? productCode : EncodingUtil.toBraceString(EncodingUtil.productCode(productIdSeed, productVersion)));
            stringTable.setTranslation(UPGRADE_CODE_KEY, EncodingUtil.upgradeCode(productIdSeed));
            stringTable.setTranslation(PRODUCT_VERSION_PROPERTY, productVersion);
            stringTable.setTranslation(LANGUAGE_PROPERTY, String.valueOf(languageId));
            summaryTable.setProperty(7, "Intel;" + languageId);
            stringTable.setTranslation(INSTALLER_NAME_PROPERTY, installerName, true);
            stringTable.setTranslation(DIALOG_SUPPRESS_PROPERTY, String.valueOf(dialogSuppressed));

            // Removes the Property rows whose text is INSTALLDIR, PARAMETER and PARAMETER0 through
            // PARAMETER5; the loop bound i <= 5 gives six numbered names.
            propertyTable.removeByText("INSTALLDIR");
            propertyTable.removeByText("PARAMETER");
            for (int i = 0; i <= 5; i++) {
                propertyTable.removeByText("PARAMETER" + i);
            }

            // PER_MACHINE drops MSIINSTALLPERUSER, sets _I4J_ALL_USERS to "1" and clears bit 8 of
            // property 15. PER_USER drops MSIINSTALLPERUSER and ALLUSERS and sets that bit.
            // SELECTABLE keeps both rows, sets "2" and clears the bit. The cast assumes property
            // 15 is present as an Integer.
            switch (scope) {
                case PER_MACHINE:
                    propertyTable.removeByText("MSIINSTALLPERUSER");
                    stringTable.setTranslation(ALL_USERS_PROPERTY, "1");
                    summaryTable.setProperty(15, ((Integer) summaryTable.getProperty(15)) & ~8);
                    break;
                case PER_USER:
                    propertyTable.removeByText("MSIINSTALLPERUSER");
                    propertyTable.removeByText("ALLUSERS");
                    summaryTable.setProperty(15, ((Integer) summaryTable.getProperty(15)) | 8);
                    break;
                case SELECTABLE:
                    stringTable.setTranslation(ALL_USERS_PROPERTY, "2");
                    summaryTable.setProperty(15, ((Integer) summaryTable.getProperty(15)) & ~8);
                    break;
                default:
                    break;
            }

            // Adds Binary table rows for the streams copyStreams appends: Executable first, then
            // one per message table, each name interned in the string table.
            binaryTable.addString(EXECUTABLE_STREAM, stringTable);

            // Joins the message table languages in list order, e.g. tables for "en" then "de" give
            // "en,de"; with no tables the translation is the empty string.
            StringBuilder languageBuilder = new StringBuilder();
            for (MessageTable messageTable : messageTables) {
                binaryTable.addString(messageTable.getStreamName(), stringTable);
                if (languageBuilder.length() > 0) {
                    languageBuilder.append(",");
                }
                languageBuilder.append(messageTable.language);
            }
            stringTable.setTranslation(LANGUAGES_PROPERTY, languageBuilder.toString());

            // Filled by writeTables, which may reset and refill them once per code page it tries.
            ByteArrayOutputStream stringPoolOut = new ByteArrayOutputStream();
            ByteArrayOutputStream stringDataOut = new ByteArrayOutputStream();
            ByteArrayOutputStream summaryInformationStreamOut = new ByteArrayOutputStream();
            writeTables(stringTable, summaryTable, stringPoolOut, stringDataOut, summaryInformationStreamOut);

            ByteArrayOutputStream propertyTableStreamOut = new ByteArrayOutputStream();
            propertyTable.writeTable(propertyTableStreamOut);

            ByteArrayOutputStream binaryTableStreamOut = new ByteArrayOutputStream();
            binaryTable.writeIndexes(binaryTableStreamOut);

            // The finally block releases the lock even when copying or writing fails; locking is
            // skipped entirely when skipLocking is set.
            acquireLock();
            try {
                if (updateExisting) {
                    try (POIFSFileSystem newPoifsFileSystem = new POIFSFileSystem()) {
                        copyStreams(newPoifsFileSystem, poifsFileSystem, progressListener, stringPoolOut, stringDataOut, summaryInformationStreamOut, propertyTableStreamOut, binaryTableStreamOut);

                        try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(convertOutputFile))) {
                            newPoifsFileSystem.writeFilesystem(fos);
                        }
                    }
                } else {
                    // The new file system is bound to convertOutputFile through TempFileDataSource
                    // before any stream is added, and writeFilesystem then targets a
                    // NullOutputStream2 rather than a file stream.
                    try (POIFSFileSystem newPoifsFileSystem = new POIFSFileSystem()) {
                        TempFileDataSource.replaceDataSource(convertOutputFile, newPoifsFileSystem);

                        copyStreams(newPoifsFileSystem, poifsFileSystem, progressListener, stringPoolOut, stringDataOut, summaryInformationStreamOut, propertyTableStreamOut, binaryTableStreamOut);

                        newPoifsFileSystem.writeFilesystem(new TempFileDataSource.NullOutputStream2());
                    }
                }
            } finally {
                releaseLock();
            }
        }
    }

    /**
     * Must be paired with releaseLock on the same thread; the ReentrantLock lets one thread nest
     * calls as long as each lock has a matching unlock.
     */
    public void acquireLock() {
        if (!skipLocking) {
            sharedLock.lock();
        }
    }

    /**
     * Calling this on a thread that does not hold the lock makes ReentrantLock throw
     * IllegalMonitorStateException.
     */
    public void releaseLock() {
        if (!skipLocking) {
            sharedLock.unlock();
        }
    }

    /**
     * Copies the whole source tree with the regenerated streams, then adds Binary.Executable from
     * executableFile, reporting read progress through ProgressInputStream, then one
     * Binary.Msg_<language> stream per message table. These match the Binary rows added in write,
     * and every added name is passed through NameEncoder.encodeName.
     */
    protected void copyStreams(POIFSFileSystem newPoifsFileSystem, POIFSFileSystem poifsFileSystem, ProgressListener progressListener, ByteArrayOutputStream stringPoolOut, ByteArrayOutputStream stringDataOut, ByteArrayOutputStream summaryInformationStreamOut, ByteArrayOutputStream propertyTableStreamOut, ByteArrayOutputStream binaryTableStreamOut) throws IOException {
        DirectoryNode root = newPoifsFileSystem.getRoot();
        copyEntries(poifsFileSystem.getRoot(), root, stringPoolOut.toByteArray(), stringDataOut.toByteArray(), summaryInformationStreamOut.toByteArray(), propertyTableStreamOut.toByteArray(), binaryTableStreamOut.toByteArray());

        try (InputStream instream = new BufferedInputStream(new ProgressInputStream(new FileInputStream(executableFile), progressListener))) {
            root.createDocument(NameEncoder.encodeName(BINARY_STREAM_PREFIX + EXECUTABLE_STREAM), instream);
        }
        for (MessageTable messageTable : messageTables) {
            root.createDocument(NameEncoder.encodeName(BINARY_STREAM_PREFIX + messageTable.getStreamName()), messageTable.toStream());
        }
    }

    /**
     * Tries the configured code page strictly. On PropertySetException it tries each CODE_PAGES
     * entry strictly in order and stops at the first success; if all fail, it writes with the
     * configured page non-strictly and wraps any further failure in a RuntimeException. For
     * example, with 1252 configured and a name that 1252 cannot encode, the loop retries 1252,
     * then 1250, then 1251, and keeps 1251 if every string fits there.
     */
    private void writeTables(StringTable stringTable, PropertySetStream summaryTable, ByteArrayOutputStream stringPoolOut, ByteArrayOutputStream stringDataOut, ByteArrayOutputStream summaryInformationStreamOut) throws IOException {
        try {
            writeTablesWithCodePage(stringTable, summaryTable, stringPoolOut, stringDataOut, summaryInformationStreamOut, codePage, true);
        } catch (PropertySetException e) {
            for (int fallbackCodePage : CODE_PAGES) {
                try {
                    writeTablesWithCodePage(stringTable, summaryTable, stringPoolOut, stringDataOut, summaryInformationStreamOut, fallbackCodePage, true);
                    return;
                } catch (PropertySetException ignored) {
                    // try the next code page
                }
            }
            try {
                writeTablesWithCodePage(stringTable, summaryTable, stringPoolOut, stringDataOut, summaryInformationStreamOut, codePage, false);
            } catch (PropertySetException e2) {
                throw new RuntimeException(e2);
            }
        }
    }

    /**
     * Stores the code page in summary property 1 and in the string table so both streams use the
     * same page, then writes both into the given buffers.
     */
    private static void writeTablesWithCodePage(StringTable stringTable, PropertySetStream summaryTable, ByteArrayOutputStream stringPoolOut, ByteArrayOutputStream stringDataOut, ByteArrayOutputStream summaryInformationStreamOut, int codePage, boolean strict) throws IOException, PropertySetException {
        summaryTable.setProperty(1, codePage);
        stringTable.setCodePage(codePage);

        // A failed strict attempt may already have written part of a stream, so the buffers are
        // cleared before every attempt.
        stringPoolOut.reset();
        stringDataOut.reset();
        summaryInformationStreamOut.reset();

        stringTable.save(stringPoolOut, stringDataOut, strict);
        summaryTable.write(summaryInformationStreamOut, strict);
    }

    /**
     * Sets only the first page tried; writeTables may still fall back to another one.
     */
    public void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setProductIdSeed(String productIdSeed) {
        this.productIdSeed = productIdSeed;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * The value stored is whatever EncodingUtil.codePageForLocale returns for the given language.
     */
    public void setLanguage(String language) {
        this.languageId = EncodingUtil.codePageForLocale(language);
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    /**
     * Replaces the random UUID assigned when the instance was created.
     */
    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    /**
     * A non-null value here overrides the code write would otherwise derive from productIdSeed and
     * productVersion.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setExecutableFile(File executableFile) {
        this.executableFile = executableFile;
    }

    public void setIconFile(File iconFile) {
        this.iconFile = iconFile;
    }

    public void setDialogSuppressed(boolean dialogSuppressed) {
        this.dialogSuppressed = dialogSuppressed;
    }

    public void setScope(MsiScope scope) {
        this.scope = scope;
    }

    /**
     * Searches only the direct children of the root, comparing decoded names, and returns the
     * first match. No match throws a RuntimeException without a message, and a matching directory
     * entry would fail the cast.
     */
    private static DocumentEntry entryStream(POIFSFileSystem poifsFileSystem, String streamName) {
        return (DocumentEntry) entries(poifsFileSystem).filter(entry -> {
            String name = entry.getName();
            name = NameEncoder.decodeName(name);
            return name.equals(streamName);
        }).findFirst().orElseThrow(RuntimeException::new);
    }

    /**
     * Wraps the root's entry iterator in a sequential stream that keeps iteration order, so
     * findFirst in entryStream returns the earliest match.
     */
    private static Stream<Entry> entries(POIFSFileSystem poifsFileSystem) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(poifsFileSystem.getRoot().getEntries(), Spliterator.ORDERED), false);
    }

    /**
     * Returns false and keeps the earlier table when one for the same language already exists,
     * because MessageTable equality compares only the language; the map is stored by reference.
     */
    public boolean addMessageTable(String language, Map<Integer, String> messageTable) {
        MessageTable mt = new MessageTable(language, messageTable);
        if (messageTables.contains(mt)) {
            return false;
        }
        messageTables.add(mt);
        return true;
    }

    /**
     * Text messages for one language, written as the stream Msg_<language> in the new file system.
     */
    private static class MessageTable {

        final String language;
        final Map<Integer, String> messages;

        public MessageTable(String language, Map<Integer, String> messages) {
            this.language = language;
            this.messages = messages;
        }

        String getStreamName() {
            return MESSAGE_STREAM_PREFIX + language;
        }

        /**
         * Writes each map entry as an "id=text" line in the map's iteration order, encoded as
         * UTF-16LE, which emits no byte order mark. For {1: "Hi"} the stream starts with the
         * two-byte units of "1=Hi" followed by the writer's line end.
         */
        public InputStream toStream() {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try (PrintWriter pw = new LfPrintWriter(new OutputStreamWriter(bout, StandardCharsets.UTF_16LE))) {
                messages.forEach((id, string) -> {
                    pw.println(id + "=" + string);
                });
            }
            return new ByteArrayInputStream(bout.toByteArray());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MessageTable that = (MessageTable) o;

            // Two tables are equal when their languages are equal, two null languages included;
            // the messages are ignored.
            return !(language != null ? !language.equals(that.language) : that.language != null);

        }

        @Override
        public int hashCode() {
            // Hashes only the language, matching equals.
            return language != null ? language.hashCode() : 0;
        }
    }

}
