package com.install4j.runtime.beans.actions.net;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Downloads a file, optionally checking its digest.
 */
public class DownloadFileAction extends DownloadAction {

    private File targetFile;
    private boolean retryIfInterrupted = true;
    private boolean checkDigest = false;
    private String digestAlgorithm = "SHA-256";
    private String digestUrl = "";
    private boolean dontAskForRetry = false;
    private boolean showProgress = true;
    private boolean deleteOnExit = false;
    private boolean showFileName = true;

    @Override
    protected boolean execute(Context context) throws UserCanceledException {
        File target = ActionFiles.resolve(context, targetFile);
        try {
            HttpURLConnection connection = openConnection(getUrl(), "GET");
            long length = connection.getContentLengthLong();
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            Files.createDirectories(target.getAbsoluteFile().getParentFile().toPath());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                if (showProgress && showFileName) {
                    context.getProgressInterface().setDetailMessage(target.getName());
                }
                byte[] buffer = new byte[65536];
                long read = 0;
                int count;
                while ((count = in.read(buffer)) > 0) {
                    if (context.getProgressInterface().isCancelled()) {
                        throw new UserCanceledException();
                    }
                    out.write(buffer, 0, count);
                    digest.update(buffer, 0, count);
                    read += count;
                    if (showProgress && length > 0) {
                        context.getProgressInterface().setPercentCompleted((int)(read * 100 / length));
                    }
                }
            }
            if (deleteOnExit) {
                target.deleteOnExit();
            }
            if (checkDigest) {
                String digestSpec = digestUrl == null || digestUrl.isEmpty() ? getUrl() + "." + digestAlgorithm.replace("-", "").toLowerCase(Locale.ENGLISH) : digestUrl;
                try (InputStream in = openConnection(digestSpec, "GET").getInputStream()) {
                    String expected = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim().split("\\s+")[0];
                    StringBuilder actual = new StringBuilder();
                    for (byte b : digest.digest()) {
                        actual.append(String.format("%02x", b));
                    }
                    if (!actual.toString().equalsIgnoreCase(expected)) {
                        reportError(context, "The digest of " + target.getName() + " does not match.");
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException | NoSuchAlgorithmException e) {
            reportError(context, e.getMessage());
            return false;
        }
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isCheckDigest() {
        return checkDigest;
    }

    public void setCheckDigest(boolean checkDigest) {
        this.checkDigest = checkDigest;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getDigestUrl() {
        return digestUrl;
    }

    public void setDigestUrl(String digestUrl) {
        this.digestUrl = digestUrl;
    }

    public boolean isDontAskForRetry() {
        return dontAskForRetry;
    }

    public void setDontAskForRetry(boolean dontAskForRetry) {
        this.dontAskForRetry = dontAskForRetry;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }

    public boolean isShowFileName() {
        return showFileName;
    }

    public void setShowFileName(boolean showFileName) {
        this.showFileName = showFileName;
    }
}
