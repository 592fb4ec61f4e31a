/*
 * Obtains an RFC 3161 time-stamp token for a digest. requestTimestamp builds a BouncyCastle
 * request and hands TimestampClient.counterSign a callback that POSTs the encoded request to a URL
 * through postTimestampQuery. It then parses and validates the reply and returns only the encoded
 * token. Both methods share the TimestampClient and the logger from the constructor, and error
 * messages composed here end with TIMESTAMP_HINT.
 */
package com.install4j.notarization;

import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.install4j.api.context.UserCanceledException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.TimestampClient;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.jidesoft.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public class TimeStamper {

    /**
     * Appended to every error message composed in this class, so a failing time-stamp server can
     * be bypassed through configuration.
     */
    private static final String TIMESTAMP_HINT = "\nYou can disable time stamping by setting the VM parameter -Dinstall4j.macTimestamp=false in bin/install4j.vmoptions" +
            "\nor by setting the compiler variable sys.ext.macTimestamp=false in your project.";

    /**
     * Supplies the connection timeout and runs the request through counterSign; the logger below
     * is only forwarded to counterSign.
     */
    private final TimestampClient context;
    private Logger2 environment;

    public TimeStamper(TimestampClient context, Logger2 environment) {
        this.context = context;
        this.environment = environment;
    }

    /**
     * contentToCheck is the message imprint, a digest already computed with digestAlgorithm,
     * because generate takes it together with that algorithm's OID.
     */
    public byte[] requestTimestamp(byte[] contentToCheck, DigestAlgorithm digestAlgorithm) throws IOException, TSPException, BuildException {
        TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
        // Asks the server to include its signing certificate in the token.
        reqGen.setCertReq(true);
        SecureRandom random = new SecureRandom();
        // A fresh nonce on each call; validate below rejects a response that does not echo this
        // request's nonce and imprint, throwing TSPException.
        BigInteger nonce = BigInteger.valueOf(random.nextLong());
        TimeStampRequest request = reqGen.generate(digestAlgorithm.getOid(), contentToCheck, nonce);
        byte[] requestEncoded = request.getEncoded();

        // The lambda closes over requestEncoded, so every URL that counterSign tries receives the
        // same request bytes.
        byte[] timestampBytes = context.counterSign(environment, url -> postTimestampQuery(requestEncoded, url));

        TimeStampResponse response = new TimeStampResponse(timestampBytes);
        response.validate(request);
        PKIFailureInfo failureInfo = response.getFailInfo();
        // A missing failure info counts as 0; any set failure bit gives a nonzero value and aborts
        // with a BuildException.
        int value = (failureInfo == null) ? 0 : failureInfo.intValue();
        if (value != 0) {
            throw new BuildException("illegal timestamp response " + value + "." + TIMESTAMP_HINT);
        }
        TimeStampToken tsToken = response.getTimeStampToken();
        // Passing validate does not guarantee that a token is present, so its absence is checked
        // here.
        if (tsToken == null) {
            throw new BuildException("no timestamp token returned." + TIMESTAMP_HINT);
        } else {
            return tsToken.getEncoded();
        }
    }

    /**
     * Sends the DER request as one POST and returns the reply body; the Downloader is closed
     * whether the method returns or throws.
     */
    private byte[] postTimestampQuery(byte[] query, String url) throws IOException, BuildException {
        try (Downloader downloader = new Downloader(context.getTimeout(), null)) {
            try {
                downloader.connect(url, connection -> {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/timestamp-query");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setUseCaches(false);
                    connection.setDoOutput(query.length);
                    // Closing the body stream completes the request before the reply is read.
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        outputStream.write(query);
                    }
                });
            } catch (IOException e) {
                // Rethrown with the hint appended, keeping the original exception as cause.
                throw new IOException(e.getMessage() + TIMESTAMP_HINT, e);
            } catch (UserCanceledException e) {
                // A user cancellation becomes a BuildException built from true rather than from a
                // message.
                throw new BuildException(true);
            }
            ByteArrayOutputStream outputStream = TimestampClient.fetchTimestamp(downloader);
            String contentEncoding = downloader.getConnection().getContentEncoding();
            // A base64 Content-Encoding, matched in any case, means the body is text to decode;
            // any other or missing value returns the bytes unchanged.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("base64")) {
                return Base64.decode(outputStream.toString());
            } else {
                return outputStream.toByteArray();
            }

        }
    }
}
