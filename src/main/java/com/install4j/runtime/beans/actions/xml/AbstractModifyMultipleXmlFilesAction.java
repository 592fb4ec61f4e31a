package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import org.w3c.dom.Document;

/**
 * Base class of the actions that modify each of a list of XML files.
 */
public abstract class AbstractModifyMultipleXmlFilesAction extends AbstractModifyXmlFileAction {

    private File[] files = new File[0];

    @Override
    protected boolean execute(Context context) {
        try {
            for (File file : files) {
                File resolved = ActionFiles.resolve(context, file);
                Document document = XmlFiles.parse(resolved, isValidating(), isDownloadExternalEntities());
                if (!modify(context, document)) {
                    return false;
                }
                XmlFiles.write(document, resolved);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Modifies the document of one file; false means that the action failed.
     */
    protected abstract boolean modify(Context context, Document document) throws IOException;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
}
