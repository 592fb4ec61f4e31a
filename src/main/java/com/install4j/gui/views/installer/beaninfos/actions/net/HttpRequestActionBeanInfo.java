/*
 * Describes the general HTTP request action. Its properties are grouped into a Request category
 * and a Response category, and an optional rollback request mirrors the main request. Request
 * properties are added in this order: method, custom body, form data, inherited headers, then the
 * rollback block. The base constructor fixes this order by calling addRequestProperties. The
 * response properties are added in this constructor after the base setup, and they name variables
 * that receive the body, code and headers. Validation adds conditional checks for the rollback URL
 * and the custom bodies on top of the base URL check.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.converters.ListConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.KeyValuePairEditor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.install4j.runtime.beans.actions.net.HttpRequestMethod;

import java.util.Map;

@InheritedBeanInfo
public class HttpRequestActionBeanInfo extends AbstractHttpRequestActionBeanInfo {

    private static final String requestMethodProperty = "requestMethod";
    private static final String formDataProperty = "formData";
    private static final String responseVariableNameProperty = "responseVariableName";
    private static final String responseCodeVariableNameProperty = "responseCodeVariableName";

    private static final String keyValuePairsProperty = "keyValuePairs";
    private static final String responseHeadersVariableNameProperty = "responseHeadersVariableName";

    private static final String performRollbackRequestProperty = "performRollbackRequest";
    private static final String rollbackUrlProperty = "rollbackUrl";
    private static final String rollbackRequestMethodProperty = "rollbackRequestMethod";
    private static final String rollbackFormDataProperty = "rollbackFormData";

    private static final String useRequestBodyProperty = "useRequestBody";
    private static final String requestBodyContentTypeProperty = "requestBodyContentType";
    private static final String requestBodyProperty = "requestBody";

    private static final String useRollbackRequestBodyProperty = "useRollbackRequestBody";
    private static final String rollbackRequestBodyContentTypeProperty = "rollbackRequestBodyContentType";
    private static final String rollbackRequestBodyProperty = "rollbackRequestBody";

    public HttpRequestActionBeanInfo() {
        super("HTTP request", "Make an HTTP request to a specified URL. All common HTTP request methods are supported for REST calls. " +
                "For mime types starting with <tt>text</tt> or containing \"charset\" information, the response body can be saved to an installer variable. " +
                "To download large files, use the \"Download file\" action instead.<p>" +
                "The action will succeed if a HTTP response code in the 2xx range is received, otherwise it will fail. " +
                "You can save the response code to a variable to inspect it in a later action.</p>", "HTTP and network", true, false, null, HttpRequestAction.class);

        // setVariableValueClass records the type the variable will hold: String here, Integer and
        // Map for the two descriptors below. Each descriptor uses the variableName editor hint.
        addPropertyDescriptor(setResponseCategory(Install4JPropertyDescriptor.create(responseVariableNameProperty, getBeanClass(),
                "Variable name for response body", "Optionally, you can enter a variable name that will be set with the text of the response body as an instance of <tt>java.lang.String</tt>. The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign.<p>The variable will not be set if the mime type does not start with <tt>text/</tt> or contain \"charset\" information.</p>",
                "variableName").setVariableValueClass(String.class)));
        addPropertyDescriptor(setResponseCategory(Install4JPropertyDescriptor.create(responseCodeVariableNameProperty, getBeanClass(),
                "Variable name for response code", "Optionally, you can enter a variable name that will be set with the response code as an instance of <tt>java.lang.Integer</tt>. " +
                "Enter the variable without the installer prefix and the dollar sign.",
                "variableName").setVariableValueClass(Integer.class)));
        addPropertyDescriptor(setResponseCategory(Install4JPropertyDescriptor.create(responseHeadersVariableNameProperty, getBeanClass(),
                "Variable name for response headers", "Optionally, you can enter a variable name that will be set with the response headers as an instance of <tt>java.util.Map</tt>. " +
                "The keys in the map are the header names, and the values are instances of <tt>java.util.List&lt;String&gt;</tt> with the header values. The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign.",
                "variableName").setVariableValueClass(Map.class)));
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL for the HTTP request." + TEXT_URL_FORMAT +
                "<p>To post a query string with URL-encoded key-value pairs, use the \"Form data\" property instead of adding the query string here.</p>";
    }

    /**
     * Called from the base constructor, so only static members are used. The method, body and form
     * data come before super's request headers, and the rollback block comes after them.
     */
    @Override
    protected void addRequestProperties() {
        // Built from the enum values joined with ", ", so adding a constant to HttpRequestMethod
        // updates this help text automatically. The same text is reused for the rollback method.
        String requestMethodText = "The request method for the HTTP protocol can be one of " + Joiner.on(", ").join(HttpRequestMethod.values()) + ". " +
                "For " + HttpRequestMethod.POST + " and " + HttpRequestMethod.PUT + ", " +
                "the values entered in the \"Form data\" property are transmitted in the HTTP message body with the mime type \"application/x-www-form-urlencoded\". For other request methods, " +
                "the data is appended as a query string to the URL.";
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(requestMethodProperty, getBeanClass(),
                "HTTP request method", requestMethodText)));
        // The custom body properties hang off the main request method, and their visibility
        // depends on its value.
        addRequestBodyProperties(requestMethodProperty, useRequestBodyProperty, requestBodyContentTypeProperty, requestBodyProperty);
        String formDataText = "A list of key-value pairs that should be transmitted with this request. " +
                "Depending on the request method, they are either appended as a query string to the URL or transmitted in the HTTP message body." +
                "<p>" + CommonProperties.arrayVariableHelp("key-value pairs") + "</p>";
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(formDataProperty, getBeanClass(),
                "Form data", formDataText, keyValuePairsProperty)));
        // Inserts the inherited request headers between the form data and the rollback properties.
        super.addRequestProperties();
        // Unlike the rollback children, this checkbox goes through categoryRequest. It also hides
        // an action list key.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(performRollbackRequestProperty, getBeanClass(),
                "Perform rollback request",
                "If selected, a request is performed in case of a rollback. " +
                 " You can configure the rollback request with the child properties. All other properties, such as error handling are shared with the regular request.").setActionListHiddenKeys(new String[]{"noRollback"})));
        // The rollback URL is reused verbatim from TEXT_URL_FORMAT, and its emptiness and format
        // are checked in validateBean only while the rollback request is enabled.
        addPropertyDescriptor(dependOnPerformRollbackRequest(Install4JPropertyDescriptor.create(rollbackUrlProperty, getBeanClass(),
                "Rollback URL", "The URL for the rollback request." + TEXT_URL_FORMAT)));
        addPropertyDescriptor(dependOnPerformRollbackRequest(Install4JPropertyDescriptor.create(rollbackRequestMethodProperty, getBeanClass(),
                "Rollback HTTP request method", requestMethodText)));
        // Reuses the helper with the rollback method as parent, so the rollback body follows the
        // same visibility rule as the main body.
        addRequestBodyProperties(rollbackRequestMethodProperty, useRollbackRequestBodyProperty, rollbackRequestBodyContentTypeProperty, rollbackRequestBodyProperty);
        addPropertyDescriptor(dependOnPerformRollbackRequest(Install4JPropertyDescriptor.create(rollbackFormDataProperty, getBeanClass(),
                "Rollback form data", formDataText, keyValuePairsProperty)));
        // A single converter covers both "Form data" and "Rollback form data", because both
        // descriptors pass keyValuePairsProperty as their extra argument.
        CommonProperties.addPropertyConverter(new ListConverter(keyValuePairsProperty, KeyValuePairEditor.class), this);
    }

    /**
     * Adds three descriptors: a checkbox tied to the given method property, then a content type
     * and a multiline body that are children of that checkbox. The same helper serves both the
     * main request and the rollback request.
     */
    private void addRequestBodyProperties(String requestMethodParent, String useBodyProperty, String contentTypeProperty, String requestBody) {
        addPropertyDescriptor(dependOnParentWhenFormData(requestMethodParent, Install4JPropertyDescriptor.create(useBodyProperty, getBeanClass(),
                "Custom request body", "If selected, a custom request body is sent. For form data, use the \"Form data\" property instead. If both form data and a custom request body are present, the form data is appended to the URL.")));
        addPropertyDescriptor(CommonProperties.withParentProperty(useBodyProperty, Install4JPropertyDescriptor.create(contentTypeProperty, getBeanClass(), "Content type",
                "The content type of the request body. For JSON, use <tt>application/json</tt>.")));
        addPropertyDescriptor(CommonProperties.withParentProperty(useBodyProperty, Install4JPropertyDescriptor.create(requestBody, getBeanClass(), "Request body",
                "The request body as a string.", "multiline")));
    }

    /**
     * The checkbox is shown only when the parent method is non-null and reports isBodyFormData.
     * For example, when no method is chosen, v is null and the checkbox is hidden. The cast
     * assumes the parent always holds an HttpRequestMethod.
     */
    private Install4JPropertyDescriptor dependOnParentWhenFormData(String requestMethodParent, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(requestMethodParent);
        propertyDescriptor.setVisibilityDiscriminator((bean, v) -> {
            HttpRequestMethod httpRequestMethod = (HttpRequestMethod) v;
            return httpRequestMethod != null && httpRequestMethod.isBodyFormData();
        });
        return propertyDescriptor;
    }

    /**
     * Sets only the parent, with no visibility rule, unlike dependOnCheckDigest and
     * dependOnParentWhenFormData.
     */
    private Install4JPropertyDescriptor dependOnPerformRollbackRequest(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(performRollbackRequestProperty);
        return propertyDescriptor;
    }

    /**
     * Because the base constructor routes the URL through this method, the URL also lands in the
     * Request category.
     */
    @Override
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Request");
        return propertyDescriptor;
    }

    private Install4JPropertyDescriptor setResponseCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Response");
        return propertyDescriptor;
    }

    /**
     * Each conditional block reads the flag from the bean itself, so a body flag left true is
     * still checked even if the current method hides its checkbox. Empty values throw
     * BeanValidationException.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        HttpRequestAction httpRequestAction = (HttpRequestAction) bean;
        if (httpRequestAction.isPerformRollbackRequest()) {
            checkNotEmpty(rollbackUrlProperty, bean);
            CommonProperties.validateUrl(rollbackUrlProperty, this, bean);
        }
        if (httpRequestAction.isUseRequestBody()) {
            checkNotEmpty(requestBodyContentTypeProperty, bean);
            checkNotEmpty(requestBodyProperty, bean);
        }
        if (httpRequestAction.isUseRollbackRequestBody()) {
            checkNotEmpty(rollbackRequestBodyContentTypeProperty, bean);
            checkNotEmpty(rollbackRequestBodyProperty, bean);
        }
    }
}
