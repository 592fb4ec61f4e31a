package com.install4j.runtime.beans.actions.net;

import com.install4j.api.context.Context;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Waits until an HTTP server answers.
 */
public class WaitForHttpServerAction extends AbstractWaitForConnectionAction {

    private String url = "";
    private boolean acceptAllResponseCodes = false;
    private String responseCodeVariableName = "";

    @Override
    protected boolean isAvailable(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            int responseCode = connection.getResponseCode();
            if (!responseCodeVariableName.isEmpty()) {
                context.setVariable(responseCodeVariableName, responseCode);
            }
            return acceptAllResponseCodes || responseCode < 400;
        } catch (IOException e) {
            return false;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAcceptAllResponseCodes() {
        return acceptAllResponseCodes;
    }

    public void setAcceptAllResponseCodes(boolean acceptAllResponseCodes) {
        this.acceptAllResponseCodes = acceptAllResponseCodes;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }
}
