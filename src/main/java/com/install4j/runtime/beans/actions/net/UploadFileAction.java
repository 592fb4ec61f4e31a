package com.install4j.runtime.beans.actions.net;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;

/**
 * Uploads a file with an HTTP request.
 */
public class UploadFileAction extends AbstractHttpRequestAction {

    private File file;
    private boolean retryIfInterrupted = true;
    private boolean showProgress = true;
    private boolean showFileName = true;
    private HttpUploadMethod uploadMethod = HttpUploadMethod.PUT;

    @Override
    protected boolean execute(Context context) throws UserCanceledException {
        File source = ActionFiles.resolve(context, file);
        try {
            HttpURLConnection connection = openConnection(getUrl(), uploadMethod.name());
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(source.length());
            if (showProgress && showFileName) {
                context.getProgressInterface().setDetailMessage(source.getName());
            }
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(source.toPath(), out);
            }
            return connection.getResponseCode() < 400;
        } catch (IOException e) {
            return false;
        }
    }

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
