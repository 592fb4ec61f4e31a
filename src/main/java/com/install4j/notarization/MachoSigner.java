/*
 * Embeds macOS code signatures into Mach-O files and builds detached signatures for other data.
 * signFile parses the file and passes each architecture's bytes (one for a thin file, each slice
 * of a fat file) to signBuffer. signBuffer builds one code directory per configured digest type,
 * the requirements, optional entitlements and, with a signing config, a CMS signature blob. It
 * packs them into a super blob placed after a new LC_CODE_SIGNATURE load command.
 * buildSignatureWithOffset and buildSignatureEntries/writeAppleDoubleFile reuse the same pieces
 * without rewriting a Mach-O. The setters feed mutable state that signing reads, so they must be
 * called before signing.
 */
package com.install4j.notarization;

import com.melmedor.Logger2;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.TimestampClient;
import com.install4j.signing.codesign.Blob;
import com.install4j.signing.codesign.CodeDirectory;
import com.install4j.signing.codesign.PrefixedBlob;
import com.install4j.signing.codesign.RawBlob;
import com.install4j.signing.codesign.Requirements;
import com.install4j.signing.codesign.SignatureBlob;
import com.install4j.signing.codesign.SlotType;
import com.install4j.signing.codesign.SuperBlob;
import com.welneria.internal.io.FileUtils;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.macos.macho.LinkDataCommand;
import com.install4j.runtime.installer.platform.macos.macho.LoadCommand;
import com.install4j.runtime.installer.platform.macos.macho.MachoFile;
import com.install4j.runtime.installer.platform.macos.macho.SignatureRemover;
import com.install4j.runtime.util.BinaryUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class MachoSigner {
    /**
     * Every entry here is forced to true by buildEntitlements, whether or not custom entitlements
     * were given.
     */
    private static final String[] ENTITLEMENT_KEYS = new String[]{
            "com.apple.security.cs.allow-jit",
            "com.apple.security.cs.allow-unsigned-executable-memory",
            "com.apple.security.cs.disable-executable-page-protection",
            "com.apple.security.cs.disable-library-validation",
    };
    /**
     * Added only when the custom entitlement map is empty and entitlementFilter approves the key
     * with its default value of false.
     */
    private static final Map<String, Boolean> OPTIONAL_ENTITLEMENTS = Map.of("com.apple.security.cs.allow-dyld-environment-variables", false);

    // macOS 10.9.0, encoded as 0xMMmmpp
    public final static int MIN_SDK_VERSION = 0x0A0900;

    /**
     * Null means ad-hoc signing: no signature blob is produced and the ad-hoc code flag 2 is set
     * instead.
     */
    @Nullable
    private final CodeSigner signingConfig;

    /**
     * Comes from setInfoPlistFile, or is taken from the first Mach-O signed while includeInfoPlist
     * is on. Once set, it is reused for every later file and architecture.
     */
    private ByteBuffer infoPlist;
    private ByteBuffer resourceDir;

    // with a hardened runtime, default entitlements are always added to any custom ones
    private PrefixedBlob entitlements;

    private String identifier;
    private final List<DigestAlgorithm> digestTypes;
    private final boolean hardenedRuntime;
    /**
     * The first 20 bytes of the primary code directory hash from the last signing. For a fat file
     * this is the first architecture's value.
     */
    private byte[] lastDigest;
    private boolean includeInfoPlist;

    private CodeDirectory.CodeDirectoryVersion hashAlgorithm;
    private boolean includeIdentifier;
    /**
     * When true, the digest map is passed to the signer even if only one digest type is
     * configured.
     */
    private boolean multiDigestRequired;
    /**
     * When false, entitlements are embedded only into Mach-O files that report themselves as
     * executable.
     */
    private boolean signAllFiles = true;

    private final BiFunction<String, Boolean, Boolean> entitlementFilter;

    /**
     * The hardened runtime is enabled only when a signed launcher is present. In that case default
     * entitlements are built from an empty map, so the optional entitlements are eligible until
     * setEntitlementsFile replaces them.
     */
    public MachoSigner(@Nullable SignedLauncher signedLauncher, List<DigestAlgorithm> digestTypes, DigestAlgorithm primaryDigestType,
                       TimestampClient signingOptions, boolean hardenedRuntime, String signingIdentityToUse, Logger2 log,
                       BiFunction<String, Boolean, Boolean> entitlementFilter) throws CertificateSourceException {
        this.digestTypes = digestTypes;
        if (signedLauncher != null) {
            signingConfig = new CodeSigner(signedLauncher, primaryDigestType, signingOptions, signingIdentityToUse, log);
        } else {
            signingConfig = null;
        }

        this.entitlementFilter = entitlementFilter;
        this.hardenedRuntime = hardenedRuntime && signedLauncher != null;
        if (this.hardenedRuntime) {
            entitlements = buildEntitlements(new HashMap<>());
        }
    }

    public void signFile(File inputFile) throws IOException, CertificateSourceException {
        // A file shorter than the 4-byte Mach-O magic cannot be parsed and is rejected up front.
        if (inputFile.length() < 4) {
            throw new MachoFile.NoMachoException(inputFile);
        }
        SignatureRemover.removeFat(inputFile);
        FatMachoFile fatMachoFile = new FatMachoFile(inputFile);

        if (!fatMachoFile.isFat()) {
            signSingleArchFile(inputFile);
        } else {
            // A single identifier is resolved from the file name and shared by every architecture
            // slice.
            String newIdentifier = resolveIdentifier(inputFile);
            byte[] lastDigest = null;
            for (FatMachoFile.Architecture arch : fatMachoFile.getArchitectures()) {
                ByteBuffer signedData = signBuffer(arch.getData(), newIdentifier);
                arch.setData(signedData);
                // signBuffer overwrites this.lastDigest for each slice, so the first slice's value
                // is kept in a local and restored after the loop.
                if (lastDigest == null) {
                    lastDigest = this.lastDigest;
                }
            }
            this.lastDigest = lastDigest;
            fatMachoFile.write();
        }

    }

    private void signSingleArchFile(File inFile) throws IOException, CertificateSourceException {
        String identifier = resolveIdentifier(inFile);

        try (RandomAccessFile raf = new RandomAccessFile(inFile, "rw"); FileChannel fileChannel = raf.getChannel()) {
            long fileLength = inFile.length();

            // The whole file is read into one heap buffer, signed in memory and written back from
            // offset zero.
            ByteBuffer data = ByteBuffer.allocate((int) fileLength);
            BinaryUtil.readFully(fileChannel, data);
            ByteBuffer signedData = signBuffer(data.position(0), identifier);

            // write signed bytes
            raf.seek(0);
            BinaryUtil.writeFully(fileChannel, signedData.position(0));
            // Sets the file length to exactly the signed data's limit.
            raf.setLength(signedData.limit());
        }
    }

    /**
     * Steps: compute the signature offset and a size estimate, add the load command, grow the file
     * and link segment, rewrite the headers, then hash the code pages. The CMS signature is added
     * last, and the super blob is written at the offset. Each code directory hashes pages up to
     * the offset, which include the headers, so the headers must be final before hashing.
     */
    private ByteBuffer signBuffer(@NotNull ByteBuffer data, String resolvedIdentifier) throws IOException, CertificateSourceException {
        MachoFile machoFile = new MachoFile(data);
        if (hardenedRuntime) {
            machoFile.setMinimumSdkVersion(MIN_SDK_VERSION);
        }
        // Extraction happens only while no Info.plist is cached, so a plist set through
        // setInfoPlistFile takes precedence.
        if (infoPlist == null && includeInfoPlist) {
            byte[] infoPlistBytes = machoFile.getInfoPlist();
            if (infoPlistBytes != null) {
                infoPlist = ByteBuffer.wrap(infoPlistBytes);
            }
        }

        // embedded signature magic
        SuperBlob<Blob> superBlob = new SuperBlob<Blob>(0xfade0cc0);
        byte[] requirementsBytes = createRequirements(resolvedIdentifier);
        // The signature begins at the data length rounded up to 16. For example, 1000 bytes of
        // data give an offset of 1008.
        int sigOffset = (int) FileUtils.roundUp(data.limit(), 16);
        // Entitlements need both a signing config and an entitlements blob, and a non-executable
        // file only qualifies when signAllFiles is on.
        final boolean includeEntitlements = (signingConfig != null) && entitlements != null && (signAllFiles || machoFile.isExecutable());

        // One code directory per digest type, in list order. The first becomes the primary one in
        // slot 0.
        List<CodeDirectory> codeDirectories = digestTypes.stream()
                .map(digestType -> createCodeDirectory(resolvedIdentifier, requirementsBytes, sigOffset, includeEntitlements, digestType))
                .collect(Collectors.toList());

        // first code directory (not part of slot 0x1000 range)
        CodeDirectory primaryCodeDirectory = codeDirectories.get(0);
        superBlob.addEntry(0, primaryCodeDirectory);

        // requirements and entitlements go into their own slots
        superBlob.addEntry(SlotType.REQUIERMENTS.getTypeId(), new RawBlob(requirementsBytes));
        if (includeEntitlements) {
            superBlob.addEntry(SlotType.ENTITLEMENTS.getTypeId(), entitlements);
        }

        // Alternate code directories take slots 0x1000 upward. With three digest types, the second
        // goes to 0x1000 and the third to 0x1001.
        for (int i = 1; i < codeDirectories.size(); i++) {
            CodeDirectory cd = codeDirectories.get(i);
            superBlob.addEntry(0x1000 + i - 1, cd);
        }

        SignatureBlob signature = null;
        final int originalFileLengthWithoutSig = data.limit();
        // Room is reserved for one hash per page per digest type, plus one extra page. With 20-
        // and 32-byte digests, an offset of 8192 and 4096-byte pages, this gives 52 × 3 = 156
        // bytes.
        int dataLengthToBeSigned = digestTypes.stream().mapToInt(DigestAlgorithm::getByteLength).sum();
        dataLengthToBeSigned *= (sigOffset / primaryCodeDirectory.getPageSize() + 1);

        int codeFlags = getCodeFlags();
        if (this.signingConfig != null) {
            signature = new SignatureBlob(signingConfig.getLifetime());
            superBlob.addEntry(0x10000, signature);
        } else {
            // ad-hoc flag
            codeFlags |= 2;
            dataLengthToBeSigned += 1500;
        }
        int sigLen = superBlob.size() + dataLengthToBeSigned;
        int sigPadding = 512;
        // The signature area is padded to a 512-byte multiple. For example, 1300 bytes become
        // 1536.
        int paddedSigLen = (int) FileUtils.roundUp(sigLen, sigPadding);

        // 29 is LC_CODE_SIGNATURE
        LoadCommand linkEditDataCmd = new LoadCommand(29, 16, new LinkDataCommand(sigOffset, paddedSigLen));
        // The load command points at the signature offset with the padded length, so it must exist
        // before the headers are rewritten and hashed.
        machoFile.appendOrReplaceLoadCommand(linkEditDataCmd);

        int newFileSize = sigOffset + paddedSigLen;

        machoFile.setLength(newFileSize);
        // The link segment is extended by the number of bytes appended, so the segment covers the
        // new signature area.
        machoFile.growLinkSegment(newFileSize - originalFileLengthWithoutSig);
        machoFile.writeHeaderAndCommands();

        // Compute and write digests
        LinkedHashMap<DigestAlgorithm, byte[]> digests = new LinkedHashMap<>();
        // Flags and code pages are set on the code directory objects already in the super blob, so
        // the blob written below carries these same values.
        byte[] primaryCodeDirectorySerialized = serializeCodeDirectory(machoFile, sigOffset, primaryCodeDirectory, codeFlags);
        // Only the primary digest is kept as lastDigest. The alternate ones are only collected
        // into the map, which keeps primary-first order.
        lastDigest = truncateDigest(computeDigest(digests, primaryCodeDirectory.getDigestAlgorithm(), primaryCodeDirectorySerialized));
        for (int i = 1; i < codeDirectories.size(); i++) {
            CodeDirectory cd = codeDirectories.get(i);
            byte[] bytes = serializeCodeDirectory(machoFile, sigOffset, cd, codeFlags);
            computeDigest(digests, cd.getDigestAlgorithm(), bytes);
        }

        if (signature != null) {
            // With one digest type the signer receives no digest map, unless multiDigestRequired
            // forces it.
            if (!multiDigestRequired && digests.size() < 2) {
                digests = null; // no digest map is passed for a single digest
            }
            // The CMS signature covers the serialized primary code directory and must be set
            // before the super blob is serialized.
            signature.setSignature(signingConfig.sign(primaryCodeDirectorySerialized, digests));
        }

        ByteArrayOutputStream sigByteStream = new ByteArrayOutputStream();
        superBlob.write(new DataOutputStream(sigByteStream));
        machoFile.position(sigOffset);
        machoFile.write(sigByteStream.toByteArray());

        return machoFile.getData();
    }

    /**
     * Stores the digest under its algorithm and returns it. An algorithm the JCA does not provide
     * surfaces as a RuntimeException.
     */
    private byte[] computeDigest(LinkedHashMap<DigestAlgorithm, byte[]> digests, DigestAlgorithm digestType, byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance(digestType.getJcaName()).digest(bytes);
            digests.put(digestType, digest);
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the flags and hashes the data up to the signature offset as code pages before
     * serializing.
     */
    private static byte[] serializeCodeDirectory(MachoFile machoFile, int sigOffset, CodeDirectory cd, int codeFlags) {
        cd.setFlags(codeFlags);
        cd.setCodePages(machoFile.getData().limit(sigOffset));
        ByteArrayOutputStream codeDirectoryByteStream = new ByteArrayOutputStream();
        try {
            cd.write(new DataOutputStream(codeDirectoryByteStream));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        byte[] primaryCodeDirectoryData = codeDirectoryByteStream.toByteArray();
        return primaryCodeDirectoryData;
    }

    /**
     * Special slots hold the hashes of requirements, entitlements, Info.plist and resource
     * directory when present. Their contents must match the blobs embedded next to the directory.
     */
    @NotNull
    private CodeDirectory createCodeDirectory(String resolvedIdentifier, byte[] requirementsBytes, int sigOffset, boolean includeEntitlements, DigestAlgorithm digestType) {
        CodeDirectory cd = new CodeDirectory(resolvedIdentifier, getSigningIdentity(), hashAlgorithm, 12, digestType);
        cd.setCodeLength(sigOffset);
        cd.addSlot(SlotType.REQUIERMENTS, ByteBuffer.wrap(requirementsBytes));
        if (includeEntitlements) {
            cd.addSlot(SlotType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
        }
        if (infoPlist != null) {
            cd.addSlot(SlotType.INFO, infoPlist.rewind());
        }
        if (resourceDir != null) {
            cd.addSlot(SlotType.RESOURCE_DIR, resourceDir.rewind());
        }
        return cd;
    }

    public void setIncludeInfoPlist(boolean includeInfoPlist) {
        this.includeInfoPlist = includeInfoPlist;
    }

    public void setHashAlgorithm(CodeDirectory.CodeDirectoryVersion hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public void setIncludeIdentifier(boolean includeIdentifier) {
        this.includeIdentifier = includeIdentifier;
    }

    public void setMultiDigestRequired(boolean multiDigestRequired) {
        this.multiDigestRequired = multiDigestRequired;
    }

    public boolean getSignAllFiles() {
        return signAllFiles;
    }

    public void setSignAllFiles(boolean signAllFiles) {
        this.signAllFiles = signAllFiles;
    }

    public DigestAlgorithm getPrimaryDigestType() {
        return digestTypes.get(0);
    }

    /**
     * With includeIdentifier, the requirement binds the identifier and team identity. Otherwise a
     * default requirement set is used.
     */
    private byte[] createRequirements(String resolvedIdentifier) {
        if (includeIdentifier) {
            return new Requirements(resolvedIdentifier, getSigningIdentity()).getBytes();
        } else {
            return new Requirements().getBytes();
        }
    }

    /**
     * Keeps at most 20 bytes. A 32-byte SHA-256 digest is cut to its first 20 bytes, while a
     * 20-byte digest is returned unchanged.
     */
    public static byte[] truncateDigest(byte[] digest) {
        if (digest.length > 20) {
            return Arrays.copyOfRange(digest, 0, 20);
        } else {
            return digest;
        }
    }

    /**
     * Builds a standalone super blob with a single code directory over the given data at the given
     * offset. It uses only the primary digest type and the identifier field directly, without
     * falling back to a file name. The hardened runtime flag is not set here.
     */
    public byte[] buildSignatureWithOffset(long sigOffset, byte[] data) throws IOException, CertificateSourceException {
        CodeDirectory cd = new CodeDirectory(identifier, getSigningIdentity(), hashAlgorithm, 0, getPrimaryDigestType());
        byte[] requirements = createRequirements(identifier);
        cd.setSingleSlot(sigOffset, data);
        cd.addSlot(SlotType.REQUIERMENTS, ByteBuffer.wrap(requirements));

        // embedded signature magic
        SuperBlob<Blob> superBlob = new SuperBlob<Blob>(0xfade0cc0);
        superBlob.addEntry(0, cd);

        superBlob.addEntry(SlotType.REQUIERMENTS.getTypeId(), new RawBlob(requirements));
        if (signingConfig != null) {
            if (entitlements != null) {
                superBlob.addEntry(SlotType.ENTITLEMENTS.getTypeId(), entitlements);
            }
            SignatureBlob signature = new SignatureBlob(signingConfig.getLifetime());
            superBlob.addEntry(0x10000, signature);
            // In the signed case the code directory is serialized for signing with no flags set,
            // and the super blob later serializes the same object.
            ByteArrayOutputStream cdByteStream = new ByteArrayOutputStream();
            cd.write(new DataOutputStream(cdByteStream));
            byte[] cdSer = cdByteStream.toByteArray();
            signature.setSignature(signingConfig.sign(cdSer, null));
        } else {
            // ad-hoc flag
            cd.setFlags(2);
        }

        ByteArrayOutputStream superBlobByteStream = new ByteArrayOutputStream();
        DataOutputStream superBlobDataOutputStream = new DataOutputStream(superBlobByteStream);
        superBlob.write(superBlobDataOutputStream);
        return superBlobByteStream.toByteArray();
    }

    /**
     * Writes the signature entries to "._name" beside the file, or under a __MACOSX subdirectory
     * when useSubdir is set. mkdir creates only that one directory level.
     */
    public void writeAppleDoubleFile(File inputFile, boolean useSubdir) throws IOException, CertificateSourceException {
        Map<String, byte[]> signatureEntries = buildSignatureEntries(inputFile);
        File adFile = new File(inputFile.getParentFile().getAbsolutePath() + (useSubdir ? "/__MACOSX//._" : "/._") + inputFile.getName());
        adFile.getParentFile().mkdir();
        AppleDoubleWriter.writeAppleDouble(adFile, signatureEntries);
    }

    /**
     * Empty string for ad-hoc signing, otherwise the team ID from the signing config.
     */
    private String getSigningIdentity() {
        return signingConfig == null ? "" : signingConfig.getTeamId();
    }

    /**
     * Hashes the entire file as code pages and returns the requirements, code directory and, when
     * signed, the CMS signature and entitlements, keyed by their attribute names.
     */
    public Map<String, byte[]> buildSignatureEntries(File inputFile) throws IOException, CertificateSourceException {
        String resolvedIdentifier = resolveIdentifier(inputFile);
        CodeDirectory cd = new CodeDirectory(resolvedIdentifier, getSigningIdentity(), hashAlgorithm, 0, getPrimaryDigestType());

        byte[] requirementsBytes = createRequirements(resolvedIdentifier);

        ByteBuffer clearFileContents = BinaryUtil.readToBuffer(inputFile);
        cd.setCodePages(clearFileContents);

        cd.addSlot(SlotType.REQUIERMENTS, ByteBuffer.wrap(requirementsBytes));
        if (signingConfig != null) {
            if (entitlements != null) {
                cd.addSlot(SlotType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
            }
        }

        int codeFlags = getCodeFlags();
        if (signingConfig == null) {
            // ad-hoc flag
            codeFlags |= 2;
        }

        cd.setFlags(codeFlags);

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        cd.write(new DataOutputStream(byteStream));
        byte[] cdData = byteStream.toByteArray();

        // TreeMap sorts by key
        TreeMap<String, byte[]> result = new TreeMap<>();
        result.put("com.apple.cs.CodeRequirements", requirementsBytes);
        result.put("com.apple.cs.CodeDirectory", cdData);
        if (signingConfig != null) {
            // The signature is made over the same code directory bytes stored in the map, so both
            // must come from one serialization.
            byte[] signatureBytes = signingConfig.sign(cdData, null);
            result.put("com.apple.cs.CodeSignature", signatureBytes);
            if (entitlements != null) {
                result.put("com.apple.cs.CodeEntitlements", entitlements.getBytes());
            }
        }

        return result;
    }

    /**
     * A non-blank identifier set explicitly wins. Otherwise the file name without its last
     * extension is used, so "tool.bin" gives "tool".
     */
    private String resolveIdentifier(File file) {
        String resolvedIdentifier;
        if (identifier != null && identifier.trim().length() > 0) {
            resolvedIdentifier = identifier;
        } else {
            resolvedIdentifier = stripExtension(file.getName());
        }
        return resolvedIdentifier;
    }

    /**
     * Only the last extension is removed: "archive.tar.gz" gives "archive.tar", and ".profile"
     * gives an empty string.
     */
    @NotNull
    private static String stripExtension(String fileName) {
        int idx = fileName.lastIndexOf('.');
        if (idx > -1) {
            fileName = fileName.substring(0, idx);
        }
        return fileName;
    }

    public byte[] getLastDigest() {
        return lastDigest;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierFromFileName(String fileName) {
        identifier = stripExtension(fileName);
    }

    /**
     * Passing null clears the cached plist, after which signBuffer may extract one again if
     * includeInfoPlist is set.
     */
    public void setInfoPlistFile(File plistFile) throws IOException {
        infoPlist = plistFile == null ? null : BinaryUtil.readToBuffer(plistFile);
    }

    public void setResourceDirectory(File resourceDirFile) throws IOException {
        resourceDir = resourceDirFile == null ? null : BinaryUtil.readToBuffer(resourceDirFile);
    }

    /**
     * Without the hardened runtime, the file's raw bytes are embedded as-is. With it, the file is
     * parsed as a plist and merged with the mandatory entitlements, and a parse error is rethrown
     * as IOException.
     */
    public void setEntitlementsFile(File entitlementsFile) throws IOException {
        if (!hardenedRuntime) {
            entitlements = new PrefixedBlob(FileUtils.readBytes(entitlementsFile));
        } else {
            try {
                entitlements = buildEntitlements(Plist.load(entitlementsFile));
            } catch (XmlParseException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Mutates the given map. Emptiness is checked before the mandatory keys are added. An empty
     * map yields the four mandatory keys plus any approved optional ones, while a map with one
     * custom key yields five keys and never the optional ones.
     */
    private PrefixedBlob buildEntitlements(Map<String, Object> customProps) {
        boolean emptyInput = customProps.isEmpty();
        for (String entitlementKey : ENTITLEMENT_KEYS) {
            customProps.put(entitlementKey, true);
        }

        if (emptyInput) {
            for (Map.Entry<String, Boolean> entry : OPTIONAL_ENTITLEMENTS.entrySet()) {
                if (entitlementFilter.apply(entry.getKey(), entry.getValue())) {
                    customProps.put(entry.getKey(), true);
                }
            }
        }

        return new PrefixedBlob(Plist.toPlist(customProps).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns only the runtime flag. Callers OR in the ad-hoc flag 2 when there is no signing
     * config.
     */
    private int getCodeFlags() {
        // runtime flag
        return hardenedRuntime ? 0x10000 : 0;
    }
}
