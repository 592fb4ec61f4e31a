/*
 * Holds property helpers that several action beaninfos share, so the same descriptor is built in
 * one place.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.files.ZipMethod;

public class ActionUtil {
    @Localized
    public static final String COMPRESSION_METHOD_NOTICE = " To compress files, select \"" + ZipMethod.DEFLATED + "\", to store files without compression, select \"" + ZipMethod.STORED + "\".";

    public final static String PROPERTY_ACCEPT_ALL_CERTIFICATES = "acceptAllCertificates";

    /**
     * Creates the descriptor against the class of the beaninfo it is given, so the property must
     * exist on each action class passed in. It then wraps the descriptor in the error-handling
     * category before adding it. AbstractInstallFilesActionBeanInfo calls this from
     * addCommonAdditionalProperties.
     */
    public static void addAcceptAllCertificatesProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(CommonProperties.errorHandlingCategory(Install4JPropertyDescriptor.create(PROPERTY_ACCEPT_ALL_CERTIFICATES, beanInfo.getBeanClass(), "Accept all SSL certificates",
                "If the protocol of the URL starts with \"https\" and this property is selected, the SSL certificate will not be checked for validity. This is only recommended for testing purposes when working with self-signed certificates.")));
    }
}
