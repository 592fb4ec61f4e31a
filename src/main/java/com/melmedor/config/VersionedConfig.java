/*
 * Base for configs stored as one XML document whose root carries a product version and an integer
 * transform sequence. Loading parses the file, rejects a sequence newer than getCurrentSequence,
 * and upgrades an older one step by step with optional XSL stylesheets and regex replacement files
 * from the transforms folder. The migrated root then goes to the store and to the subclass's
 * readElement. Saving builds a fresh root with the current version and sequence, lets the store
 * and subclass fill it, and overwrites the file. A synchronized revision counter hands out numbers
 * and is moved past the highest revision reported through handleError after each load.
 */
package com.melmedor.config;

import com.welneria.internal.io.FileUtils;
import com.melmedor.config.license.ConfigStore;

import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMResult;
import org.jdom2.transform.JDOMSource;

public abstract class VersionedConfig extends ConfigComponent implements ConfigChangeHandler {
	
	private static final String VERSION_ATTRIBUTE = "version";
	private static final String SEQUENCE_ATTRIBUTE = "transformSequenceNumber";

	private static final String TRANSFORMS_DIRECTORY = "transforms";
	private static final String TRANSFORM_PREFIX = "transform_";
	private static final String XSL_SUFFIX = ".xsl";
	private static final String REPLACEMENTS_SUFFIX = ".replacements";

	/**
	 * Next value handed out by getRevision; handleChange steps it back by one, and resetSequence
	 * moves it just past maxSequence.
	 */
	private int counter = 1;

	/**
	 * Highest numeric revision reported to handleError. It starts at 0, so after a load with no
	 * reports the counter is 1.
	 */
	private int maxSequence;

	private File file;

	private boolean template;

	private String version;

	private int sequenceNumber;

	private ConfigStore store;

	private boolean migrated;

	protected VersionedConfig() {

		super(null);
		store = createStore();
	}

	@Override
	public synchronized void handleChange() {
		counter--;
	}

	@Override
	public synchronized int getRevision() {
		return counter++;
	}

	@Override
	public synchronized void handleError(String revision) {

		try {

			// Non-numeric revisions are ignored. Example: reports "7" then "3" leave maxSequence
			// at 7, and the next resetSequence sets counter to 8.
			maxSequence = Math.max(Integer.parseInt(revision), maxSequence);

		} catch (NumberFormatException ignored) {}
	}

	public void resetSequence() {

		counter = maxSequence +1;
	}

	protected ConfigStore createStore() {

		return new ConfigStore();
	}

	public File getFile() {
		return file;
	}

	public String getFilePath() {

		if (getFile() != null) {

			return getFile().getPath();
		}

		return null;
	}

	public boolean isMigrated() {
		return migrated;
	}

	public boolean isTemplate() {
		return template;
	}

	public ConfigStore getStore() {
		return store;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {

		addChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {

		removeChangeListener(listener);
	}

	public File resolveFile(File file) {

		String basePath = getBasePath();
		// Example: with project file /a/p.xml and base path "dist" the base becomes /a/dist and
		// file is returned relative to it. A relative base on a template or unsaved config returns
		// file unchanged.
		if (!new File(basePath).isAbsolute()) {

			if (isTemplate() || getFile() == null) {

				return file;
			}

			basePath = new File(getFile().getParent(), basePath).toString();
		}
		if (basePath.trim().length() == 0) {

			return file;
		} else {

			return FileUtils.relativePath(file, new File(basePath));
		}
	}

	public void copyFrom(VersionedConfig source) {

		// Copies by round-tripping source through a temporary element with writeElement and
		// readElement, so only what the subclass serializes is copied; the store, version and
		// template flag are not.
		file = source.file;
		Element temp = new Element("temp");
		source.writeElement(temp);
		finishLoad(temp);
	}

	public String getVersion() {

		return version;
	}

	public void load(File configFile) throws IOException, JDOMException {

		// Points the config at configFile and writes the current state to it: a header, the store
		// content, then the subclass elements. Afterwards the config counts as current-version and
		// non-template.
		this.setFile(configFile);
		Element root = createHeader();
		readStore(root);
		writeElement(root);
		saveDocument(new Document(root));
		version = getCurrentVersion();
		template = false;
	}

	public void setFile(File configFile) {

		file = configFile;
		template = false;
	}

	protected void readStore(Element root) {
		// Copies the store's content into root for saving; loadFile does the reverse with
		// store.readXml.
		store.writeXml(root);
	}

	private Element createHeader() {

		Element header = new Element(getRootElementName());
		writeString(header, VERSION_ATTRIBUTE, getCurrentVersion());
		writeInt(header, SEQUENCE_ATTRIBUTE, getCurrentSequence());
		return header;
	}

	protected void loadFile(File configFile, boolean isTemplate) throws IOException, JDOMException {

		this.file = configFile;
		this.template = isTemplate;

		if (!file.exists()) {
			throw new IOException("File does not exist: " + file);
		}
		if (!file.canRead()) {
			throw new IOException("File cannot be read " + file);
		}

		Document doc = readDocument();

		final Element root = doc.getRootElement();
		version = root.getAttributeValue(VERSION_ATTRIBUTE);
		// A missing version attribute is treated as current, and a missing sequence as 0, so a
		// non-template file without one runs every transform from step 1 upward.
		if (version == null) {

			version = getCurrentVersion();
		}
		sequenceNumber = readInt(root, SEQUENCE_ATTRIBUTE, 0);

		if (!isTemplate) {

			int currentSequence = getCurrentSequence();
			if (sequenceNumber > currentSequence) {

				throw new IOException("The config file is incompatible with this version.");
			}
			// Example: file sequence 1 with current sequence 3 runs steps 2 and 3. Each step
			// applies transform_<n>.xsl, then transform_<n>.replacements, then onMigrate, and a
			// missing file is skipped.
			if (sequenceNumber < currentSequence) {

				migrated = true;
				for (int i = sequenceNumber + 1; i <= currentSequence; i++) {
					try {

						File xslFile = findTransform(i, XSL_SUFFIX);
						doc = transformDocument(doc, xslFile);

						File replacementsFile = findTransform(i, REPLACEMENTS_SUFFIX);
						applyReplacements(doc, replacementsFile);

						onMigrate(doc, i);
					} catch (TransformerException e) {

						// XSL failures reach callers as an IOException carrying only the
						// transformer's message.
						throw new IOException(e.getMessage());
					}
				}
			}
		}

		// Fetched again because migration may have replaced doc. The store is read before
		// readElement runs.
		Element rootElement = doc.getRootElement();
		store.readXml(rootElement);
		finishLoad(rootElement);
	}

	private void finishLoad(Element root) {

		readElement(root);
		// Runs after every load or copy, so getRevision restarts at maxSequence + 1.
		resetSequence();
	}

	protected void onMigrate(Document doc, int i) {}

	private File findTransform(int number, String type) {

		// Returns null for step 0 or for a missing file, which transformDocument and
		// applyReplacements treat as nothing to do.
		if (number == 0) {
			return null;
		}

		File transformsDir = new File(getConfigDir(), TRANSFORMS_DIRECTORY);
		File xslFile = new File(transformsDir, TRANSFORM_PREFIX + number + type);
		if (xslFile.exists()) {
			return xslFile;
		}
		return null;
	}

	protected void saveDocument(Document doc) throws IOException, JDOMException {

		Format format = Format.getPrettyFormat();
		// TRIM_FULL_WHITE removes text that is only whitespace and keeps other text as is. The
		// stream overwrites any existing file.
		format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			new org.jdom2.output.XMLOutputter(format).output(doc, out);
		}
	}

	protected Document readDocument() throws IOException, JDOMException {

		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			BufferedInputStream in = new BufferedInputStream(fileInputStream);
			SAXBuilder builder = new SAXBuilder();
			// external entities are never resolved when reading config files
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return builder.build(in);
		}
	}

