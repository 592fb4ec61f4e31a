/*
 * Compresses a file with the LZMA encoder into the classic .lzma layout: five coder property
 * bytes, an eight-byte little-endian uncompressed size, then the compressed stream. The encoder
 * parameters come from the compression level and two builder properties. An optional progress
 * callback reports throttled progress and aborts the run when the builder is cancelled.
 */
package com.install4j.build2;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.Logger2;
import com.install4j.build.MediaFileBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LzmaCompressor {

    public static void compressFile(File inputFile, File tempOutputFile, final ChainedRange chainedRange,
                                    final Logger2 logger, final MediaFileBuilder builder, int compressionLevel)
            throws IOException, InterruptedException {
        final long sourceLength = inputFile.length();

        InputStream is = new BufferedInputStream(new FileInputStream(inputFile));
        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(tempOutputFile));
        Encoder encoder = new Encoder();
        configureEncoder(builder, encoder, compressionLevel);

        encoder.WriteCoderProperties(outStream);
        long fileSize = inputFile.length();
        // Writes the uncompressed length one byte at a time, lowest byte first. For example, 300
        // bytes gives 0x2C, 0x01 and six zero bytes.
        for (int i = 0; i < 8; i++)
            outStream.write((byte) (fileSize >> (8 * i)));

        ICodeProgress progress = null;
        if (chainedRange != null) {
            progress = new ICodeProgress() {
                private float lastProgress = -1;

                // Cancellation is signalled with an unchecked exception, because this override
                // cannot throw checked ones; it is converted to InterruptedException below.
                // Progress is reported only after it rises by at least 0.01 since the last report,
                // and the starting value of -1 makes the first call always report.
                public void SetProgress(long inSize, long outSize) {
                    if (builder.isCanceled()) {
                        throw new CompressionCancelledException();
                    }
                    float progress = chainedRange.interpolate(((float) inSize) / sourceLength);
                    if (progress - lastProgress >= 0.01f) {
                        lastProgress = progress;
                        logger.onProgress(null, progress);
                    }
                }
            };
        }
        try {
            encoder.Code(is, outStream, -1, -1, progress);
        } catch (CompressionCancelledException cex) {
            throw new InterruptedException();
        }
        is.close();
        outStream.close();
    }

    private static class CompressionCancelledException extends RuntimeException {
    }

    private static void configureEncoder(MediaFileBuilder builder, Encoder encoder, int compressionLevel) {
        int dictionarySize = getDictionarySize(builder);

        int posStateBits = 2;
        int litContextBits = 3;
        int litPosBits = 0;

        int algorithm;
        if (compressionLevel <= 6) {
            algorithm = 0;
        } else if (compressionLevel <= 8) {
            algorithm = 1;
        } else {
            algorithm = 2;
        }
        encoder.SetAlgorithm(algorithm);
        encoder.SetDictionarySize(dictionarySize);
        int lzmaNumFastBytes = builder.getIntProperty("lzmaNumFastBytes", 32);
        encoder.SetNumFastBytes(lzmaNumFastBytes);
        int matchFinder = 1;
        encoder.SetMatchFinder(matchFinder);
        encoder.SetLcLpPb(litContextBits, litPosBits, posStateBits);
        encoder.SetEndMarkerMode(false);
    }

    public static int getDictionarySize(MediaFileBuilder builder) {
        // The property is a base-2 exponent, so the default 23 gives 8,388,608 bytes. Values of 31
        // or more do not yield a positive power of two.
        int lzmaDictionaryLogSize = builder.getIntProperty("lzmaDictionaryLogSize", 23);
        return 1 << lzmaDictionaryLogSize;
    }
}
