/*
 * PostRequest with subject "sales" whose body carries the configured user name, form-encoded.
 */
package com.install4j.gui.actions;

import com.install4j.config.ApplicationContext;

public class SalesMailAction extends PostRequest {

    public SalesMailAction(String title) {
        super(title, "sales");
    }

    @Override
    protected String getBody() {
        // An empty or null name gives the body "type=sales&name=".
        return "type=sales&name=" + urlEncode(ApplicationContext.getInstance().getSettings().getName());
    }
}
