/*
 * Bean that extends the inherited download settings with a target file, retry and digest options,
 * and display flags. Every field is read and written only through its own accessor pair. The
 * digest algorithm and digest URL sit next to the checkDigest switch, which is off by default.
 */
package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Downloads a file, optionally checking its digest.
 */
public class DownloadFileAction extends DownloadAction {

    /**
     * Starts null; the inherited url field is a separate setting and does not fill it.
     */
    private File targetFile;
    /**
     * Defaults to true, unlike checkDigest below.
     */
    private boolean retryIfInterrupted = true;
    private boolean checkDigest = false;
    /**
     * "SHA-256" is a standard Java digest algorithm name; the setter takes any string without
     * checking it.
     */
    private String digestAlgorithm = "SHA-256";
    private String digestUrl = "";
    /**
     * Of the four flags from here down, dontAskForRetry and deleteOnExit start false, while
     * showProgress and showFileName start true.
     */
    private boolean dontAskForRetry = false;
    private boolean showProgress = true;
    private boolean deleteOnExit = false;
    private boolean showFileName = true;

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
