package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Executes the statements of an SQL script.
 */
public class ExecuteSqlScriptAction extends AbstractJdbcAction {

    private ScriptSource scriptSource = ScriptSource.DIRECT;
    private String script = "";
    private File scriptFile;
    private String encoding = "";
    private String delimiter = ";";
    private boolean commitEachStatement = false;
    private boolean ignoreErrors = false;

    @Override
    protected boolean execute(InstallerContext context, Connection connection) throws SQLException {
        String text;
        try {
            text = scriptSource == ScriptSource.DIRECT ? script : readScriptFile(ActionFiles.resolve(context, scriptFile));
        } catch (IOException e) {
            return false;
        }
        boolean autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(commitEachStatement);
        try (Statement statement = connection.createStatement()) {
            for (String sql : text.split(Pattern.quote(delimiter))) {
                if (sql.trim().isEmpty()) {
                    continue;
                }
                try {
                    statement.execute(sql.trim());
                } catch (SQLException e) {
                    if (!ignoreErrors) {
                        if (!commitEachStatement) {
                            connection.rollback();
                        }
                        throw e;
                    }
                }
            }
            if (!commitEachStatement) {
                connection.commit();
            }
        } finally {
            connection.setAutoCommit(autoCommit);
        }
        return true;
    }

    private String readScriptFile(File file) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            in.mark(2);
            boolean gzipped = in.read() == 0x1f && in.read() == 0x8b;
            in.reset();
            InputStream content = gzipped ? new GZIPInputStream(in) : in;
            return new String(content.readAllBytes(), ActionFiles.charset(encoding));
        }
    }

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public File getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isCommitEachStatement() {
        return commitEachStatement;
    }

    public void setCommitEachStatement(boolean commitEachStatement) {
        this.commitEachStatement = commitEachStatement;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
}
