/*
 * Resolves `${compiler:...}` placeholders and `${i18n:...}` keys in project strings and holds
 * metadata lists that describe compiler, installer and launcher variables. A resolver starts bound
 * to a project. initialize attaches a media builder and collects variables from merged projects,
 * the project and the media's scripts into one name map, where later sources replace earlier ones.
 * Every placeholder goes through getVariableValue. It tries defined variables with their
 * overrides, then built-in values, then the env. and file(...) forms. It then resolves the value
 * found again, using a stack of names to reject cycles.
 */
package com.install4j.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.io.FileUtils;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.config.ProjectOptions;
import com.melmedor.config.VariableException;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.VersionedFile;
import com.install4j.build.InstallerBuilder;
import com.install4j.jre.WindowsBuilder;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.variable.Platform;
import com.install4j.config.variable.SimpleVariable;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.config.variable.VariableSpec;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the ProjectOptions hooks for compiler-variable replacement, i18n lookup and logging.
 * State is held per instance except the date fields' source, and the copy constructor gives a
 * branch its own name map, logged-string set and replacement stack.
 */
public class VariableResolver extends ProjectOptions {

    /**
     * Names of built-in compiler variables, matched by the switch in getBuiltinValue. Most values
     * are computed from the project, the media builder or the JVM at lookup time. Date, time and
     * timestamp instead come from text fields filled once by initDates.
     */
    public static final String VERSION_VAR = "sys.version";
    public static final String SHORT_NAME_VAR = "sys.shortName";
    public static final String FULL_NAME_VAR = "sys.fullName";
    public static final String PUBLISHER_VAR = "sys.publisher";
    public static final String PUBLISHER_URL_VAR = "sys.publisherUrl";
    public static final String MEDIA_FILE_NAME_VAR = "sys.mediaFileName";
    public static final String SET_NAME_VAR = "sys.setName";
    public static final String MEDIA_NAME_VAR = "sys.mediaName";
    public static final String MEDIA_ID_VAR = "sys.mediaId";
    public static final String PLATFORM_VAR = "sys.platform";
    public static final String LANGUAGE_ID_VAR = "sys.languageId";
    public static final String WITH_JRE_VAR = "sys.withJre";
    public static final String JRE_BUNDLE_VERSION_VAR = "sys.jreBundleVersion";
    public static final String JRE_BUNDLE_ARCH_VAR = "sys.jreBundleArch";
    public static final String DATE_VAR = "sys.date";
    public static final String TIME_VAR = "sys.time";
    public static final String TIMESTAMP_VAR = "sys.timestamp";
    public static final String JAVA_MIN_VERSION_VAR = "sys.javaMinVersion";
    public static final String JAVA_MAX_VERSION_VAR = "sys.javaMaxVersion";
    public static final String INSTALL4J_HOME_VAR = "sys.install4jHome";
    public static final String INSTALL4J_VERSION_VAR = "sys.install4jVersion";
    public static final String APPLICATION_ID_VAR = "sys.applicationId";
    public static final String UPDATES_URL_VAR = "sys.updatesUrl";
    public static final String CURRENT_YEAR_VAR = "sys.currentYear";
    public static final String FILE_SEPARATOR_VAR = "sys.fileSeparator";
    public static final String PATHLIST_SEPARATOR_VAR = "sys.pathlistSeparator";
    public static final String MEDIA_FILE_SEPARATOR_VAR = "sys.mediaFileSeparator";
    public static final String MEDIA_PATHLIST_SEPARATOR_VAR = "sys.mediaPathlistSeparator";
    public static final String NEW_LINE_VAR = "sys.newLine";

    @Localized
    private static String buildMachineFileNote(String replacedVar) {
        return " The value of this variable is intended to refer to files on the build machine. For a value that is valid at runtime, use <tt>" + replacedVar + "</tt> instead.";
    }

    @Localized
    private static final String TIMESTAMP_DOC = "The current time as the Unix epoch. This is a long value with the milliseconds since January 1st, 1970 (UTC). ";
    @Localized
    private static final String DATE_DOC = "The current date in the format <tt>YYYYMMDD</tt> (e.g. \"20090910\"). ";
    @Localized
    private static final String TIME_DOC = "The current time in the format <tt>HHMMSS</tt> (e.g. \"153012\") where HH is the hour in 24-hour format, MM is the minute and SS is the second. ";
    @Localized
    public static final String HOME_DIRECTORY_DOC = "To reference the user home directory in a cross-platform way, start the file name with <tt>~" + File.separator + "</tt>, for example <tt>~" + File.separator + "path" + File.separator + "to" + File.separator + "file</tt>.";

    @Localized
    private static final String BUILD_TIME_DOC = "The value is set at the start of a build and will not change during a single build.";
    @Localized
    private static final String RUNTIME_TIME_DOC = "The value is set when the installer is started and will not change for the current process.";

    @Localized
    private static final String LANGUAGE_DOC = "The 2-letter ISO 639 code (see <a href=\"https://www.loc.gov/standards/iso639-2/php/code_list.php\">https://www.loc.gov/standards/iso639-2/php/code_list.php</a>)";

    @Localized
    public static final String PATHLIST_SEPARATOR_DOC = "The platform-dependent separator for lists of directories. On Windows, this is a semicolon (\";\"), on Unix a colon (\":\").";

    @Localized
    private static final String FILE_SEPARATOR_DOC = "The platform-dependent separator for directories in a file path. On Windows, this is a backslash (\"\\\"), on Unix a forward slash (\"/\").";

    public static final String SYSTEM_CATEGORY = "System variables";
    /**
     * These three categories group the COMPILER_VARIABLES entries into machine, project and media
     * sections.
     */
    public static final String MACHINE_CATEGORY = "Machine-specific variables";
    public static final String PROJECT_CATEGORY = "Project-specific variables";
    public static final String MEDIA_CATEGORY = "Media-specific variables";

