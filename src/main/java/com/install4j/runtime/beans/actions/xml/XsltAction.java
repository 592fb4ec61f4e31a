package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import org.w3c.dom.Document;

/**
 * Transforms an XML file with an XSLT stylesheet.
 */
public class XsltAction extends AbstractModifyXmlFileAction {

    private File sourceFile;
    private File file;
    private File xlstFile;

    @Override
    protected boolean execute(Context context) {
        try {
            Document source = XmlFiles.parse(ActionFiles.resolve(context, sourceFile), isValidating(), isDownloadExternalEntities());
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(ActionFiles.resolve(context, xlstFile)));
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(source), new StreamResult(result));
            Files.write(ActionFiles.resolve(context, file).toPath(), result.toByteArray());
            return true;
        } catch (IOException | TransformerException e) {
            return false;
        }
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getXlstFile() {
        return xlstFile;
    }

    public void setXlstFile(File xlstFile) {
        this.xlstFile = xlstFile;
    }
}
