/*
 * Builds an XML property list that records a digest or link for each file in a bundle, and writes
 * it to a temporary file. Callers first construct the builder, then add entries in any order
 * through addFile, addDirectory, putSymlink and putData, and finally call write to serialize
 * everything. Two sorted maps hold the entries, so the output is ordered by path string whatever
 * the insertion order. The map behind the "files" key receives only files added in BOTH mode, each
 * with its first digest. The map behind "files2" receives every entry, with all digests. Both rule
 * sections are fixed text.
 */
package com.install4j.notarization;

import com.install4j.build2.TreeNode2;
import com.install4j.certificate.DigestAlgorithm;
import java.security.DigestInputStream;
import com.install4j.runtime.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CodeResourcesBuilder {
    /**
     * Element names for the property-list vocabulary; every dictionary written here is a flat run
     * of key element followed by value element.
     */
    private static final String plistTag = "plist";
    private static final String dictTag = "dict";
    private static final String keyTag = "key";
    private static final String trueTag = "true";
    private static final String realTag = "real";
    private static final String stringTag = "string";
    private static final String dataTag = "data";
    public static final String signatureDir = "_CodeSignature";
    public static final String codeResourcesPath = signatureDir + "/CodeResources";
    public static final String resourcesDir = "Resources";

    /**
     * Backs the "files" dictionary; filled only by addFile in BOTH mode, with a single digest, the
     * one from the first algorithm.
     */
    private final Map<String, ResourceEntry> files = new TreeMap<>();
    /**
     * Backs the "files2" dictionary; a later put for the same path replaces the earlier value, so
     * a symlink or data entry can overwrite a digest entry and the reverse.
     */
    private final Map<String, ResourceEntry> files2 = new TreeMap<>();
    /**
     * Created empty by the constructor and overwritten by each call to write, which returns this
     * same file.
     */
    private final File outputFile;
    /**
     * Order matters: the first algorithm supplies the single "files" digest and the "hash" key,
     * and later ones become "hash2", "hash3" and so on.
     */
    private final List<DigestAlgorithm> digestAlgorithms;

    /**
     * The temporary file exists in parentFolder from this point on, named with the "CodeRes"
     * prefix and ".sig" suffix, even if write is never called.
     */
    public CodeResourcesBuilder(File parentFolder, List<DigestAlgorithm> digestAlgorithms) throws IOException {
        this.outputFile = File.createTempFile("CodeRes", ".sig", parentFolder);
        this.digestAlgorithms = digestAlgorithms;
    }

    /**
     * Registers the temporary file in the application tree at "_CodeSignature/CodeResources", so
     * the tree points at content that write fills in later.
     */
    public CodeResourcesBuilder(TreeNode2 appTreeNode, File parentFolder, List<DigestAlgorithm> digestAlgorithms) throws IOException {
        this(parentFolder, digestAlgorithms);
        appTreeNode.addFileAtPath(codeResourcesPath, outputFile, true);
    }

    /**
     * BOTH records a file in both dictionaries; V2 records it only in "files2".
     */
    public enum HashMode {
        BOTH,
        V2,
    }

    /**
     * A symlink entry goes to "files2" only and stores the destination text as given.
     */
    public void putSymlink(String path, String destination) {
        files2.put(path, new SymlinkEntry(destination));
    }

    /**
     * Reads the whole file once and records its digests under resourcePath. With BOTH it needs at
     * least one configured algorithm, because the "files" entry takes the first digest.
     */
    public void addFile(File file, String resourcePath, HashMode hashMode) throws IOException {
        // The check is on the file name alone, so a .DS_Store in any directory is skipped, in line
        // with the omit rule for it in rules2.
        if (file.getName().equals(".DS_Store")) {
            return;
        }

        // New digest instances are made on each call because a MessageDigest keeps state. An
        // algorithm name the JCA does not know fails as a RuntimeException before the file is
        // opened.
        List<MessageDigest> messageDigests = digestAlgorithms.stream()
                .map(d -> {
                    try {
                        return MessageDigest.getInstance(d.getJcaName());
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    }
                })
                .collect(Collectors.toList());

        try (DigestInputStream input = new DigestInputStream(new BufferedInputStream(new FileInputStream(file)), new MultiDigest(messageDigests))) {
            // The loop body is empty because the bytes are needed only for the digests; the 16 KiB
            // buffer just sets the chunk size.
            byte[] buf = new byte[16384];
            int read;
            while ((read = input.read(buf)) != -1) {
                // reading the stream feeds all digests
            }
        }

        // digest() finishes each digest, and the Base64 strings keep the order of
        // digestAlgorithms.
        List<String> encodedDigests = messageDigests.stream()
                .map(MessageDigest::digest)
                .map(Base64::encode)
                .collect(Collectors.toList());
        files2.put(resourcePath, new DigestListEntry(encodedDigests));
        if (hashMode == HashMode.BOTH) {
            // subList(0, 1) keeps only the first algorithm's digest; with an empty algorithm list
            // it throws IndexOutOfBoundsException.
            files.put(resourcePath, new DigestListEntry(encodedDigests.subList(0, 1)));
        }
    }

    /**
     * The root dictionary always holds files, files2, rules and rules2 in that order. Calling
     * write again rewrites the same file from the current maps.
     */
    public File write() throws IOException, JDOMException {
        Element root = new Element(plistTag);
        root.setAttribute("version", "1.0");
        Element rootDict = new Element(dictTag);
        root.addContent(rootDict);

        Element filesKey = new Element(keyTag);
        filesKey.addContent("files");
        rootDict.addContent(filesKey);
        rootDict.addContent(buildFilesDict(files));

        Element files2Key = new Element(keyTag);
        files2Key.addContent("files2");
        rootDict.addContent(files2Key);
        rootDict.addContent(buildFilesDict(files2));

        addRules(rootDict);

        // The stream is closed only after output succeeds; if the outputter throws, the exception
        // propagates without reaching close.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

        Document doc = new Document(root);
        // The DOCTYPE carries the standard property-list public identifier, so the written file is
        // a well-formed plist document.
        doc.setDocType(new DocType("plist", "-//Apple//DTD PLIST 1.0//EN", "http://www.apple.com/DTDs/PropertyList-1.0.dtd"));
        outputter.output(doc, out);
        out.close();
        return outputFile;
    }

    /**
     * Emits key and value pairs in the map's sorted order, which is plain String order: for
     * example "Resources/Z" sorts before "Resources/a" because uppercase letters come first.
     */
    private static Element buildFilesDict(Map<String, ResourceEntry> files) {
        Element dictElement = new Element(dictTag);
        for (Map.Entry<String, ResourceEntry> entry : files.entrySet()) {
            Element keyElement = new Element(keyTag);
            keyElement.addContent(entry.getKey());
            dictElement.addContent(keyElement);

            ResourceEntry resourceEntry = entry.getValue();
            dictElement.addContent(resourceEntry.toElement());
        }
        return dictElement;
    }

    /**
     * Both rule sections are written the same way whatever files were added.
     */
    private void addRules(Element rootDict) {
        Element rulesKey = new Element(keyTag);
        rulesKey.addContent("rules");
        rootDict.addContent(rulesKey);
        Element rulesDict = new Element(dictTag);
        addBaseRules(rulesDict);
        rootDict.addContent(rulesDict);

        Element rules2Key = new Element(keyTag);
        rules2Key.addContent("rules2");
        rootDict.addContent(rules2Key);
        Element rules2Dict = new Element(dictTag);
        addNestedRules(rules2Dict);
        rootDict.addContent(rules2Dict);
    }

    /**
     * Each rule maps a path pattern either to a bare true element or to a dictionary of flags with
     * a weight; for example the locversion.plist pattern gets omit with weight 1100.
     */
    private void addBaseRules(Element rulesDict) {
        rulesDict.addContent(new Element(keyTag).addContent("^Resources/"));
        rulesDict.addContent(new Element(trueTag));

        rulesDict.addContent(new Element(keyTag).addContent("^Resources/.*\\.lproj/"));
        Element lprojDict = new Element(dictTag);
        lprojDict.addContent(new Element(keyTag).addContent("optional"));
        lprojDict.addContent(new Element(trueTag));
        lprojDict.addContent(new Element(keyTag).addContent("weight"));
        lprojDict.addContent(new Element(realTag).addContent("1000"));
        rulesDict.addContent(lprojDict);

        rulesDict.addContent(new Element(keyTag).addContent("^Resources/.*\\.lproj/locversion.plist$"));
        Element locversionDict = new Element(dictTag);
        locversionDict.addContent(new Element(keyTag).addContent("omit"));
        locversionDict.addContent(new Element(trueTag));
        locversionDict.addContent(new Element(keyTag).addContent("weight"));
        locversionDict.addContent(new Element(realTag).addContent("1100"));
        rulesDict.addContent(locversionDict);

        rulesDict.addContent(new Element(keyTag).addContent("^version.plist$"));
        rulesDict.addContent(new Element(trueTag));
    }

    /**
     * Fixed rules2 patterns, each with its weight; for example .DS_Store is omitted at weight
     * 2000, while nested code folders are marked nested at weight 10.
     */
    private void addNestedRules(Element rules2dict) {
        rules2dict.addContent(new Element(keyTag).addContent(".*\\.dSYM($|/)"));
        Element dsymDict = new Element(dictTag);
        dsymDict.addContent(new Element(keyTag).addContent("weight"));
        dsymDict.addContent(new Element(realTag).addContent("11"));
        rules2dict.addContent(dsymDict);

        rules2dict.addContent(new Element(keyTag).addContent("^(.*/)?\\.DS_Store$"));
        Element dstoreDict = new Element(dictTag);
        dstoreDict.addContent(new Element(keyTag).addContent("omit"));
        dstoreDict.addContent(new Element(trueTag));
        dstoreDict.addContent(new Element(keyTag).addContent("weight"));
        dstoreDict.addContent(new Element(realTag).addContent("2000"));
        rules2dict.addContent(dstoreDict);

        rules2dict.addContent(new Element(keyTag).addContent("^(Frameworks|SharedFrameworks|PlugIns|Plug-ins|XPCServices|Helpers|MacOS|Library/(Automator|Spotlight|LoginItems))/"));
        Element nestedDict = new Element(dictTag);
        nestedDict.addContent(new Element(keyTag).addContent("nested"));
        nestedDict.addContent(new Element(trueTag));
        nestedDict.addContent(new Element(keyTag).addContent("weight"));
        nestedDict.addContent(new Element(realTag).addContent("10"));
        rules2dict.addContent(nestedDict);

        // The catch-all pattern maps to a bare true, with no weight dictionary.
        rules2dict.addContent(new Element(keyTag).addContent("^.*"));
        rules2dict.addContent(new Element(trueTag));

        rules2dict.addContent(new Element(keyTag).addContent("^Info\\.plist$"));
        Element infoDict = new Element(dictTag);
        infoDict.addContent(new Element(keyTag).addContent("omit"));
        infoDict.addContent(new Element(trueTag));
        infoDict.addContent(new Element(keyTag).addContent("weight"));
        infoDict.addContent(new Element(realTag).addContent("20"));
        rules2dict.addContent(infoDict);

        rules2dict.addContent(new Element(keyTag).addContent("^PkgInfo$"));
        Element pkgInfoDict = new Element(dictTag);
        pkgInfoDict.addContent(new Element(keyTag).addContent("omit"));
        pkgInfoDict.addContent(new Element(trueTag));
        pkgInfoDict.addContent(new Element(keyTag).addContent("weight"));
        pkgInfoDict.addContent(new Element(realTag).addContent("20"));
        rules2dict.addContent(pkgInfoDict);

        rules2dict.addContent(new Element(keyTag).addContent("^Resources"));
        Element resourcesDict = new Element(dictTag);
        resourcesDict.addContent(new Element(keyTag).addContent("weight"));
        resourcesDict.addContent(new Element(realTag).addContent("20"));
        rules2dict.addContent(resourcesDict);

        rules2dict.addContent(new Element(keyTag).addContent("^Resources/.*\\.lproj/"));
        Element lprojDict2 = new Element(dictTag);
        lprojDict2.addContent(new Element(keyTag).addContent("optional"));
        lprojDict2.addContent(new Element(trueTag));
        lprojDict2.addContent(new Element(keyTag).addContent("weight"));
        lprojDict2.addContent(new Element(realTag).addContent("1000"));
        rules2dict.addContent(lprojDict2);

        rules2dict.addContent(new Element(keyTag).addContent("^Resources/.*\\.lproj/locversion.plist$"));
        Element locversionDict2 = new Element(dictTag);
        locversionDict2.addContent(new Element(keyTag).addContent("omit"));
        locversionDict2.addContent(new Element(trueTag));
        locversionDict2.addContent(new Element(keyTag).addContent("weight"));
        locversionDict2.addContent(new Element(realTag).addContent("1100"));
        rules2dict.addContent(locversionDict2);

        // A pattern with no slash matches any top-level path, and that path is marked nested at
        // weight 10.
        rules2dict.addContent(new Element(keyTag).addContent("^[^/]+$"));
        Element topLevelNestedDict = new Element(dictTag);
        topLevelNestedDict.addContent(new Element(keyTag).addContent("nested"));
        topLevelNestedDict.addContent(new Element(trueTag));
        topLevelNestedDict.addContent(new Element(keyTag).addContent("weight"));
        topLevelNestedDict.addContent(new Element(realTag).addContent("10"));
        rules2dict.addContent(topLevelNestedDict);

        rules2dict.addContent(new Element(keyTag).addContent("^embedded\\.provisionprofile$"));
        Element embeddedProfileDict = new Element(dictTag);
        embeddedProfileDict.addContent(new Element(keyTag).addContent("weight"));
        embeddedProfileDict.addContent(new Element(realTag).addContent("20"));
        rules2dict.addContent(embeddedProfileDict);

        rules2dict.addContent(new Element(keyTag).addContent("^version\\.plist$"));
        Element versionDict = new Element(dictTag);
        versionDict.addContent(new Element(keyTag).addContent("weight"));
        versionDict.addContent(new Element(realTag).addContent("20"));
        rules2dict.addContent(versionDict);
    }

    /**
     * Each entry renders the value element that buildFilesDict places right after the path key.
     */
    private interface ResourceEntry {
        Element toElement();
    }

    /**
     * Written as a dictionary mapping "symlink" to the destination string.
     */
    private static class SymlinkEntry implements ResourceEntry {
        private final String target;

        private SymlinkEntry(String target) {
            this.target = target;
        }

        @Override
        public Element toElement() {
            Element dictElement = new Element(dictTag);
            dictElement.addContent(new Element(keyTag).addContent("symlink"));
            dictElement.addContent(new Element(stringTag).addContent(target));
            return dictElement;
        }
    }

    /**
     * Written as a dictionary holding the Base64 text stored by putData under "cdhash", and the
     * fixed string "always" under "requirement".
     */
    private static class CdHashEntry implements ResourceEntry {
        private final String cdHash;

        private CdHashEntry(String cdHash) {
            this.cdHash = cdHash;
        }

        @Override
        public Element toElement() {
            Element dictElement = new Element(dictTag);
            dictElement.addContent(new Element(keyTag).addContent("cdhash"));
            dictElement.addContent(new Element(dataTag).addContent(cdHash));
            dictElement.addContent(new Element(keyTag).addContent("requirement"));
            dictElement.addContent(new Element(stringTag).addContent("always"));
            return dictElement;
        }
    }

    /**
     * One digest is written as a bare data element; several are written as a dictionary of
     * numbered hash keys.
     */
    private static class DigestListEntry implements ResourceEntry {
        private final List<String> digests;

        private DigestListEntry(List<String> digests) {
            this.digests = digests;
        }

        @Override
        public Element toElement() {
            if (digests.size() == 1) {
                return new Element(dataTag).addContent(digests.get(0));
            } else {
                Element dictElement = new Element(dictTag);
                for (int i = 0; i < digests.size(); i++) {
                    // Key names by index: 0 gives "hash", 1 gives "hash2", 2 gives "hash3". An
                    // empty list yields an empty dictionary.
                    dictElement.addContent(new Element(keyTag).addContent("hash" + (i == 0 ? "" : i + 1)));
                    dictElement.addContent(new Element(dataTag).addContent(digests.get(i)));
                }
                return dictElement;
            }
        }
    }

    /**
     * Recurses through the tree and builds paths as prefix + "/" + name. For example, prefix
     * "Contents" with a directory "img" holding "a.png" gives "Contents/img/a.png". An empty
     * prefix produces a leading slash.
     */
    public void addDirectory(TreeNode2 appIconLocation, String rpPrefix, HashMode hashMode) throws IOException {
        for (TreeNode2 node : appIconLocation.getChildren()) {
            String resourcePath = rpPrefix + "/" + node.getName();
            if (node.isDirectory()) {
                addDirectory(node, resourcePath, hashMode);
            } else {
                File file = node.getFile();
                addFile(file, resourcePath, hashMode);
            }
        }
    }

    /**
     * Stores the Base64 form of the raw bytes in "files2" only, replacing any earlier entry for
     * that path.
     */
    public void putData(String path, byte[] data) {
        String encodedData = Base64.encode(data);
        files2.put(path, new CdHashEntry(encodedData));
    }
}
