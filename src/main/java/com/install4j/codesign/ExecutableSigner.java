/*
 * Signs a PE executable in place with an Authenticode signature. signFile hashes the file through
 * AuthenticodeSigner while leaving out the header checksum and the certificate table entry. It
 * then pads the file to 8 bytes, appends the signature block and points the certificate table
 * entry at it. main builds the signer from a PKCS #11 token and system properties for command-line
 * use.
 */
package com.install4j.codesign;

import com.melmedor.Logger2;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.PasswordException;
import com.install4j.certificate.Pkcs11CertificateSource;
import com.install4j.certificate.TimestampClient;
import com.melmedor.launcher.BuildException;
import com.welneria.internal.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.jetbrains.annotations.NotNull;

public class ExecutableSigner extends SignerBase {
    /**
     * Semicolon-separated list of timestamp servers, used by main when install4j.timestampUrl is
     * not set.
     */
    public static final String DEFAULT_TIMESTAMP_URL = "http://timestamp.digicert.com;http://timestamp.globalsign.com/?signature=sha2";
    private static final long MAX_UINT32 = 0xffffffffL;

    private final AuthenticodeSigner signer;

    public ExecutableSigner(CertificateStore certificateSource,
                            DigestAlgorithm digestAlgorithm, boolean commercial,
                            TimestampClient timestampClient,
                            @NotNull Logger2 listener) throws MalformedURLException, CertificateSourceException {
        signer = new AuthenticodeSigner(certificateSource, digestAlgorithm, commercial, timestampClient, listener);
    }

    public void signFile(File file) throws IOException, CertificateSourceException, BuildException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            int peHeaderOffset = readPeHeaderOffset(raf);
            // A PE32+ optional header is 16 bytes longer before the data directories, so every
            // later header offset shifts by that amount.
            int peOffsetIncrement = isPe32Plus() ? 16 : 0;
            raf.seek(peHeaderOffset + 4 + 20 + 96 + 32 + peOffsetIncrement); // 152: certificate table entry of the data directory
            long rewriteLen = getLengthWithoutSignature();
            // A positive length truncates the file before hashing, so bytes past it are neither
            // digested nor kept; zero or less leaves the file as is.
            if (rewriteLen > 0) {
                raf.setLength(rewriteLen);
            }
            raf.seek(0);

            // From file start up to the checksum: everything before peHeaderOffset, the 4-byte
            // signature, the 20-byte COFF header and 64 optional-header bytes.
            byte[] data = readHeaderBytes(peHeaderOffset + 4 + 20 + 64);
            signer.update(data);

            // the checksum is zeroed and left out of the digest
            raf.writeInt(0);

            // 88 + 4 + 60 = 152, the entry offset sought above, so this stops exactly before the
            // certificate table entry; for PE32+ the extra 16 bytes are included.
            data = readHeaderBytes(60 + peOffsetIncrement); // up to the certificate table entry
            signer.update(data);
            // The 8-byte entry is skipped without hashing, since it is rewritten after signing and
            // must not change the digest.
            raf.skipBytes(8);

            byte[] buf = new byte[20 * 1024];
            while (raf.getFilePointer() < raf.length()) {
                int read = raf.read(buf);
                if (read > 0) {
                    signer.updateRange(buf, 0, read);
                }
            }

            // Pads the file to a multiple of 8 and hashes the padding too; for example, a length
            // of 1001 rounds to 1008, giving 7 zero bytes.
            int padLength = (int) (FileUtils.roundUp(raf.length(), 8) - raf.length());
            if (padLength > 0) {
                byte[] zeroes = new byte[padLength];
                signer.update(zeroes);
                raf.write(zeroes);
            }

            byte[] signature = signer.sign(false, null);
            // Example: a 1234-byte signature rounds to 1240, leaving 6 zero bytes written after
            // it.
            int paddedSignatureLength = (int) FileUtils.roundUp(signature.length, 8);

            long signatureOffset = raf.getFilePointer();
            // The recorded block size adds 8 to the padded signature for the header that precedes
            // it.
            writeSize(paddedSignatureLength + 8);

            raf.write(new byte[]{0, 2, 2, 0});
            raf.write(signature);

            int signatureLengthWithPadding = paddedSignatureLength - signature.length;
            // padding to 8-byte boundary
            if (signatureLengthWithPadding > 0) {
                raf.write(new byte[signatureLengthWithPadding]);
            }

            raf.seek(peHeaderOffset + 4 + 20 + 96 + 32 + peOffsetIncrement);

            // The directory entry holds a 32-bit offset, so a block starting beyond 4 GB cannot be
            // referenced.
            if (signatureOffset > MAX_UINT32) {
                throw new BuildException("Signature position is larger than 4 GB and cannot be written to the file. Please use external data files.");
            }

            writeOffset(signatureOffset);

            writeSize(paddedSignatureLength + 8);
        }
    }

    /**
     * args: 0–3 the certificate source (PKCS #11 library, slot index, issuer, serial number), 4 the unlock
     * password, 5 the file to sign.
     */
    public static void main(String[] args) throws CertificateSourceException, IOException, PasswordException, BuildException {
        System.setProperty("install4j.noWinInetConnection", "true");
        String timestampServiceUrl = System.getProperty("install4j.timestampUrl", DEFAULT_TIMESTAMP_URL);
        boolean isCommercial = Boolean.getBoolean("install4j.commercialSigning");
        // Falls back to the SHA2 algorithm when install4j.winDigest is unset; the value is looked
        // up by display name.
        DigestAlgorithm digestAlgorithm = DigestAlgorithm.fromName(System.getProperty("install4j.winDigest", DigestAlgorithm.SHA2.getDisplayName()));
        Pkcs11CertificateSource certificateSource = new Pkcs11CertificateSource(null, new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        certificateSource.unlock(args[4]);
        TimestampClient timestampClient = new TimestampClient(timestampServiceUrl, 10, 3);
        ExecutableSigner signer = new ExecutableSigner(certificateSource, digestAlgorithm, isCommercial, timestampClient, Logger2.CONSOLE);
        signer.signFile(new File(args[5]));
    }
}
