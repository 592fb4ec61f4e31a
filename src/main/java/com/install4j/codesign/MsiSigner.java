package com.install4j.codesign;

import com.melmedor.Logger2;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.TimestampClient;
import com.install4j.encoding.ProgressInputStream;
import com.install4j.encoding.TempFileDataSource;
import com.melmedor.launcher.BuildException;
import com.welneria.internal.io.FileUtils.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.jetbrains.annotations.NotNull;

/**
 * Signs an MSI file. The digest covers the contents of every stream, the entries of each storage
 * taken in the order of their UTF-16LE names and each storage followed by its class id. The
 * signature is stored in the "\u0005DigitalSignature" stream of the root storage.
 */
public class MsiSigner {
    private static final String SIGNATURE_STREAM = "\u0005DigitalSignature";
    private static final String SIGNATURE_EX_STREAM = "\u0005MsiDigitalSignatureEx";

    private final AuthenticodeSigner signer;

    public MsiSigner(CertificateStore certificateSource, DigestAlgorithm digestAlgorithm, boolean commercial,
                     TimestampClient timestampClient, @NotNull Logger2 listener) throws CertificateSourceException {
        signer = new AuthenticodeSigner(certificateSource, digestAlgorithm, commercial, timestampClient, listener);
    }

    /**
     * With onHeap the file is read into memory and written anew, otherwise it is changed in place.
     */
    public void sign(File file, String description, boolean onHeap, Logger2 logger, ProgressListener progressListener) throws IOException, CertificateSourceException, BuildException {
        try (POIFSFileSystem fileSystem = onHeap ? readFully(file) : new POIFSFileSystem(file, false)) {
            DirectoryNode root = fileSystem.getRoot();
            hashStorage(root, progressListener);
            if (!onHeap) {
                TempFileDataSource.unmapBuffers(fileSystem, logger);
            }
            // The extended signature holds a pre-hash of the old content and would no longer match.
            if (root.hasEntry(SIGNATURE_EX_STREAM)) {
                root.getEntry(SIGNATURE_EX_STREAM).delete();
            }
            root.createOrUpdateDocument(SIGNATURE_STREAM, new ByteArrayInputStream(signer.sign(true, description)));
            if (onHeap) {
                try (OutputStream out = new FileOutputStream(file)) {
                    fileSystem.writeFilesystem(out);
                }
            } else {
                fileSystem.writeFilesystem();
            }
        }
    }

    private static POIFSFileSystem readFully(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new POIFSFileSystem(in);
        }
    }

    private void hashStorage(DirectoryEntry storage, ProgressListener progressListener) throws IOException {
        List<Entry> entries = new ArrayList<>();
        storage.getEntries().forEachRemaining(entries::add);
        entries.sort(Comparator.comparing(entry -> entry.getName().getBytes(StandardCharsets.UTF_16LE), Arrays::compareUnsigned));
        byte[] buffer = new byte[20 * 1024];
        for (Entry entry : entries) {
            if (entry.isDirectoryEntry()) {
                hashStorage((DirectoryEntry) entry, progressListener);
            } else if (!entry.getName().equals(SIGNATURE_STREAM) && !entry.getName().equals(SIGNATURE_EX_STREAM)) {
                try (InputStream in = new ProgressInputStream(new DocumentInputStream((DocumentEntry) entry), progressListener)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        signer.updateRange(buffer, 0, read);
                    }
                }
            }
        }
        byte[] classId = new byte[16];
        storage.getStorageClsid().write(classId, 0);
        signer.update(classId);
    }
}
