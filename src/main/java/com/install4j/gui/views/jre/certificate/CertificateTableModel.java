/*
 * Adapts each certificate from the certificate store to a row of CertificateColumn values for a
 * table. fromCertificates wraps a list in the same order, and getValueFor picks one certificate
 * attribute per column.
 */
package com.install4j.gui.views.jre.certificate;

import java.util.List;
import java.util.stream.Collectors;

import com.welneria.internal.gui.treetable.EnumRow;
import com.install4j.certificate.CertificateStore.CertificateInfo;

public class CertificateTableModel extends EnumRow<CertificateColumn> {

    private CertificateInfo certificate;

    public static List<CertificateTableModel> fromCertificates(List<CertificateInfo> allCertificates) {
        // Builds one row per certificate in list order. An empty list gives an empty list.
        return allCertificates.stream().map(CertificateTableModel::new).collect(Collectors.toList());
    }

    public CertificateTableModel(CertificateInfo certificate) {
        this.certificate = certificate;
    }

    public CertificateInfo getDefinition() {
        return certificate;
    }

    @Override
    protected Object getValueFor(CertificateColumn column) {
        // Each of the five columns has a case. The exception below is reached only for a constant
        // without a case, so a new CertificateColumn needs a matching case here.
        switch (column) {
            case SUBJECT: return certificate.getSubjectCommonName();
            case ISSUER: return certificate.getIssuerCommonName();
            case NOT_BEFORE: return certificate.getNotBefore();
            case NOT_AFTER: return certificate.getNotAfter();
            case SERIAL: return certificate.getSerialNumber();
        }

        throw new RuntimeException(column.name());
    }

    @Override
    protected Class<CertificateColumn> getEnumClass() {
        return CertificateColumn.class;
    }
}
