/*
 * Holds one name and value row of the project report. The name is fixed at construction, while the
 * value can be replaced later.
 */
package com.install4j.api.beaninfo;

/**
 * A row that a customizer adds to the project report.
 */
public class ProjectReportProperty {

    private String propertyName;
    private String reportValue;

    public ProjectReportProperty(String propertyName, String reportValue) {
        this.propertyName = propertyName;
        this.reportValue = reportValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getReportValue() {
        return reportValue;
    }

    /**
     * The only mutator; the property name cannot change after construction.
     */
    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }
}
