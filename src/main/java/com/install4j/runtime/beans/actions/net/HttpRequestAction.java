/*
 * Bean holding a request's own settings on top of the inherited URL and headers: the method, form
 * data, three response variable names and a request body. It also holds an optional rollback
 * request that repeats the URL, method, form data and body settings. The main and rollback groups
 * are stored in separate fields, so setting one never changes the other, and every field has a
 * plain getter and setter without validation.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.runtime.beans.KeyValuePair;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes an HTTP request and saves the response in installer variables.
 */
public class HttpRequestAction extends AbstractHttpRequestAction {

    /**
     * GET by default; the rollback method below has the same default.
     */
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    /**
     * Form data is a list of KeyValuePair entries, kept apart from the body fields and their
     * useRequestBody flag; both are stored whether or not they are used.
     */
    private List<KeyValuePair> formData = new ArrayList<>();
    /**
     * All three response variable names start empty rather than null.
     */
    private String responseVariableName = "";
    private String responseCodeVariableName = "";
    private String responseHeadersVariableName = "";
    /**
     * Off by default. rollbackUrl starts empty and does not copy url, so it holds nothing until
     * setRollbackUrl is called.
     */
    private boolean performRollbackRequest = false;
    private String rollbackUrl = "";
    private HttpRequestMethod rollbackRequestMethod = HttpRequestMethod.GET;
    /**
     * A separate ArrayList from formData, so entries added to one list do not show in the other.
     */
    private List<KeyValuePair> rollbackFormData = new ArrayList<>();
    private boolean useRequestBody = false;
    /**
     * The content type defaults to application/json for both the main and the rollback body, and
     * both bodies start empty.
     */
    private String requestBodyContentType = "application/json";
    private String requestBody = "";
    private boolean useRollbackRequestBody = false;
    private String rollbackRequestBodyContentType = "application/json";
    private String rollbackRequestBody = "";

    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Returns the live list, not a copy; adding to it changes what this action holds.
     */
    public List<KeyValuePair> getFormData() {
        return formData;
    }

    /**
     * Stores the given list reference, so later edits by the caller show through; null is
     * accepted.
     */
    public void setFormData(List<KeyValuePair> formData) {
        this.formData = formData;
    }

    public String getResponseVariableName() {
        return responseVariableName;
    }

    public void setResponseVariableName(String responseVariableName) {
        this.responseVariableName = responseVariableName;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }

    public String getResponseHeadersVariableName() {
        return responseHeadersVariableName;
    }

    public void setResponseHeadersVariableName(String responseHeadersVariableName) {
        this.responseHeadersVariableName = responseHeadersVariableName;
    }

    public boolean isPerformRollbackRequest() {
        return performRollbackRequest;
    }

    public void setPerformRollbackRequest(boolean performRollbackRequest) {
        this.performRollbackRequest = performRollbackRequest;
    }

    public String getRollbackUrl() {
        return rollbackUrl;
    }

    public void setRollbackUrl(String rollbackUrl) {
        this.rollbackUrl = rollbackUrl;
    }

    public HttpRequestMethod getRollbackRequestMethod() {
        return rollbackRequestMethod;
    }

    public void setRollbackRequestMethod(HttpRequestMethod rollbackRequestMethod) {
        this.rollbackRequestMethod = rollbackRequestMethod;
    }

    public List<KeyValuePair> getRollbackFormData() {
        return rollbackFormData;
    }

    public void setRollbackFormData(List<KeyValuePair> rollbackFormData) {
        this.rollbackFormData = rollbackFormData;
    }

    public boolean isUseRequestBody() {
        return useRequestBody;
    }

    public void setUseRequestBody(boolean useRequestBody) {
        this.useRequestBody = useRequestBody;
    }

    public String getRequestBodyContentType() {
        return requestBodyContentType;
    }

    public void setRequestBodyContentType(String requestBodyContentType) {
        this.requestBodyContentType = requestBodyContentType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public boolean isUseRollbackRequestBody() {
        return useRollbackRequestBody;
    }

    public void setUseRollbackRequestBody(boolean useRollbackRequestBody) {
        this.useRollbackRequestBody = useRollbackRequestBody;
    }

    public String getRollbackRequestBodyContentType() {
        return rollbackRequestBodyContentType;
    }

    public void setRollbackRequestBodyContentType(String rollbackRequestBodyContentType) {
        this.rollbackRequestBodyContentType = rollbackRequestBodyContentType;
    }

    public String getRollbackRequestBody() {
        return rollbackRequestBody;
    }

    public void setRollbackRequestBody(String rollbackRequestBody) {
        this.rollbackRequestBody = rollbackRequestBody;
    }
}
