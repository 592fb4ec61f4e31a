package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Base class of the actions that evaluate an XPath expression on an XML file and save the result in
 * an installer variable.
 */
public abstract class AbstractXPathReadAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String xpathExpression = "";
    private String variableName = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        try {
            Document document = XmlFiles.parse(ActionFiles.resolve(context, file), false, false);
            store(context, XmlFiles.select(document, xpathExpression));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected abstract void store(Context context, NodeList nodes);

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
