package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.KeyValuePair;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the actions that make an HTTP request.
 */
public abstract class AbstractHttpRequestAction extends AbstractInstallOrUninstallAction {

    private String url = "";
    private List<KeyValuePair> requestHeaders = new ArrayList<>();
    private boolean askForProxy = false;
    private ScriptProperty connectionFailureScript;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    protected HttpURLConnection openConnection(String spec, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(spec).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        for (KeyValuePair header : requestHeaders) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    /**
     * Performs the request; false means that it failed.
     */
    protected abstract boolean execute(Context context) throws UserCanceledException;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<KeyValuePair> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<KeyValuePair> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public boolean isAskForProxy() {
        return askForProxy;
    }

    public void setAskForProxy(boolean askForProxy) {
        this.askForProxy = askForProxy;
    }

    public ScriptProperty getConnectionFailureScript() {
        return connectionFailureScript;
    }

    public void setConnectionFailureScript(ScriptProperty connectionFailureScript) {
        this.connectionFailureScript = connectionFailureScript;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
