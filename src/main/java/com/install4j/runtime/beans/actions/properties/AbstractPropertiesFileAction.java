package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base class of the actions on properties files.
 */
public abstract class AbstractPropertiesFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private PropertiesFileEncoding encoding = PropertiesFileEncoding.JAVA_PROPERTIES;
    private String charsetName = "UTF-8";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    /**
     * Reads the properties file into an ordered map; a missing file gives an empty map.
     */
    protected Map<String, String> read(File propertiesFile) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (!propertiesFile.exists()) {
            return result;
        }
        Properties properties = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                result.put((String)key, (String)value);
                return super.put(key, value);
            }
        };
        if (encoding == PropertiesFileEncoding.JAVA_PROPERTIES) {
            try (InputStream in = new FileInputStream(propertiesFile)) {
                properties.load(in);
            }
        } else {
            try (Reader reader = Files.newBufferedReader(propertiesFile.toPath(), getCharset())) {
                properties.load(reader);
            }
        }
        return result;
    }

    protected Charset getCharset() {
        switch (encoding) {
            case UTF_8:
                return StandardCharsets.UTF_8;
            case OTHER:
                return Charset.forName(charsetName);
            default:
                return StandardCharsets.ISO_8859_1;
        }
    }

    protected void write(File propertiesFile, Map<String, String> values, String lineSeparator) throws IOException {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            content.append(escape(entry.getKey(), true)).append('=').append(escape(entry.getValue(), false)).append(lineSeparator);
        }
        Files.write(propertiesFile.toPath(), content.toString().getBytes(getCharset()));
    }

    private String escape(String text, boolean key) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || (key && c == ' ')) {
                result.append('\\').append(c);
            } else if (c == '\n') {
                result.append("\\n");
            } else if (c == '\r') {
                result.append("\\r");
            } else if (c == '\t') {
                result.append("\\t");
            } else if (c > 0x7e && encoding == PropertiesFileEncoding.JAVA_PROPERTIES) {
                result.append(String.format("\\u%04x", (int)c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    protected abstract boolean execute(Context context) throws UserCanceledException;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PropertiesFileEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(PropertiesFileEncoding encoding) {
        this.encoding = encoding;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
}
