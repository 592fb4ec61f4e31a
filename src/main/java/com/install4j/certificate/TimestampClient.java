/*
 * Obtains timestamp counter signatures from a semicolon-separated list of server URLs, repeating
 * the whole list up to retryCount times. counterSign hands each trimmed URL to the caller's
 * SignatureGenerator and returns the first result. Only an IOException moves on to the next
 * server, and each later round starts after a one-second pause. fetchTimestamp reads the whole
 * body of an HTTP 200 response from a Downloader into memory.
 */
package com.install4j.certificate;

import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.welneria.internal.io.FileUtils;
import com.install4j.build.MediaFileBuilder;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class TimestampClient {
	@FunctionalInterface
	public interface SignatureGenerator {
		byte[] generateSignature(String serverUrl) throws Exception;
	}

	private final String serverUrls;
	private final int retryCount;
	private final int timeout;

	public static ByteArrayOutputStream fetchTimestamp(Downloader downloader) throws IOException, BuildException {
		InputStream inputStream;
		HttpConnection connection = downloader.getConnection();
		int responseCode = connection.getResponseCode();
		// Any status other than 200 is a build failure, and no body is read.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new BuildException("The timestamp server returned with status code " + responseCode);
		}
		inputStream = connection.getInputStream();
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		FileUtils.copyStream(inputStream, byteOutputStream);
		byteOutputStream.close();
		inputStream.close();
		return byteOutputStream;
	}

	public TimestampClient(String serverUrls, MediaFileBuilder mediaFileBuilder, int timeout) {
		// The retry count comes from the counterSignRetry property, with 10 passed as the default.
		this(serverUrls, mediaFileBuilder.getIntProperty("counterSignRetry", 10), timeout);
	}

	public TimestampClient(String serverUrls, int retryCount, int timeout) {
		// A blank list such as "  " is stored as null; null and non-blank values are kept as
		// given.
		this.serverUrls = (serverUrls == null || serverUrls.trim().length() != 0) ? serverUrls : null;
		this.retryCount = retryCount;
		this.timeout = timeout;
	}

	public String getServerUrls() {
		return serverUrls;
	}

	/**
	 * Returns the timeout.
	 * 
	 * @return The timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	public byte[] counterSign(Logger2 logger, SignatureGenerator signatureGenerator) throws IOException, BuildException {
        IOException lastException = null;
        // With a retryCount of zero or less and assertions off, the loop never runs and the final
        // BuildException is thrown.
        assert retryCount > 0;

        for (int trial=0; trial<retryCount; trial++) {
            if (trial > 0) {
                logger.verbose("Retrying timestamp counter signing (" + (trial+1) + "/" + retryCount + ")");
                // The pause comes between rounds, not between servers. Example: servers a;b with
                // retryCount 2 try a, then b, wait one second, then try a and b again before the
                // last IOException is rethrown.
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            }

            for (String serverUrl : serverUrls.split(";")) {
                if (trial > 0) {
                    logger.verbose("Retrying with counter signing server " + serverUrl);
                }
                try {
                    return signatureGenerator.generateSignature(serverUrl.trim());
                } catch (BuildException ex) {
                    throw ex;
                } catch (Error err) {
                    throw err;
                } catch (RuntimeException ex) {
                    throw ex;
                } catch (IOException ex) {
                    logger.verbose("Counter signing failed");
                    lastException = ex;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }

        // The last IOException is rethrown, so the caller sees the failure of the final server
        // tried.
        if (lastException != null) {
            throw lastException;
        }
        throw new BuildException("Timestamp URL may not be empty");
	}
}