	public Document transformDocument(Document doc, File xslFile) 	throws TransformerException,
			IOException, JDOMException {

		if (xslFile == null) {
			return doc;
		}

		// The transform writes into a new JDOMResult, and that new document is returned in place
		// of doc.
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer(new StreamSource(xslFile));
		JDOMResult jdomResult = new JDOMResult();
		transformer.transform(new JDOMSource(doc), jdomResult);
		return jdomResult.getDocument();
	}

	private void applyReplacements(Document doc, File replacementsFile) throws FileNotFoundException {

		if (replacementsFile == null) {
			return;
		}
		LinkedHashMap<Matcher, String> replacements = parseReplacements(replacementsFile);
		replaceValues(doc.getRootElement(), replacements);
	}

	private LinkedHashMap<Matcher,String> parseReplacements(File replacementsFile) throws FileNotFoundException {

		LinkedHashMap<Matcher,String> replacements = new LinkedHashMap<Matcher, String>();
		try (Scanner scanner = new Scanner(replacementsFile)) {
			// The key is everything before the first '=' not preceded by a backslash, and the
			// value is the rest. Example: the line foo\=bar=baz gives key regex foo\=bar, which
			// matches the text foo=bar and replaces it with baz; a line with no such '=' is
			// skipped.
			Pattern keyValueRegex = Pattern.compile("(.*?)(?<!\\\\)=(.*)");
			while (scanner.hasNextLine()) {
				if (scanner.findInLine(keyValueRegex) != null) {
					MatchResult result = scanner.match();
					String key = result.group(1);
					String s = result.group(2);
					// Keys compile as regular expressions and values act as replacement strings,
					// so $1 refers to a captured group; an invalid key throws
					// PatternSyntaxException.
					replacements.put(Pattern.compile(key).matcher(""), s);
				}
				// findInLine does not move past the end of the line, so nextLine advances to the
				// next one.
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}
			}
		}
		return replacements;
	}

	private void replaceValues(Element element, LinkedHashMap<Matcher, String> replacements) {

		for (Attribute attribute : element.getAttributes()) {
			attribute.setValue(replaceText(attribute.getValue(), replacements));
		}
		List<?> children = element.getChildren();
		// Leaf elements get their text rewritten; elements with child elements only recurse, so
		// their own text between children stays unchanged. Attributes are rewritten at every
		// level.
		if (children.size() > 0) {
			for (Iterator<?> iterator = children.iterator(); iterator.hasNext();) {
				Element child = (Element) iterator.next();
				replaceValues(child, replacements);
			}	
		} else {
			element.setText(replaceText(element.getText(), replacements));
		}
	}

	private String replaceText(String text, LinkedHashMap<Matcher, String> replacements) {
		if (text == null || text.length() == 0) {
			return text;
		}
		for (Map.Entry<Matcher, String> entry: replacements.entrySet()) {
			// Rules run in file order on the running result, so a later rule sees the output of
			// the earlier ones.
			text = entry.getKey().reset(text).replaceAll(entry.getValue());
		}
		return text;
	}

	public abstract ProjectOptions getOptions();

	protected abstract String getCurrentVersion();

	protected abstract int getCurrentSequence();

	protected abstract File getConfigDir();

	protected abstract String getBasePath();

	protected abstract String getRootElementName();

	protected abstract void writeElement(Element root);

	protected abstract void readElement(Element root);
}
