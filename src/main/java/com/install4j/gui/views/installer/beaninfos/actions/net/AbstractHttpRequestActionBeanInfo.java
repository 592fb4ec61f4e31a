/*
 * Describes the bean properties shared by HTTP request actions and checks their URL. The
 * constructor first registers the error-handling properties: the proxy prompt, the network failure
 * script, certificate acceptance and the connect and read timeouts. It then calls the
 * addTopProperties hook, adds the URL descriptor through the categoryRequest hook with
 * subclass-supplied texts, and finally calls the addRequestProperties hook. These hooks run from
 * inside the superclass constructor, so subclass overrides execute before any subclass instance
 * field initializer or constructor body. The overrides shown rely only on static constants.
 * Properties a subclass adds in its own constructor are registered after all of these.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ErrorHandlingMode;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.ActionUtil;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.converters.ListConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.RequestHeadersEditor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.AbstractHttpRequestAction;

@InheritedBeanInfo
public abstract class AbstractHttpRequestActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String urlProperty = "url";
    private static final String requestHeadersProperty = "requestHeaders";
    private static final String askForProxyProperty = "askForProxy";
    private static final String connectionFailureScriptProperty = "connectionFailureScript";

    /**
     * Passed as the extra create argument for the request headers descriptor. The converter below
     * is keyed by requestHeadersProperty instead, which holds the same text.
     */
    private static final String requestHeadersName = "requestHeaders";
    private static final String connectTimeoutProperty = "connectTimeout";
    private static final String readTimeoutProperty = "readTimeout";

    /**
     * Starts with a space so subclasses can append it directly after a sentence in
     * getUrlShortDescription.
     */
    @Localized
    public static final String TEXT_URL_FORMAT = " The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded.";

    protected AbstractHttpRequestActionBeanInfo(String beanName, @Localized String description, String category, boolean error, boolean experimental, Integer order, Class<? extends AbstractHttpRequestAction> beanClass) {
        super(beanName, description, category, error, experimental, order, beanClass);

        // Registered with an empty display name and an empty short description, unlike the other
        // descriptors here.
        addPropertyDescriptor(CommonProperties.errorHandlingCategory(Install4JPropertyDescriptor.create(askForProxyProperty, getBeanClass(), "", "")));
        // The script must return an ErrorHandlingMode and receives the failure as an Exception
        // parameter named e.
        addPropertyDescriptor(CommonProperties.errorHandlingCategory(ScriptPropertyDescriptor.create(connectionFailureScriptProperty, getBeanClass(),
                "Network failure script", "A script that is executed if the HTTP connection fails in such a way, that the proxy dialog would have to be shown. If you return <tt>ErrorHandlingMode.IGNORE</tt>, the regular proxy or failure handling will proceed, if you return <tt>ErrorHandlingMode.CANCEL</tt>, the action will fail immediately. If you can take corrective action in the script, you can return <tt>ErrorHandlingMode.RETRY</tt> to make the same HTTP request again. However, you have to take special care not to enter an infinite loop. Typically, there should be user input before you retry and the user should be given the option to cancel.<p>The script is only executed for actual network failures, and not if the server or the proxy connection require authentication.</p>",
                ErrorHandlingMode.class, new ScriptParameter("e", Exception.class))));

        // Called between the failure script and the timeouts, so the certificate property is
        // registered in that position.
        ActionUtil.addAcceptAllCertificatesProperty(this);

        addPropertyDescriptor(CommonProperties.errorHandlingCategory(Install4JPropertyDescriptor.create(connectTimeoutProperty, getBeanClass(), "Connect timeout",
                "The timeout for establishing the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout.")));
        addPropertyDescriptor(CommonProperties.errorHandlingCategory(Install4JPropertyDescriptor.create(readTimeoutProperty, getBeanClass(), "Read timeout",
                "The timeout for reading data from the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout.")));
        // Runs before the URL is added, so properties added here come first.
        // UploadFileActionBeanInfo adds its file property this way.
        addTopProperties();
        // The display name and description come from overridable methods evaluated during
        // construction. Each subclass appends TEXT_URL_FORMAT to its description.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(urlProperty, getBeanClass(),
                                                                                 getUrlDisplayName(), getUrlShortDescription())));
        // Runs after the URL, so request-specific properties follow it. Overrides must call super
        // to keep the request headers.
        addRequestProperties();
    }

    /**
     * Hook with no default properties. Overrides should call super in case this gains content.
     */
    protected void addTopProperties() {
        // empty
    }

    protected String getUrlDisplayName() {
        return "URL";
    }

    @Localized
    protected abstract String getUrlShortDescription();

    /**
     * Registers the request headers descriptor and the ListConverter that edits it with
     * RequestHeadersEditor. Both calls are needed for the property to be editable as a list.
     */
    protected void addRequestProperties() {
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(requestHeadersProperty, getBeanClass(),
                "Request headers", "A list of name-value pairs that should be set as additional headers for the request.<p>" +
                CommonProperties.arrayVariableHelp("request headers") + "</p>", requestHeadersName)));
        CommonProperties.addPropertyConverter(new ListConverter(requestHeadersProperty, RequestHeadersEditor.class), this);
    }

    /**
     * Identity in this class. HttpRequestActionBeanInfo overrides it to put the descriptor in the
     * Request category, which also affects the URL because this constructor routes the URL through
     * here.
     */
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(urlProperty, bean);
        CommonProperties.validateUrl(urlProperty, this, bean);
    }

}
