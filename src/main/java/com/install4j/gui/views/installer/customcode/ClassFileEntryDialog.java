/*
 * Entry form for adding a single class or resource file to custom code. Validation runs checkField
 * first, then reads the file as bytecode with jclasslib to see whether the class belongs to a
 * package. A class in the default package, or a file that fails to parse as bytecode, brings up a
 * confirmation dialog, and the entry is rejected unless the user chooses to proceed. The base
 * config from the ConfigProvider expands variables and resolves relative paths before the file is
 * read.
 */
package com.install4j.gui.views.installer.customcode;

import com.welneria.internal.gui.ActionChoice;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.FileChooserEntry;
import com.melmedor.launcher.FileResolver;
import com.install4j.InstallerGui;
import com.install4j.config.actions.CustomCode;

import java.io.File;

import javax.swing.JOptionPane;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jetbrains.annotations.NotNull;

public class ClassFileEntryDialog extends FileChooserEntry {
    private static final String[] EXTENSIONS = {"class"};
    /**
     * Source of the base config. It is read again on each validation, so current variable values
     * and the current base directory are used.
     */
    private ConfigProvider baseConfigOwner;

    public ClassFileEntryDialog(ConfigProvider baseConfigOwner) {
        super("File:", "Add a single class file or resource file to a special custom code jar file for the installer. Inner classes will be selected automatically.");
        this.baseConfigOwner = baseConfigOwner;
    }


    protected String getChooserTitle() {
        return "Choose a .class file";
    }

    @Override
    protected String[] getExtensions() {
        return EXTENSIONS;
    }

    @Override
    protected String getFileDescription() {
        return "Java class files";
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig context) {
        return new CustomCode.FileItem(context);
    }

    @Override
    public boolean isInputValid() {
        // The class check runs only after checkField succeeds, and it may ask the user to confirm.
        return checkField(getTextField(), "a class or resource file") && isUsableClass(getTextField().getText());
    }

    /**
     * Returns false only when the user declines one of the two confirmations. A file that cannot
     * be resolved or read for any other reason falls into the generic catch and is accepted.
     */
    private boolean isUsableClass(String url) {
        VersionedConfig baseConfig = baseConfigOwner.getBaseConfig();
        // Variables in the path are replaced before resolving, and the result is resolved against
        // the base config.
        String s = baseConfig.getOptions().replaceVariables(url);
        try {
            File f = FileResolver.resolveFile(s, baseConfig);
            // jclasslib class names use "/" as the package separator. A name without one, such as
            // "Foo", is in the default package, while "com/example/Foo" is not.
            boolean hasPackageName = ClassFileReader.readFromFile(f.getCanonicalFile()).getThisClassName().contains("/");
            if (!hasPackageName && !InstallerGui.askEnum(this, "Class is not usable", "The selected class is in the default package and will not be usable from scripts." + "\n\n" +
                    "Do you want to add it anyway?", ActionChoice.CANCEL, ActionChoice.CANCEL, JOptionPane.QUESTION_MESSAGE).isProceed()) {
                return false;
            }
        } catch (InvalidByteCodeException e) {
            if (!InstallerGui.askEnum(this, "Error loading class", "There was an error loading the selected class. This means that it will not be usable from scripts." + "\n\n" +
                "Do you want to add it anyway?", ActionChoice.CANCEL, ActionChoice.CANCEL, JOptionPane.QUESTION_MESSAGE).isProceed()) {
                return false;
            }
        }catch (Exception e) {
            // other errors while reading the file do not prevent adding the entry
        }
        return true;
    }
}
