/*
 * Abstract base storing the settings shared by DownloadAction and HttpRequestAction. These are the
 * URL, request headers as KeyValuePair entries, a proxy prompt flag, a script property for
 * connection failures, connect and read time-outs, and an acceptAllCertificates flag. Subclasses
 * reach them only through the public accessors.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.KeyValuePair;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the actions that make an HTTP request.
 */
public abstract class AbstractHttpRequestAction extends AbstractInstallOrUninstallAction {

    private String url = "";
    /**
     * A mutable ArrayList by default. The getter exposes it directly, so headers can be added in
     * place, and the setter swaps in the caller's list.
     */
    private List<KeyValuePair> requestHeaders = new ArrayList<>();
    private boolean askForProxy = false;
    /**
     * The only field here without a default, so it is null until set.
     */
    private ScriptProperty connectionFailureScript;
    /**
     * Both time-outs default to 30000, and their setters accept any int.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean acceptAllCertificates = false;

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

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }
}
