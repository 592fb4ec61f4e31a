package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.context.Context;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inserts an XML fragment at the nodes that an XPath expression selects.
 */
public class InsertXmlFragmentAction extends AbstractModifyMultipleXmlFilesAction {

    private String xpathExpression = "";
    private FragmentSource fragmentSource = FragmentSource.DIRECT;
    private String fragmentText = "";
    private File fragmentFile;
    private FragmentInsertMode fragmentInsertMode = FragmentInsertMode.APPEND_CHILD;

    private transient File resolvedFragmentFile;

    @Override
    protected boolean execute(Context context) {
        resolvedFragmentFile = ActionFiles.resolve(context, fragmentFile);
        return super.execute(context);
    }

    @Override
    protected boolean modify(Context context, Document document) throws IOException {
        String fragment = fragmentSource == FragmentSource.FILE ? new String(Files.readAllBytes(resolvedFragmentFile.toPath()), StandardCharsets.UTF_8) : fragmentText;
        Document wrapper = XmlFiles.parse(fragment, isValidating(), isDownloadExternalEntities());
        NodeList targets = XmlFiles.select(document, xpathExpression);
        for (int i = 0; i < targets.getLength(); i++) {
            Node target = targets.item(i);
            NodeList children = wrapper.getDocumentElement().getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node imported = document.importNode(children.item(j), true);
                switch (fragmentInsertMode) {
                    case REPLACE:
                    case BEFORE:
                        target.getParentNode().insertBefore(imported, target);
                        break;
                    case AFTER:
                        target.getParentNode().insertBefore(imported, target.getNextSibling());
                        break;
                    case PREPEND_CHILD:
                        target.insertBefore(imported, target.getFirstChild());
                        break;
                    default:
                        target.appendChild(imported);
                }
            }
            if (fragmentInsertMode == FragmentInsertMode.REPLACE) {
                target.getParentNode().removeChild(target);
            }
        }
        return true;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public FragmentSource getFragmentSource() {
        return fragmentSource;
    }

    public void setFragmentSource(FragmentSource fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public String getFragmentText() {
        return fragmentText;
    }

    public void setFragmentText(String fragmentText) {
        this.fragmentText = fragmentText;
    }

    public File getFragmentFile() {
        return fragmentFile;
    }

    public void setFragmentFile(File fragmentFile) {
        this.fragmentFile = fragmentFile;
    }

    public FragmentInsertMode getFragmentInsertMode() {
        return fragmentInsertMode;
    }

    public void setFragmentInsertMode(FragmentInsertMode fragmentInsertMode) {
        this.fragmentInsertMode = fragmentInsertMode;
    }
}
