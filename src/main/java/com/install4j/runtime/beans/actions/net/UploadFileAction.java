/*
 * Holds the settings of a file upload as bean properties. Each field is read and written through
 * its own getter and setter, with no checks or side effects. A new instance uploads with PUT and
 * has the retry, progress and file-name flags turned on. The file field starts as null and stays
 * null until setFile is called.
 */
package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Uploads a file with an HTTP request.
 */
public class UploadFileAction extends AbstractHttpRequestAction {

    /**
     * Null until setFile is called, and neither the getter nor the setter checks for null.
     */
    private File file;
    private boolean retryIfInterrupted = true;
    private boolean showProgress = true;
    private boolean showFileName = true;
    /**
     * PUT by default; POST is the only other HttpUploadMethod constant.
     */
    private HttpUploadMethod uploadMethod = HttpUploadMethod.PUT;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileName() {
        return showFileName;
    }

    public void setShowFileName(boolean showFileName) {
        this.showFileName = showFileName;
    }

    public HttpUploadMethod getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(HttpUploadMethod uploadMethod) {
        this.uploadMethod = uploadMethod;
    }
}
