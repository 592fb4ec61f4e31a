package com.install4j.runtime.beans.formcomponents;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A text area that shows the contents of a file and saves them back to it.
 */
public class FileEditorComponent extends AbstractTextAreaComponent {

    private File file;
    private String encoding = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * The text area shows the file in its encoding, or in the default encoding if none is given.
     * The text is written back to the file when the form is left; if that fails, the form stays.
     */
    @Override
    protected void configureTextArea(JTextArea textArea) {
        if (file == null) {
            return;
        }
        Charset charset = encoding.isEmpty() ? Charset.defaultCharset() : Charset.forName(encoding);
        if (file.isFile()) {
            try {
                textArea.setText(new String(Files.readAllBytes(file.toPath()), charset));
            } catch (IOException e) {
                textArea.setText("");
            }
        }
        InputVerifier emptyCheck = textArea.getInputVerifier();
        textArea.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                if (emptyCheck != null && !emptyCheck.verify(textArea)) {
                    return false;
                }
                try {
                    Files.write(file.toPath(), textArea.getText().getBytes(charset));
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        });
    }
}
