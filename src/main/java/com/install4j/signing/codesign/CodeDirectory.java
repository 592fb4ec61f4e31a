/*
 * Builds and serializes a code directory. It writes a header whose length grows with
 * CodeDirectoryVersion, then the NUL-terminated identifier and team ID, then digests of the
 * special slots from addSlot, then one digest per code page. Page digests come from setCodePages,
 * or from setSingleSlot with a precomputed digest. size() uses the same state as write and already
 * gives the final length once a code length is set, even before the pages are hashed.
 */
package com.install4j.signing.codesign;

import com.install4j.certificate.DigestAlgorithm;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeDirectory implements Blob {

    /**
     * pageSizeLog2 value meaning the code is hashed as a single slot instead of in pages.
     */
    public static final int SCATTER_PAGE_NONE = 0;
    public static final int DEFAULT_PAGE_SIZE = 4096;

    public static final int CURRENT_VERSION = 2;
    /**
     * Largest length the 32-bit code limit field can hold; longer code needs the 64-bit field.
     */
    private static final long UINT32_MAX = 4294967295L;
    public static final int MAX_CODE_LIMIT = 65536;

    private final byte[] identifier;
    private final byte[] teamId;
    private final List<CodeSlot> codeSlots = new ArrayList<>();

    /**
     * Special-slot digests; CodeSlot compares by index only, so adding an already present type is
     * ignored and the first digest stays.
     */
    private final TreeSet<CodeSlot> sortedCodeSlots = new TreeSet<>();
    /**
     * Highest special slot type added; it sets how many special digests write emits, gaps
     * included.
     */
    private int maxSlotIndex = 0;
    private long codeLength;
    private final int pageSizeLog2;
    private CodeDirectoryVersion version = CodeDirectoryVersion.SCATTER;
    private int flags;
    private final DigestAlgorithm digestAlgorithm;

    /**
     * The version starts at SCATTER and rises to TEAM_ID for a non-empty teamId; a requested
     * version is used only if it is higher, so SCATTER with a team ID still yields TEAM_ID.
     */
    public CodeDirectory(@NotNull String identifier, @NotNull String teamId, @Nullable CodeDirectoryVersion version, int pageSizeLog2, DigestAlgorithm digestAlgorithm) {
        this.pageSizeLog2 = pageSizeLog2;
        this.digestAlgorithm = digestAlgorithm;
        this.identifier = encodeString(identifier);
        this.teamId = teamId.isEmpty() ? new byte[0] : encodeString(teamId);
        if (this.teamId.length > 0) {
            this.version = CodeDirectoryVersion.TEAM_ID;
        }
        if (version != null && version.value > this.version.value) {
            this.version = version;
        }
    }

    /**
     * Unlike the constructor and setCodeLength, this replaces the version without comparing, which
     * changes the header size and layout.
     */
    public void setVersion(CodeDirectoryVersion version) {
        this.version = version;
    }

    /**
     * Appends a NUL terminator, so "ab" takes 3 bytes.
     */
    private static byte[] encodeString(@NotNull String value) {
        return (value + "\0").getBytes(StandardCharsets.UTF_8);
    }

    public void addSlot(@NotNull SlotType specialSlot, ByteBuffer byteBuffer) {
        CodeSlot slot = new CodeSlot(specialSlot.getTypeId(), digestAlgorithm, byteBuffer);
        sortedCodeSlots.add(slot);
        if (specialSlot.getTypeId() > maxSlotIndex) {
            maxSlotIndex = specialSlot.getTypeId();
        }
    }

    /**
     * Only raises the version, to CODE_LIMIT_64, once the length exceeds UINT32_MAX.
     */
    public void setCodeLength(long codeLength) {
        this.codeLength = codeLength;
        if (codeLength > UINT32_MAX && version.value < CodeDirectoryVersion.CODE_LIMIT_64.value) {
            version = CodeDirectoryVersion.CODE_LIMIT_64;
        }
    }

    /**
     * Setting the limit to 0 also moves the position to 0. Each digest then consumes the bytes
     * from the position to the new limit, so pages are hashed back to back. For example, 10000
     * bytes with pageSizeLog2 12 give limits 4096, 8192 and 10000, and so three slots.
     */
    public void setCodePages(ByteBuffer buffer) {
        setCodeLength(buffer.limit());
        codeSlots.clear();
        if (pageSizeLog2 == SCATTER_PAGE_NONE) {
            codeSlots.add(new CodeSlot(1, digestAlgorithm, buffer));
        } else {
            int pageSize = getPageSize();
            buffer.limit(0);
            do {
                buffer.limit((int) Math.min(codeLength, buffer.limit() + pageSize));
                codeSlots.add(new CodeSlot(codeSlots.size() + 1, digestAlgorithm, buffer));
            } while (buffer.limit() < codeLength);
        }
    }

    public int getPageSize() {
        // 0 means unpaged and reports Integer.MAX_VALUE; 12 gives 4096.
        return pageSizeLog2 == 0 ? Integer.MAX_VALUE : (1 << pageSizeLog2);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Unpaged layout only: stores an externally computed digest as code slot 1.
     */
    public void setSingleSlot(long codeLength, byte[] digest) {
        setCodeLength(codeLength);
        codeSlots.clear();
        if (this.pageSizeLog2 != SCATTER_PAGE_NONE) {
            throw new UnsupportedOperationException("can only be called with pageSize == 0");
        }
        codeSlots.add(new CodeSlot(1, digestAlgorithm, null).setDigest(digest));
    }

    @Override
    public void write(DataOutput outputStream) throws IOException {
        outputStream.writeInt(-86111230); // code directory magic
        outputStream.writeInt(size());
        outputStream.writeInt(version.value);
        outputStream.writeInt(flags);
        // Hash offset: code digests sit at the very end, so they start at the total size minus
        // their bytes, and the special slots lie just before them.
        outputStream.writeInt(size() - codeSlots.size() * digestAlgorithm.getByteLength());
        outputStream.writeInt(getHeaderSize());
        outputStream.writeInt(maxSlotIndex);
        outputStream.writeInt(codeSlots.size());
        long actualCodeLimit;
        // A length above 32 bits is written as -1 here and in full in the 64-bit field below;
        // otherwise that field stays 0.
        if (codeLength > UINT32_MAX) {
            outputStream.writeInt(-1);
            actualCodeLimit = codeLength;
        } else {
            outputStream.writeInt((int) codeLength);
            actualCodeLimit = 0;
        }
        outputStream.writeByte(digestAlgorithm.getByteLength());
        outputStream.writeByte(getDigestType());
        outputStream.writeByte(0); // spare
        outputStream.writeByte(pageSizeLog2);
        outputStream.writeInt(0); // spare2
        outputStream.writeInt(0); // scatter offset
        if (version.value >= CodeDirectoryVersion.TEAM_ID.value) {
            // Team ID offset: the team ID follows the identifier, and the offset is 0 when there
            // is no team ID.
            outputStream.writeInt(teamId.length > 0 ? getHeaderSize() + identifier.length : 0);
        }
        if (version.value >= CodeDirectoryVersion.CODE_LIMIT_64.value) {
            outputStream.writeInt(0);  // spare 3
            outputStream.writeLong(actualCodeLimit);
        }
        if (version.value >= CodeDirectoryVersion.EXEC_SEGMENT.value) {
            outputStream.writeLong(0L); // exec base
            outputStream.writeLong(0L); // exec limit
            outputStream.writeLong(0L); // exec flags
        }
        if (version.value >= CodeDirectoryVersion.RUNTIME_AND_PRE_ENCRYPTED.value) {
            outputStream.writeInt(0); // runtime version
            outputStream.writeInt(0); // pre encrypt offset
        }
        outputStream.write(identifier);
        outputStream.write(teamId);

        // Written from the highest type down to 1, so type n lies n digests before the hash
        // offset; gaps are zero-filled, e.g. types 2 and 5 give 5, zeros, zeros, 2, zeros.
        byte[][] specialSlotDigests = new byte[maxSlotIndex][];
        for (CodeSlot slot : sortedCodeSlots) {
            specialSlotDigests[slot.getIndex() - 1] = slot.getDigest();
        }
        for (int i = specialSlotDigests.length - 1; i >= 0; i--) {
            byte[] digest = specialSlotDigests[i];
            if (digest == null) {
                digest = new byte[digestAlgorithm.getByteLength()];
            }
            outputStream.write(digest);
        }
        for (CodeSlot slot : codeSlots) {
            outputStream.write(slot.getDigest());
        }
    }

    /**
     * Any algorithm other than SHA1 and SHA2 makes write fail.
     */
    private int getDigestType() {
        switch (digestAlgorithm) {
            case SHA1:
                return 1;
            case SHA2:
                return 2;
            default:
                throw new IllegalArgumentException("unsupported digest algorithm " + digestAlgorithm);
        }
    }

    @Override
    public int size() {
        int length = getHeaderSize() + identifier.length + teamId.length + digestAlgorithm.getByteLength() * (maxSlotIndex + codeSlots.size());
        // Before hashing, the page count comes from codeLength: 10000 bytes at 4096 per page gives
        // (10000 + 4095) / 4096 = 3 digests.
        if (codeSlots.size() == 0 && codeLength > 0) {
            if (pageSizeLog2 == SCATTER_PAGE_NONE) {
                length += digestAlgorithm.getByteLength();
            } else {
                int pageSize = getPageSize();
                length += (codeLength + pageSize - 1) / pageSize * digestAlgorithm.getByteLength();
            }
        }
        return length;
    }

    /**
     * The header is 48 bytes, plus 4 for the team ID offset, 12 for spare3 and the 64-bit limit,
     * 24 for the exec segment, and 8 for runtime and pre-encrypt; TEAM_ID gives 52.
     */
    private int getHeaderSize() {
        int length = 48;
        if (version.value >= CodeDirectoryVersion.TEAM_ID.value) {
            length += 4;
        }
        if (version.value >= CodeDirectoryVersion.CODE_LIMIT_64.value) {
            length += 12;
        }
        if (version.value >= CodeDirectoryVersion.EXEC_SEGMENT.value) {
            length += 24;
        }
        if (version.value >= CodeDirectoryVersion.RUNTIME_AND_PRE_ENCRYPTED.value) {
            length += 8;
        }
        return length;
    }

    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public enum CodeDirectoryVersion {
        SCATTER("scatter", 0x20100), TEAM_ID("teamId", 0x20200), CODE_LIMIT_64("codeLimit64", 0x20300), EXEC_SEGMENT("execSegment", 0x20400), RUNTIME_AND_PRE_ENCRYPTED("runtimeAndPreEncrypted", 0x20500);

        String label;
        int value;

        CodeDirectoryVersion(String label, int value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Returns null for a null or unknown label, which the constructor treats as no requested
         * version.
         */
        @Nullable
        public static CodeDirectoryVersion fromLabel(@Nullable String label) {
            if (label != null) {
                for (CodeDirectoryVersion version : values()) {
                    if (version.label.equals(label)) {
                        return version;
                    }
                }
            }
            return null;
        }
    }

}