    /**
     * Metadata only; nothing reads values from these specs. Values come from getBuiltinValue,
     * whose switch also answers sys.currentYear, sys.newLine and sys.setName, which have no entry
     * here. Entries tied to a media file fail with a VariableException when resolved without a
     * media builder.
     */
    public static final List<VariableMetadata> COMPILER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new VariableSpec(DATE_VAR, DATE_DOC + BUILD_TIME_DOC, MACHINE_CATEGORY),
            new VariableSpec(TIME_VAR, TIME_DOC + BUILD_TIME_DOC, MACHINE_CATEGORY),
            new VariableSpec(TIMESTAMP_VAR, TIMESTAMP_DOC + BUILD_TIME_DOC, MACHINE_CATEGORY),
            new VariableSpec(INSTALL4J_HOME_VAR, "The installation directory of install4j that is used for compiling the media files.", MACHINE_CATEGORY),
            new VariableSpec(INSTALL4J_VERSION_VAR, "The version of install4j that is used for compiling the media files.", MACHINE_CATEGORY),
            new VariableSpec(FILE_SEPARATOR_VAR, FILE_SEPARATOR_DOC + buildMachineFileNote(MEDIA_FILE_SEPARATOR_VAR), MACHINE_CATEGORY),
            new VariableSpec(PATHLIST_SEPARATOR_VAR, PATHLIST_SEPARATOR_DOC + buildMachineFileNote(MEDIA_PATHLIST_SEPARATOR_VAR), MACHINE_CATEGORY),
            new VariableSpec(VERSION_VAR, "The version of your application as configured under General Settings->Application Info.", PROJECT_CATEGORY),
            new VariableSpec(SHORT_NAME_VAR, "The short name of your application as configured under General Settings->Application Info.", PROJECT_CATEGORY),
            new VariableSpec(FULL_NAME_VAR, "The full name of your application as configured under General Settings->Application Info.", PROJECT_CATEGORY),
            new VariableSpec(PUBLISHER_VAR, "The publisher of your application as configured under General Settings->Application Info.", PROJECT_CATEGORY),
            new VariableSpec(PUBLISHER_URL_VAR, "The publisher URL of your application as configured under General Settings->Application Info.", PROJECT_CATEGORY),
            new VariableSpec(LANGUAGE_ID_VAR, LANGUAGE_DOC + " for the principal language of the installer. This variable can be overridden on the command line or the ant task which is useful if you build different installers for different languages.", PROJECT_CATEGORY),
            new VariableSpec(JAVA_MIN_VERSION_VAR, "The minimum Java version as configured under General Settings->Java Version", PROJECT_CATEGORY),
            new VariableSpec(JAVA_MAX_VERSION_VAR, "The maximum Java version as configured under General Settings->Java Version", PROJECT_CATEGORY),
            new VariableSpec(APPLICATION_ID_VAR, "The application ID as configured under Installer->Update Options", PROJECT_CATEGORY),
            new VariableSpec(UPDATES_URL_VAR, "The URL where auto updaters can download the update descriptor file <tt>updates.xml</tt> as configured under Installer->Auto-Update Options. This variable is usually used in the \"Update descriptor URL\" property of a \"Check for update\" action.", PROJECT_CATEGORY),
            new VariableSpec(MEDIA_FILE_NAME_VAR, "The file name of the currently compiled media file as configured in the Media section and possibly overridden in \"Customize project defaults->Media file name\" step of the media wizard.", MEDIA_CATEGORY),
            new VariableSpec(MEDIA_NAME_VAR, "The display name in the install4j IDE of the currently compiled media file as configured in the Media section. If the default name of the media file is not suitable, you can rename the media file.", MEDIA_CATEGORY),
            new VariableSpec(MEDIA_ID_VAR, "The ID of the currently compiled media file as configured in the Media section. This corresponds to the return value of <tt>context.getMediaFileId()</tt>.", MEDIA_CATEGORY),
            new VariableSpec(PLATFORM_VAR, "The platform descriptor of the currently compiled media file. One of <tt>windows-x64</tt>, <tt>windows-x32</tt>, <tt>linux</tt>, <tt>unix</tt> or <tt>macos</tt>. The value of this variable depends on your choice in the platform step of the media file wizard.", MEDIA_CATEGORY),
            new VariableSpec(WITH_JRE_VAR, "A variable that contains \"_with_jre\" if a JRE is statically bundled with a media file and the empty string if not. This is useful if media files with and without JRE are built.", MEDIA_CATEGORY),
            new VariableSpec(JRE_BUNDLE_VERSION_VAR, "The Java version of the JRE bundle if a JRE bundle is configured for a media file and the empty string if not.", MEDIA_CATEGORY),
            new VariableSpec(JRE_BUNDLE_ARCH_VAR, "The architecture of the JRE bundle if a JRE bundle is configured for a media file and the empty string if not.", MEDIA_CATEGORY),
            new VariableSpec(MEDIA_FILE_SEPARATOR_VAR, "The platform-dependent separator for directories in a file path based on the current media set. For Windows media sets, this is a backslash (\"\\\"), for all others a forward slash (\"/\").", MEDIA_CATEGORY),
            new VariableSpec(MEDIA_PATHLIST_SEPARATOR_VAR, "The platform-dependent separator for lists of directories based on the current media set. For Windows media sets, this is a semicolon (\";\"), for all others a colon (\":\").", MEDIA_CATEGORY),
            new VariableSpec("sys.msiProductId", "The product GUID if a Windows installer is wrapped in an MSI package, otherwise an empty string.", MEDIA_CATEGORY)
    ));

    /**
     * Names in the same order as COMPILER_VARIABLES, produced once at class initialization by
     * namesOf.
     */
    public static final List<String> COMPILER_VARIABLE_NAMES = namesOf(COMPILER_VARIABLES);

    /**
     * Created once when the class loads. initDates formats this same instant for every resolver,
     * so all builds in one JVM report identical sys.date, sys.time and sys.timestamp values.
     * sys.currentYear, by contrast, reads the clock on each lookup.
     */
    private static final Date BUILD_DATE = new Date();

    /**
     * Copies each spec's name in list order, keeping any repeated name, and wraps the result so
     * callers cannot modify it.
     */
    private static List<String> namesOf(List<? extends VariableMetadata> specs) {
        List<String> result = new ArrayList<>(specs.size());
        for (VariableMetadata spec : specs) {
            result.add(spec.getName());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Only sys.languageId is listed. For it, getVariableValue replaces the computed built-in with
     * a matching override, including a media-specific one. Other built-ins are used only when
     * lookupVariable found nothing, so only an all-media-sets override can replace them.
     */
    public static final List<String> OVERRIDABLE_VARIABLE_NAMES = Collections.unmodifiableList(Collections.singletonList(LANGUAGE_ID_VAR));

    /**
     * Categories for INSTALLER_VARIABLES. PROGRAM_GROUP_CATEGORY joins its parent category and its
     * own label with a slash.
     */
    private static final String PLATFORM_CATEGORY = "Platform-specific variables";
    private static final String CROSS_PLATFORM_CATEGORY = "Cross-platform variables";
    private static final String SOURCE_TARGET_CATEGORY = "Source and Target";
    private static final String APPLICATION_STATE_CATEGORY = "Installer application state";
    private static final String PROGRAM_GROUP_CATEGORY = APPLICATION_STATE_CATEGORY + "/Program group";

    /**
     * Passed to setEnumValues on platform-specific installer entries: the first set is for
     * Windows-only directories, the second for directories that also exist on macOS.
     */
    private static final EnumSet<Platform> WINDOWS_PLATFORMS = EnumSet.of(Platform.WINDOWS);
    private static final EnumSet<Platform> WINDOWS_MACOS_PLATFORMS = EnumSet.of(Platform.WINDOWS, Platform.MACOS);

    /**
     * Metadata for variables that exist while an installer runs. getBuiltinValue answers only the
     * names shared with compiler variables (version, language, separators, date, time, timestamp),
     * and for those it returns build-time values. Entries chained with setJavaClass(Boolean.class)
     * are declared as Boolean-valued.
     */
    public static final List<SimpleVariable> INSTALLER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new SimpleVariable("sys.installationDir", "The installation directory for the current installation. The value of this variable can change in the installer as the user selects an installation directory in the \"Installation directory\" screen or the installation directory is set via <tt>context.setInstallationDirectory(File installationDirectory)</tt>.<p>Note that for single bundle installers on macOS, the installation directory is usually just <tt>/Applications</tt>, not a separate subdirectory.</p>", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.contentDir", "The directory that holds the installed files. On Windows, Linux and Unix, this is the same as the installation directory. For single bundle installers on macOS, this is <tt>[Bundle name].app/Contents/Resources/app/</tt>. To reference an installed file in a cross-platform way, use this variable and not sys.installationDir.", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.mediaFile", "The path of your media file. Not available for uninstallers." +
                    "<p>On Unix and for non-MSI Windows installers this is the same as sys.installerFile. For MSI installers, this is the MSI file. On macOS, this is the path to the DMG file. If you want to reference the installer file, use sys.installerFile instead.</p>", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.mediaDir", "The path of the directory where your installer file is located. Not available for uninstallers." +
                    "<p>On Unix and for non-MSI Windows installers this is the same as sys.installerDir. For MSI installers, this is the directory where the MSI file is located. On macOS, this is the directory where the DMG file is located. If you want to reference files inside the DMG file, use sys.installerDir instead.</p>", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.installerFile", "The path of your installer file. Not available for uninstallers." +
                    "<p>On Unix and for non-MSI Windows installers this is the same as sys.mediaFile. For MSI installers, this is the extracted installer executable. On macOS, this is the path to the installer inside the mounted DMG. If you want to reference the DMG file, use sys.mediaFile instead.</p>", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.installerDir", "The path of the directory where your installer file is located. Not available for uninstallers." +
                    "<p>On Unix and for non-MSI Windows installers this is the same as sys.mediaDir. For MSI installers, this is the directory the installer was extracted to. On macOS, this is the path into the mounted DMG. If you want to reference files in the same directory as the DMG file, use sys.mediaDir instead.</p>", SOURCE_TARGET_CATEGORY),
            new SimpleVariable("sys.resourceDir", "The directory where the resource files are present that have been configured on the Installer->Custom Code &amp; Resources tab.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable("sys.installationTypeId", "The ID of the selected installation type. This is only relevant if the \"Installation Type\" screen has been added to the installer. The value is <tt>null</tt> as long as no installation type has been selected.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable(VERSION_VAR, "For installers, the version of your application as configured under General Settings->Application Info. In that case, the variable yields the same value as the compiler variable of the same name. For custom installer applications, the installed version,which might not be the same as the version for which the custom installer application was originally compiled.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable("sys.logFile", "The full path to the currently used log file. This is a path in the <tt>TEMP</tt> directory. For installers, this changes after the \"Install Files\" action, when the log file is moved to a path in the installation directory.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable("sys.responseFile", "If a response file is supplied with a <tt>-varfile</tt> command line argument, the full path to the response file. If no response file is used, the variable value is <tt>null</tt>.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable("sys.preferredJre", "The home directory of the JRE that will be used by the installed launchers. This variable will only be set after the \"Install files\" action has run. It will be the same as <tt>System.getProperty(\"java.home\")</tt> or the <tt>sys.javaHome</tt> installer variable unless a bundled JRE (shared or non-shared) has been installed. This variable is not available in the uninstaller or custom installer applications, use the <tt>sys.javaHome</tt> directory there.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable(LANGUAGE_ID_VAR, "The 2-letter ISO 639 code (see <a href=\"https://www.loc.gov/standards/iso639-2/php/code_list.php\">https://www.loc.gov/standards/iso639-2/php/code_list.php</a>) for the actual language of the installer. For fixed-language installers, this is the same as the compiler variable of the same name. For multi-language installers, the value is determined at runtime.", APPLICATION_STATE_CATEGORY),
            new SimpleVariable("sys.installerApplicationMode","A string that reports the type of the installer application: \"installer\" for the installer, \"uninstaller\" for the uninstaller and \"custom\" for custom installer applications.", APPLICATION_STATE_CATEGORY),

            new SimpleVariable("sys.programGroupDisabled", "If the user has disabled program group creation on the \"Standard program group\" screen. This applies to both the Windows program group and the Linux/Unix launcher link directory selection. If no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>.", PROGRAM_GROUP_CATEGORY).setJavaClass(Boolean.class),
            new SimpleVariable("sys.programGroupName", "The name of the program group that user has selected on the \"Standard program group\" screen. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY),
            new SimpleVariable("sys.programGroupDir", "The directory that has been selected as the program group. This is the full path to the actual location of the program group, not just the name of the program group. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY),
            new SimpleVariable("sys.programGroupAllUsers", "If the user has selected to create menu entries for all users on the \"Standard program group\" screen. If no \"Standard program group\" screen is present, the variable value will be <tt>null</tt>. Only set in Windows installers.", PROGRAM_GROUP_CATEGORY).setJavaClass(Boolean.class),
            new SimpleVariable("sys.symlinkDir", "The name of the directory for launcher links that user has selected on the \"Standard program group\" screen. If no program group has been selected, the variable value will be <tt>null</tt>. Only set in Linux/Unix installers.", PROGRAM_GROUP_CATEGORY),

            new SimpleVariable(FILE_SEPARATOR_VAR, FILE_SEPARATOR_DOC, CROSS_PLATFORM_CATEGORY),
            new SimpleVariable(PATHLIST_SEPARATOR_VAR, PATHLIST_SEPARATOR_DOC, CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.userHome", "The user home directory, typically something like <tt>C:\\Users\\$USER</tt> on Windows or <tt>/home/$USER</tt> on Unix platforms.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.userName", "The user account name.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.workingDir", "The working directory. For the installer, this is the temporary directory that the installer was extracted to.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.tempDir", "The temporary directory of the operating system. On all supported platforms, this is the value of the <tt>TEMP</tt> environment variable.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.javaHome", "The Java home directory of the currently used JRE.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.javaVersion", "The Java version of the currently used JRE.", CROSS_PLATFORM_CATEGORY),


            new SimpleVariable("sys.confirmedUpdateInstallation", "If the user has confirmed an update installation on top of a previous installation. If a previous installation is detected, the \"Welcome\" screen asks the user whether to perform an update installation or choose another installation directory. The result of that question is saved to this variable. If the \"Welcome screen is not shown, this variable is not set and <tt>Context#getBooleanVariable(...)</tt> returns false for this variable.", CROSS_PLATFORM_CATEGORY).setJavaClass(Boolean.class),
            new SimpleVariable("sys.desktopDir", "The directory used to physically store file objects on the desktop. On Windows, a typical path is <tt>C:\\Users\\[user name]\\Desktop</tt>. On macOS, this is the <tt>~/Desktop</tt> directory and on Unix the freedesktop.org setting for the <tt>XDG_DESKTOP_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.docsDir", "The directory used to physically store a user's common repository of documents. On Windows, a typical path is <tt>C:\\Users\\[user name]\\Documents</tt>. On macOS, this is the <tt>~/Documents</tt> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOCUMENTS_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.downloadsDir", "The directory used to physically store a user's downloads. On Windows, a typical path is <tt>C:\\Users\\[user name]\\Downloads</tt>. On macOS, this is the <tt>~/Downloads</tt> directory and on Unix the freedesktop.org setting for the <tt>XDG_DOWNLOAD_DIR</tt> directory is returned.", CROSS_PLATFORM_CATEGORY),
            new SimpleVariable("sys.appdataDir", "The directory that serves as a common repository for application-specific data. On Windows, a typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming</tt>. On macOS, this is the <tt>~/Library/Application Support</tt> directory. On Unix, the value of the <tt>XDG_DATA_HOME</tt> environment variable or if not defined <tt>~/.local/share</tt> is returned.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_MACOS_PLATFORMS),
            new SimpleVariable("sys.localAppdataDir", "The user-specific directory that serves local applications to store computed data. On Windows, a typical path is <tt>C:\\Users\\[user name]\\AppData\\Local</tt>. On macOS, this is the <tt>~/Library/Caches</tt> directory. On Unix, the value of the <tt>XDG_CACHE_HOME</tt> environment variable or if not defined <tt>~/.cache</tt> is returned.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_MACOS_PLATFORMS),

            new SimpleVariable("sys.windowsDir", "The Windows installation directory, typically <tt>C:\\Windows</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.system32Dir", "The system32 directory of your Windows installation, typically <tt>C:\\Windows\\system32</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.commonDir", "The common files directory of your Windows installation, typically <tt>C:\\Program Files\\Common Files</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.programDataDir", "The directory where applications can save data that is not specific to particular users. " +
                    "A typical path is <tt>C:\\ProgramData</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.startMenuDir", "The directory containing Start menu items. A typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.programsDir", "The directory that contains the user's program groups. The groups are themselves file system directories. A typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.startupDir", "The directory that corresponds to the user's Startup program group. The system starts these programs whenever any user logs onto Windows. A typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.sendToDir", "The directory that contains Send To menu items. A typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\SendTo</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.templatesDir", "The directory that serves as a common repository for document templates. A typical path is <tt>C:\\Users\\[user name]\\AppData\\Roaming\\Microsoft\\Windows\\Templates</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.favoritesDir", "The directory that serves as a common repository for the user's favorite items. A typical path is <tt>C:\\Users\\[user name]\\Favorites</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.programGroupDir", "The directory of the program group that will be or was created by the \"Create standard program group\" action. If this action is not present, the value will be <tt>null</tt>. The value of this variable can change in the installer as the user selects a program group on the \"Create program group\" screen.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_PLATFORMS),
            new SimpleVariable("sys.fontsDir", "The folder that contains fonts. A typical path is <tt>C:\\Windows\\Fonts</tt>. On macOS, the value is <tt>/Library/Fonts</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_MACOS_PLATFORMS),
            new SimpleVariable("sys.programFilesDir", "The directory where programs are installed, typically something like <tt>C:\\Program Files</tt>. On macOS, the value is <tt>/Applications</tt>.", PLATFORM_CATEGORY).setEnumValues(WINDOWS_MACOS_PLATFORMS),

            new SimpleVariable(DATE_VAR, DATE_DOC + RUNTIME_TIME_DOC, CROSS_PLATFORM_CATEGORY),
            new SimpleVariable(TIME_VAR, TIME_DOC + RUNTIME_TIME_DOC, CROSS_PLATFORM_CATEGORY),
            new SimpleVariable(TIMESTAMP_VAR, TIMESTAMP_DOC + RUNTIME_TIME_DOC, CROSS_PLATFORM_CATEGORY)
    ));

    /**
     * Names in list order, computed once at class initialization.
     */
    public static final List<String> INSTALLER_VARIABLE_NAMES = namesOf(INSTALLER_VARIABLES);

    /**
     * Launcher entries use the two-argument VariableSpec, so they carry no category.
     */
    public static final List<VariableMetadata> LAUNCHER_VARIABLES = Collections.unmodifiableList(Arrays.asList(
            new VariableSpec("sys.launcherDirectory", "The directory in which your launcher has been installed at runtime."),
            new VariableSpec("sys.jvmHome", "The home directory of the JVM that your launcher is running with. This is useful to put JAR files from the JRE into your boot classpath. The \"home directory\" is the directory that contains the \"bin\" directory of the JRE."),
            new VariableSpec("sys.tempDir", "The temporary directory for the current user.")
    ));

    public static final List<String> LAUNCHER_VARIABLE_NAMES = namesOf(LAUNCHER_VARIABLES);

    /**
     * A name like "env.HOME" resolves to System.getenv("HOME"), but only when no defined variable
     * or built-in of that full name exists.
     */
    public static final String ENV_PREFIX = "env.";
    /**
     * Together with CLOSE_PAREN, marks names like "file(notes.txt)": the text between the prefix
     * and the final parenthesis is resolved and the file's contents become the value.
     */
    public static final String FILE_PREFIX = "file(";
    public static final String CLOSE_PAREN = ")";
    /**
     * Placeholder openers; both forms close with "}", the closer passed to
     * StringUtil.replaceVariable.
     */
    public static final String COMPILER_PREFIX = "${compiler:";
    public static final String I18N_PREFIX = "${i18n:";

    /**
     * Outer key null holds overrides for every media set. Any other key is matched against the
     * media builder's displayed ID, and those entries win over the null-key ones. Stays null until
     * setVariableOverrides is called, which disables all override checks.
     */
    private Map<String, Map<String, Variable>> variableOverrides;
    private ProjectConfig project;
    /**
     * Null until initialize receives a builder. While null, lookups use findProjectVariable and
     * media-only built-ins throw. Once set, lookups go through overridesByName and the builder's
     * logger is used.
     */
    private InstallerBuilder mediaContext;

    /**
     * Filled only by initialize. Lookups read it only while mediaContext is set, and
     * variableValues(true) iterates it.
     */
    private Map<String, Variable> overridesByName = new HashMap<>();
    /**
     * Input strings whose replacements were already logged. The set keeps growing across calls
     * until initialize clears it, so each distinct string is logged once per initialization.
     */
    private Set<String> replacedStrings = new HashSet<>();

    /**
     * Formatted once from BUILD_DATE by initDates and returned unchanged by getBuiltinValue.
     */
    private String dateText;
    private String timeText;
    private String timestampText;

    public VariableResolver(VariableResolver other) {
        // Only the outer override map is copied; the inner per-media maps, the project and the
        // media builder are shared with the source. The copied name map and logged-string set can
        // then change without affecting the source, and the replacement stack starts empty from
        // its field initializer.
        variableOverrides = other.variableOverrides == null ? null : new HashMap<>(other.variableOverrides);
        project = other.project;
        mediaContext = other.mediaContext;
        overridesByName.putAll(other.overridesByName);
        replacedStrings.addAll(other.replacedStrings);
        dateText = other.dateText;
        timeText = other.timeText;
        timestampText = other.timestampText;
    }

    /**
     * Leaves mediaContext null, so until initialize runs only project-level variables and
     * built-ins not tied to media resolve.
     */
    public VariableResolver(ProjectConfig project) {
        this.project = project;
        initDates();
    }

    /**
     * Rebuilds the name map for a media build. Passing null still fills overridesByName, but
     * lookups stay in project mode because mediaContext is null.
     */
    public void initialize(InstallerBuilder mediaContext) throws BuildException {
        this.mediaContext = mediaContext;
        overridesByName.clear();
        replacedStrings.clear();
        try {
            // Merged projects are added first, in list order, so a later merged project's variable
            // replaces an earlier one's with the same name.
            for (ProjectConfig parent : project.getApplicationsSection().getMergedProjects().getProjectInstances()) {
                addVariables(parent.getApplicationsSection().getCompilerVariables().getVariables());
            }
        } catch (IOException e) {
            // An IOException from listing merged projects aborts initialization as a
            // BuildException. At that point overridesByName has been cleared and only partly
            // refilled.
            throw new BuildException(e);
        }
        // Added after the merged projects so the project's own definitions replace theirs. The
        // media script variables added next replace both.
        addVariables(project.getApplicationsSection().getCompilerVariables().getVariables());
        if (mediaContext != null) {
            addVariables(mediaContext.getProject().getInstallerScripts().getVariables());
        }
    }

    public Map<String, Map<String, Variable>> getVariableOverrides() {
        return variableOverrides;
    }

    /**
     * Stored as given, not copied, so later changes the caller makes to the map are seen by every
     * lookup.
     */
    public void setVariableOverrides(Map<String, Map<String, Variable>> variableOverrides) {
        this.variableOverrides = variableOverrides;
    }

    @Override
    public String replaceVariables(String input) throws VariableException {
        return replaceCompilerVariables(input, false);
    }

    @Override
    public String localize(String input)  throws VariableException {
        return replaceI18nKeys(input, project.getApplicationsSection().getSettingsHelper().getPrincipalLanguage());
    }

    @Override
    public String replaceI18nKeys(String input, LocalizationSettings settings) throws VariableException {
        return StringUtil.replaceVariable(input, I18N_PREFIX, "}", (replacement, begin, end) -> {
            String localizationKey;
            String args[] = null;
            int openParen = replacement.indexOf('(');
            // For "welcome(a)", openParen is 7, so the key is "welcome" and the argument text is
            // "a". A parenthesis at index 0, or text not ending in ")", makes the whole text the
            // key.
            if (openParen > 0 && replacement.endsWith(CLOSE_PAREN)) {
                args = InstallerVariables.getArguments(replacement.substring(openParen + 1, replacement.length() - CLOSE_PAREN.length()));
                localizationKey = replacement.substring(0, openParen);
            } else {
                localizationKey = replacement;
            }
            ResourceBundle bundle = settings.getBundle();
            String s;
            try {
                s = bundle.getString(localizationKey);
            } catch (MissingResourceException e) {
                // A missing key fails the whole replacement instead of leaving the placeholder in
                // place.
                throw new VariableException("The i18n key '" + localizationKey + "' has not been defined.");
            }
            if (args != null) {
                for (int j = 0; j < args.length; j++) {
                    // Each argument first has compiler variables replaced and then i18n keys. An
                    // argument may therefore hold either placeholder form, and the parsed array is
                    // overwritten in place before formatting.
                    args[j] = localize(replaceVariables(args[j].toString()));
                }
                return Messages.format(s, (Object[]) args);
            } else {
                return s;
            }
        });
    }

    @Override
    public String replaceVariablesEscaped(String input)  throws VariableException {
        return replaceCompilerVariables(input, true);
    }

    /**
     * Replaces each `${compiler:name}` with its resolved value. Nested placeholders inside values
     * are resolved recursively through getVariableValue. escape doubles backslashes only in
     * substituted values, never in the surrounding input text.
     */
    public String replaceCompilerVariables(String in, boolean escape) throws VariableException {
        // Logged inputs are collected here and merged into replacedStrings only after the whole
        // input is done. Every variable in the same string is therefore logged on its first pass,
        // and later calls with that string log nothing.
        Set<String> replacedInString = new HashSet<>();
        String result = StringUtil.replaceVariable(in, COMPILER_PREFIX, "}", (replacement, begin, end) -> {
            // With the callback's end flag set, a name that is neither a looked-up variable nor a
            // built-in yields null at once. In that case env. and file(...) names are not resolved
            // and no undefined-variable exception is raised.
            if (end && !isVariableDefined(replacement)) {
                return null;
            }
            // The full input is passed along so that error messages quote the string being
            // processed.
            String replacedValue = getVariableValue(in, replacement);
            if (replacedValue != null) {
                if (escape) {
                    // Escaping runs on the fully resolved value, because nested replacement inside
                    // getVariableValue is unescaped. Backslashes are therefore doubled exactly
                    // once.
                    replacedValue = escapeBackslashes(replacedValue);
                }
                Logger2 logger = getLogger();
                // Logging happens only during media builds, using the builder's logger; the
                // message is passed through Markup.escape.
                if (mediaContext != null) {
                    if (!replacedStrings.contains(in))  {
                        logger.verbose(Markup.escape("replaced variable '" + replacement + "' with '" + replacedValue + "' in string '" + in + "'"));
                        replacedInString.add(in);
                    }
                }
                return replacedValue;
            } else {
                return null;
            }
        });
        replacedStrings.addAll(replacedInString);
        return result;
    }

    /**
     * Doubles every backslash: "C:\dir" becomes "C:\\dir". Input without a backslash is returned
     * as the same instance, without building a copy.
     */
    public static String escapeBackslashes(String string) {
        if (string.indexOf('\\') == -1) {
            return string;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == '\\') {
                result.append('\\').append('\\');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public Map<String, String> variableValues(boolean includeOverrides) {
        // true lists every name collected by initialize (merged projects, project and media
        // scripts); false lists only the project's own compiler variables. Each value is fully
        // resolved, so recursion or undefined-variable errors propagate as VariableException.
        Iterable<Variable> variables = includeOverrides ? overridesByName.values() : project.getApplicationsSection().getCompilerVariables().getVariables();
        Map<String, String> result = new HashMap<>();
        for (Variable variable : variables) {
            // The name doubles as the context string, so an error message quotes the variable name
            // instead of an input string.
            result.put(variable.getName(), getVariableValue(variable.getName(), variable.getName()));
        }
        return result;
    }

    @Override
    public boolean isVariableDefined(String varName) {
        if (lookupVariable(varName) != null) {
            return true;
        }
        // The empty context string means that if getBuiltinValue throws for a media-only name
        // without a media builder, the exception quotes ''.
        return getBuiltinValue("", varName) != null;
    }

    /**
     * Names currently being resolved, innermost last. Each getVariableValue call pushes its name
     * on entry and pops it in finally, so the stack unwinds correctly when an exception is thrown.
     */
    private transient Stack<String> replacementStack = new Stack<>();

    @Override
    public String getVariableValue(String str, String varName) throws VariableException {
        // With a = "${compiler:b}" and b = "${compiler:a}", resolving a pushes a, then b, then
        // meets a again. The result is an exception ending "Replacement stack: a,b".
        if (replacementStack.contains(varName)) {
            StringBuilder sb = new StringBuilder(errorPrefix(str) + "recursive replacement of variable '" + varName + "'. Replacement stack: ");
            for (Iterator<String> iterator = replacementStack.iterator(); iterator.hasNext(); ) {
                String v = iterator.next();
                sb.append(v);
                if (iterator.hasNext()) {
                    sb.append(",");
                }
            }
            throw new VariableException(sb.toString());
        }
        try {
            replacementStack.push(varName);

            String value = null;

            Variable variable = lookupVariable(varName);
            if (variable != null) {
                value = variable.getValue();
            } else {
                // getBuiltinValue returns null for names it does not know, which lets control fall
                // through to the env. and file(...) checks below.
                value = getBuiltinValue(str, varName);
                if (OVERRIDABLE_VARIABLE_NAMES.contains(varName)) {
                    // findOverride lets a media-specific entry win over a null-key one, so
                    // per-media language overrides take effect here.
                    Variable overrideVariable = findOverride(varName);
                    if (overrideVariable != null) {
                        value = overrideVariable.getValue();
                    }
                }
            }

            if (value == null && varName.startsWith(ENV_PREFIX)) {
                // Only reached when nothing above produced a value. An unset environment variable
                // leaves value null and ends in the undefined-variable exception.
                value = System.getenv(varName.substring(ENV_PREFIX.length()));
            }

            if (value == null && varName.startsWith(FILE_PREFIX) && varName.endsWith(CLOSE_PAREN)) {
                // The file name is itself resolved first, so "file(${compiler:docDir}/notes.txt)"
                // reads from the resolved directory. docDir here is an illustrative name.
                String fileName = replaceVariables(varName.substring(FILE_PREFIX.length(), varName.length() - CLOSE_PAREN.length()));
                value = readFileContents(fileName);
            }

            if (value != null) {
                // Values are resolved again, so a variable, environment value or file that
                // contains placeholders is expanded. This recursion is what the replacement stack
                // guards.
                return replaceVariables(value);
            } else {
                // Raised for any name that ends with no value, including an explicit null stored
                // for a defined variable.
                throw new VariableException(errorPrefix(str) + "the variable '" + varName + "' has not been defined.");
            }
        } finally {
            replacementStack.pop();
        }

    }

    /**
     * Strips at most one leading and one trailing double quote: "\"notes.txt\"" becomes notes.txt.
     * The path is then resolved by FileResolver.resolveFile against the project, and the file's
     * text is returned.
     */
    private String readFileContents(String fileName) {
        if (fileName.startsWith("\"")) {
            fileName = fileName.substring(1);
        }
        if (fileName.endsWith("\"")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        try {
            return FileUtils.readFileText(FileResolver.resolveFile(fileName, project));
        } catch (IOException e) {
            // Read failures become VariableException carrying the IOException's message.
            throw new VariableException("The file " + fileName + " cannot be read: " + e.getMessage());
        }
    }

    /**
     * Finds a defined variable. In project mode it searches the project and merged projects; in
     * media mode it uses the name map from initialize. Both paths apply overrides to names that
     * exist. A name defined nowhere can still come from the null-key override map.
     */
    private Variable lookupVariable(String varName) {
        Variable variable;
        if (mediaContext == null) {
            variable = findProjectVariable(varName);
        } else {
            variable = findMediaVariable(varName);
        }

        if (variable == null && variableOverrides != null) {
            // search for overrides that apply to all media sets
            Map<String, Variable> variableMap = variableOverrides.get(null);
            if (variableMap != null) {
                variable = variableMap.get(varName);
            }
        }
        return variable;
    }

    /**
     * Searches the project's own variables first, applying its overrides. It then searches merged
     * projects by recursing into each one's current context.
     */
    private Variable findProjectVariable(String varName) {
        for (Variable v : project.getApplicationsSection().getCompilerVariables().getVariables()) {
            if (v.getName().equals(varName)) {
                return applyOverride(v, varName);
            }
        }

        try {
            List<ProjectConfig> parents = project.getApplicationsSection().getMergedProjects().getProjectInstances();
            // The iterator starts at the end, so the last merged project is searched first. This
            // matches initialize, where later merged projects win.
            ListIterator<ProjectConfig> iter = parents.listIterator(parents.size());
            while (iter.hasPrevious()) {
                // Each merged project's context applies its own override map, not this resolver's.
                Variable variable = iter.previous().getCurrentContext().findProjectVariable(varName);
                if (variable != null) {
                    return variable;
                }
            }
        } catch (IOException e) {
            // An IOException while listing merged projects is printed to standard error, and the
            // lookup returns null as if nothing were found.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The name map was built by initialize, so this reflects the media scripts and project
     * variables in force at that call.
     */
    private Variable findMediaVariable(String varName) {
        Variable variable = overridesByName.get(varName);
        return applyOverride(variable, varName);
    }

    /**
     * Overrides only replace a variable that exists. A null input stays null regardless of
     * overrides.
     */
    private Variable applyOverride(Variable variable, String varName) {
        if (variable != null && variableOverrides != null) {
            Variable overrideVariable = findOverride(varName);
            if (overrideVariable != null) {
                variable = overrideVariable;
            }
        }
        return variable;
    }

    /**
     * Checks the null-key map first and then the map for the media builder's displayed ID. A later
     * hit overwrites the earlier one, so a media-specific override wins. Returns null when
     * variableOverrides is unset or neither map has the name.
     */
    private Variable findOverride(String varName) {
        Variable overrideVariable = null;
        if (variableOverrides != null) {
            Map<String, Variable> variableMap = variableOverrides.get(null);
            if (variableMap != null) {
                if (variableMap.containsKey(varName)) {
                    overrideVariable = variableMap.get(varName);
                }
            }
            if (mediaContext != null) {
                variableMap = variableOverrides.get(mediaContext.getProject().getDisplayedId());
                if (variableMap != null) {
                    if (variableMap.containsKey(varName)) {
                        overrideVariable = variableMap.get(varName);
                    }
                }
            }
        }
        return overrideVariable;
    }

    /**
     * Answers fixed built-in names from project settings, the media builder, the JVM or the stored
     * date texts. Unknown names return null. str only feeds the error text when a media-only name
     * is used without a media builder.
     */
    private String getBuiltinValue(String str, String varName) {
        ConfigSection section = project.getApplicationsSection();

        String result;
        switch (varName) {
            case VERSION_VAR:
                result = section.getVersion(false);
                break;
            case SHORT_NAME_VAR:
                result = section.getShortName(false);
                break;
            case FULL_NAME_VAR:
                result = section.getName(false);
                break;
            case PUBLISHER_VAR:
                result = section.getPublisher(false);
                break;
            case PUBLISHER_URL_VAR:
                result = section.getPublisherWeb(false);
                break;
            case DATE_VAR:
                result = dateText;
                break;
            case TIME_VAR:
                result = timeText;
                break;
            case TIMESTAMP_VAR:
                result = timestampText;
                break;
            case JAVA_MIN_VERSION_VAR:
                result = section.getEffectiveJavaMinVersion();
                break;
            case JAVA_MAX_VERSION_VAR:
                result = section.getEffectiveJavaMaxVersion();
                break;
            case INSTALL4J_HOME_VAR:
                result = Install4JApplication.getInstance().getHomeDirectory().getPath();
                break;
            case INSTALL4J_VERSION_VAR:
                result = Install4JApplication.VERSION;
                break;
            case APPLICATION_ID_VAR:
                result = section.getApplicationId(false);
                break;
            case UPDATES_URL_VAR:
                result = project.getStylesSection().getAutoUpdateBaseUrlOrDefault(false);
                break;
            case CURRENT_YEAR_VAR:
                // Read from the clock at each lookup, unlike sys.date, which stays at BUILD_DATE.
                result = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                break;
            case MEDIA_FILE_NAME_VAR:
                // checkMediaContext throws before mediaContext is dereferenced. Every media-only
                // case below calls it first for that reason.
                checkMediaContext(str, varName);
                result = mediaContext.getProject().resolveMediaFileName();
                break;
            case JRE_BUNDLE_VERSION_VAR:
                checkMediaContext(str, varName);
                result = jreBundleVersion();
                break;
            case JRE_BUNDLE_ARCH_VAR:
                checkMediaContext(str, varName);
                result = jreBundleArch();
                break;
            case MEDIA_NAME_VAR:
            // sys.mediaName and sys.setName both return the media project's name.
            case SET_NAME_VAR:
                checkMediaContext(str, varName);
                result = mediaContext.getProject().getName(false);
                break;
            case MEDIA_ID_VAR:
                checkMediaContext(str, varName);
                result = mediaContext.getProject().getDisplayedId();
                break;
            case PLATFORM_VAR:
                checkMediaContext(str, varName);
                result = mediaContext.getPlatformName();
                break;
            case LANGUAGE_ID_VAR:
                // Without a media builder the project's principal language is used; with one, the
                // builder's language. This is also the value that OVERRIDABLE_VARIABLE_NAMES lets
                // overrides replace.
                if (mediaContext == null) {
                    result = project.getApplicationsSection().getSettingsHelper().getPrincipalLanguage().getLanguage();
                } else {
                    result = mediaContext.getLanguage().getLanguage();
                }
                break;
            case WITH_JRE_VAR:
                checkMediaContext(str, varName);
                result = withJreSuffix();
                break;
            case "sys.newLine":
                result = "\n";
                break;
            case FILE_SEPARATOR_VAR:
                result = File.separator;
                break;
            case PATHLIST_SEPARATOR_VAR:
                result = File.pathSeparator;
                break;
            case MEDIA_FILE_SEPARATOR_VAR:
                checkMediaContext(str, varName);
                result = mediaContext.getUnixSeparator();
                break;
            case MEDIA_PATHLIST_SEPARATOR_VAR:
                checkMediaContext(str, varName);
                result = mediaContext.getPathListSeparator();
                break;
            case "sys.msiProductId":
                checkMediaContext(str, varName);
                // Only a WindowsBuilder has a product code; every other media type yields the
                // empty string rather than an error.
                if (mediaContext instanceof WindowsBuilder) {
                    WindowsBuilder builder = (WindowsBuilder)mediaContext;
                    result = builder.getProductCode();
                } else {
                    result = "";
                }
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @NotNull
    private String withJreSuffix() {
        JreBundleConfig2 bundleConfig2 = mediaContext.getProject().getDataFilesConfig();
        return bundleConfig2.isJreBundled() && bundleConfig2.isPackAllowed() ? "_with_jre" : "";
    }

    @NotNull
    private String jreBundleVersion() {
        VersionedFile runtimeBundle = mediaContext.getRuntimeBundle();
        if (runtimeBundle != null) {
            return runtimeBundle.getVersion();
        } else {
            return "";
        }
    }

    @NotNull
    private String jreBundleArch() {
        VersionedFile runtimeBundle = mediaContext.getRuntimeBundle();
        if (runtimeBundle != null) {
            return runtimeBundle.getName();
        } else {
            return "";
        }
    }

    /**
     * Guards the media-only built-ins. For example, resolving sys.platform in project mode fails
     * with "When trying to process '<input>': the variable sys.platform can only be used in a
     * media-file specific context."
     */
    private void checkMediaContext(String str, String varName) throws VariableException {
        if (mediaContext == null) {
            throw new VariableException(errorPrefix(str) + "the variable " + varName + " can only be used in a media-file specific context.");
        }
    }

    /**
     * Shared opening for resolution errors, quoting the string being processed.
     */
    private String errorPrefix(String str) {
        return "When trying to process '" + str + "': ";
    }

    /**
     * Later entries replace earlier ones with the same name. initialize's call order therefore
     * sets the precedence.
     */
    private void addVariables(List<Variable> variables) {
        for (Variable variable : variables) {
            overridesByName.put(variable.getName(), variable);
        }
    }

    /**
     * Public so a caller can refresh the texts. They still come from the same BUILD_DATE instant,
     * so a second call reproduces the same values.
     */
    public void initDates() {
        dateText = InstallerVariables.DATE_FORMAT.format(BUILD_DATE);
        timeText = InstallerVariables.TIME_FORMAT.format(BUILD_DATE);
        timestampText = String.valueOf(BUILD_DATE.getTime());
    }

    @Override
    public Logger2 getLogger() {
        if (mediaContext != null) {
            return mediaContext.getLogger();
        } else {
            return super.getLogger();
        }
    }
}
