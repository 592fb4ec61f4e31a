package com.install4j.runtime.filechooser;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base class of the file and directory choosers. The choosers are configured with chained calls
 * and shown with select(), which returns true if the user confirmed a selection.
 *
 * @param <T> the concrete chooser type that the configuration methods return
 */
public abstract class AbstractFileSystemChooser<T extends AbstractFileSystemChooser<T>> implements Iterable<File> {

    private Component parent;
    private String title;
    private File currentDirectory;
    private String approveButtonText;
    private boolean fileHidingEnabled = true;
    private final List<FileChooserQuestion> fileChooserQuestions = new ArrayList<>();

    protected static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T parent(Component parent) {
        this.parent = parent;
        return self();
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public T currentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
        return self();
    }

    public T approveButtonText(String approveButtonText) {
        this.approveButtonText = approveButtonText;
        return self();
    }

    public T fileHidingEnabled(boolean fileHidingEnabled) {
        this.fileHidingEnabled = fileHidingEnabled;
        return self();
    }

    public T addFileChooserQuestion(FileChooserQuestion question) {
        fileChooserQuestions.add(question);
        return self();
    }

    /**
     * The window of the parent component, null if there is none.
     */
    public Window getParent() {
        if (parent == null || parent instanceof Window) {
            return (Window) parent;
        }
        return SwingUtilities.getWindowAncestor(parent);
    }

    public String getTitle() {
        return title;
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public String getApproveButtonText() {
        return approveButtonText;
    }

    public boolean isFileHidingEnabled() {
        return fileHidingEnabled;
    }

    public List<FileChooserQuestion> getFileChooserQuestions() {
        return Collections.unmodifiableList(fileChooserQuestions);
    }

    /**
     * Shows the chooser. Returns true if the user confirmed a selection, false if the chooser was
     * cancelled.
     */
    public boolean select() {
        return selectInternal();
    }

    protected abstract boolean selectInternal();

    /**
     * The selected files, or the selected directory, after select() returned true.
     */
    public abstract Collection<File> getSelectedFiles();

    /**
     * The first selected file or directory, null if there is none.
     */
    public File getSelectedFile() {
        Collection<File> selectedFiles = getSelectedFiles();
        return selectedFiles.isEmpty() ? null : selectedFiles.iterator().next();
    }

    @Override
    public Iterator<File> iterator() {
        return getSelectedFiles().iterator();
    }

    /**
     * Creates a Swing file chooser with the common settings of this chooser. The questions are
     * shown as check boxes in the accessory area.
     */
    protected JFileChooser createSwingChooser() {
        JFileChooser chooser = new JFileChooser();
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        if (currentDirectory != null) {
            chooser.setCurrentDirectory(currentDirectory);
        }
        if (approveButtonText != null) {
            chooser.setApproveButtonText(approveButtonText);
        }
        chooser.setFileHidingEnabled(fileHidingEnabled);
        if (!fileChooserQuestions.isEmpty()) {
            JPanel accessory = new JPanel();
            accessory.setLayout(new BoxLayout(accessory, BoxLayout.Y_AXIS));
            for (FileChooserQuestion question : fileChooserQuestions) {
                JCheckBox checkBox = new JCheckBox(question.getText(), question.isSelected());
                checkBox.putClientProperty(FileChooserQuestion.class, question);
                accessory.add(checkBox);
            }
            chooser.setAccessory(accessory);
        }
        return chooser;
    }

    /**
     * Transfers the state of the question check boxes to the questions.
     */
    protected void applyQuestions(JFileChooser chooser) {
        JComponent accessory = chooser.getAccessory();
        if (accessory == null) {
            return;
        }
        for (Component component : accessory.getComponents()) {
            if (component instanceof JCheckBox) {
                Object question = ((JCheckBox) component).getClientProperty(FileChooserQuestion.class);
                if (question instanceof FileChooserQuestion) {
                    ((FileChooserQuestion) question).setSelected(((JCheckBox) component).isSelected());
                }
            }
        }
    }
}
