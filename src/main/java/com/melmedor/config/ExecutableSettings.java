/*
 * Stores the settings of one generated executable as fields that start at their defaults. Most
 * setters fire a change event before assigning the new value. The fields are persisted as
 * attributes of an "executable" element. Two nested components go with them: nativeConfig, created
 * only when ExeApplication reports no parent set, and versionInfo, always created; both write into
 * that element, and versionInfo is read back from its "versionInfo" child. Listener registration
 * reaches this object and versionInfo only, and getRelativePathToRoot derives a chain of ".."
 * steps from the executable directory.
 */
package com.melmedor.config;

import com.welneria.internal.io.FileUtils;
import com.melmedor.ExeApplication;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;

import org.jdom2.Element;

public class ExecutableSettings extends ConfigComponent {
 /**
  * Public property names; the setters, writeXml and readXml spell the same strings as literals, so
  * renaming a constant alone does not change the event or attribute name.
  */
 public static final String NAME = "name";
 public static final String WRAPPER_TYPE = "wrapperType";
 public static final String ICON_SET = "iconSet";
 public static final String ICON_FILE = "iconFile";
 public static final String EXECUTABLE_DIR = "executableDir";
 public static final String REDIRECT_STDERR = "redirectStderr";
 public static final String STDERR_FILE = "stderrFile";
 public static final String STDERR_MODE = "stderrMode";
 public static final String REDIRECT_STDOUT = "redirectStdout";
 public static final String STDOUT_FILE = "stdoutFile";
 public static final String STDOUT_MODE = "stdoutMode";
 public static final String FAIL_ON_STDERR_OUTPUT = "failOnStderrOutput";
 public static final String EXECUTABLE_MODE = "executableMode";
 public static final String CHANGE_WORKING_DIRECTORY = "changeWorkingDirectory";
 public static final String WORKING_DIRECTORY = "workingDirectory";
 public static final String SINGLE_INSTANCE = "singleInstance";
 public static final String SERVICE_START_TYPE = "serviceStartType";
 public static final String SERVICE_DEPENDENCIES = "serviceDependencies";
 public static final String SERVICE_DESCRIPTION = "serviceDescription";
 public static final String JRE_LOCATION = "jreLocation";
 public static final String AMD64 = "amd64";
 public static final String EXECUTION_LEVEL = "executionLevel";
 public static final String CHECK_CONSOLE_PARAMETER = "checkConsoleParameter";
 public static final String GLOBAL_SINGLE_INSTANCE = "globalSingleInstance";
 public static final String SINGLE_INSTANCE_ACTIVATE = "singleInstanceActivate";
 public static final String DPI_AWARE = "dpiAware";
 public static final String EXECUTABLE = "executable";

 /**
  * The defaults are both the initial field values and the baseline for the write...IfChanged
  * calls, so changing one changes which values are omitted from saved XML, and files that omitted
  * that attribute then read back with the new default.
  */
 private static final String DEFAULT_NAME = "";
 private static final LaunchMode2 DEFAULT_WRAPPER_TYPE = LaunchMode2.NONE;
 private static final boolean DEFAULT_ICON_SET = false;
 private static final String DEFAULT_ICON_FILE = "";
 private static final String DEFAULT_EXECUTABLE_DIR = "";
 private static final boolean DEFAULT_REDIRECT_STDERR = true;
 private static final String DEFAULT_STDERR_FILE = "error.log";
 private static final WriteMode DEFAULT_STDERR_MODE = WriteMode.OVERWRITE;
 private static final boolean DEFAULT_REDIRECT_STDOUT = false;
 private static final String DEFAULT_STDOUT_FILE = "output.log";
 private static final WriteMode DEFAULT_STDOUT_MODE = WriteMode.OVERWRITE;
 private static final boolean DEFAULT_FAIL_ON_STDERR_OUTPUT = true;
 private static final ExecutableMode DEFAULT_EXECUTABLE_MODE = ExecutableMode.GUI;
 private static final boolean DEFAULT_CHANGE_WORKING_DIRECTORY = true;
 private static final String DEFAULT_WORKING_DIRECTORY = ".";
 private static final boolean DEFAULT_SINGLE_INSTANCE = false;
 private static final ServiceStartMode DEFAULT_SERVICE_START_TYPE = ServiceStartMode.AUTO_START;
 private static final String DEFAULT_SERVICE_DEPENDENCIES = "";
 private static final String DEFAULT_SERVICE_DESCRIPTION = "";
 private static final String DEFAULT_JRE_LOCATION = "";
 private static final boolean DEFAULT_AMD64 = true;
 private static final boolean DEFAULT_GLOBAL_SINGLE_INSTANCE = false;
 private static final ExecutionLevel DEFAULT_EXECUTION_LEVEL = ExecutionLevel.AS_INVOKER;
 private static final boolean DEFAULT_CHECK_CONSOLE_PARAMETER = false;
 private static final int DEFAULT_START_DELAY = 0;
 private static final boolean DEFAULT_INTERNAL_FLAG = false;
 private static final boolean DEFAULT_SINGLE_INSTANCE_ACTIVATE = true;
 private static final DpiAwareness DEFAULT_DPI_AWARE = DpiAwareness.JAVA9_PLUS;

 private String name = DEFAULT_NAME;
 private LaunchMode2 wrapperType = DEFAULT_WRAPPER_TYPE;
 private boolean iconSet = DEFAULT_ICON_SET;
 private String iconFile = DEFAULT_ICON_FILE;
 private String executableDir = DEFAULT_EXECUTABLE_DIR;
 private boolean redirectStderr = DEFAULT_REDIRECT_STDERR;
 private String stderrFile = DEFAULT_STDERR_FILE;
 private WriteMode stderrMode = DEFAULT_STDERR_MODE;
 private boolean redirectStdout = DEFAULT_REDIRECT_STDOUT;
 private String stdoutFile = DEFAULT_STDOUT_FILE;
 private WriteMode stdoutMode = DEFAULT_STDOUT_MODE;
 private boolean failOnStderrOutput = DEFAULT_FAIL_ON_STDERR_OUTPUT;
 private ExecutableMode executableMode = DEFAULT_EXECUTABLE_MODE;
 private boolean changeWorkingDirectory = DEFAULT_CHANGE_WORKING_DIRECTORY;
 private String workingDirectory = DEFAULT_WORKING_DIRECTORY;
 private boolean singleInstance = DEFAULT_SINGLE_INSTANCE;
 private ServiceStartMode serviceStartType = DEFAULT_SERVICE_START_TYPE;
 private String serviceDependencies = DEFAULT_SERVICE_DEPENDENCIES;
 private String serviceDescription = DEFAULT_SERVICE_DESCRIPTION;
 private String jreLocation = DEFAULT_JRE_LOCATION;
 private boolean amd64 = DEFAULT_AMD64;
 private boolean checkConsoleParameter = DEFAULT_CHECK_CONSOLE_PARAMETER;
 private ExecutionLevel executionLevel = DEFAULT_EXECUTION_LEVEL;
 private boolean globalSingleInstance = DEFAULT_GLOBAL_SINGLE_INSTANCE;
 /**
  * startDelay and internalFlag are transient, change without events and are neither written to nor
  * read from XML, so they live only in memory.
  */
 private transient int startDelay = DEFAULT_START_DELAY;
 private transient boolean internalFlag = DEFAULT_INTERNAL_FLAG;
 private boolean singleInstanceActivate = DEFAULT_SINGLE_INSTANCE_ACTIVATE;
 private DpiAwareness dpiAware = DEFAULT_DPI_AWARE;

 /**
  * Null when ExeApplication had a parent set at construction; writeXml and readXml check for null,
  * and getNativeConfig may return it.
  */
 private com.melmedor.b.config.MessageSetConfig nativeConfig;

 /**
  * Always created; the only nested component that addConfigListener and removeConfigListener
  * reach.
  */
 private com.melmedor.b.config.LauncherSettings versionInfo;

 public ExecutableSettings(VersionedConfig versionedConfig) {
  this(versionedConfig, null);
 }

 /**
  * The nested components are built against getRoot(), which the super call sets up, so they must
  * come after it.
  */
 public ExecutableSettings(VersionedConfig versionedConfig, MelmedorProject.SettingsSource primaryLanguageSource) {
  super(versionedConfig);
  // Whether nativeConfig exists is fixed here; the same parent check later gates amd64 events and
  // persistence.
  if (!ExeApplication.getInstance().isParentSet()) {
   this.nativeConfig = new com.melmedor.b.config.MessageSetConfig(getRoot());
  }
  this.versionInfo = new com.melmedor.b.config.LauncherSettings(getRoot());
 }

 /**
  * Registers on this object and versionInfo; nativeConfig does not receive the listener.
  */
 public void addConfigListener(PropertyChangeListener listener) {
  this.addChangeListener(listener);
  this.versionInfo.addChangeListener(listener);
 }

 /**
  * Mirrors addConfigListener; a listener added to nativeConfig by other code is not removed here.
  */
 public void removeConfigListener(PropertyChangeListener listener) {
  this.removeChangeListener(listener);
  this.versionInfo.removeChangeListener(listener);
 }

 /**
  * Uses the platform's separator, e.g. backslashes on Windows.
  */
 public String getRelativePathToRoot() {
  return this.getRelativePathToRoot(File.separatorChar);
 }

 /**
  * Counts the directory levels of the resolved executable directory and emits one ".." plus
  * separator per level. With separator '/', "bin/win" gives 2 tokens and "../../", and "./bin"
  * gives 2 tokens minus the leading dot, so "../". Tokens split on both slash kinds and empty
  * segments are skipped, so "a//b" also counts 2. An empty or "." directory, which includes every
  * EMBED wrapper, returns "." with no trailing separator.
  */
 public String getRelativePathToRoot(char separator) {
  String templatePath = this.getExecutableDir(true);
  int nameTokens;
  // An empty or "." directory means the executable sits at the base itself.
  if (templatePath.length() != 0 && !templatePath.equals(".")) {
   // one ".." for each directory level of the executable directory
   StringTokenizer st = new StringTokenizer(templatePath, "/\\");
   StringBuilder stringBuilder = new StringBuilder();
   nameTokens = st.countTokens();
   // The tokenizer counts the leading "." as a token though it adds no level, so it is subtracted.
   if (templatePath.startsWith(".\\") || templatePath.startsWith("./")) {
    --nameTokens;
   }

   for(int i = 0; i < nameTokens; ++i) {
    stringBuilder.append("..");
    stringBuilder.append(separator);
   }

   return stringBuilder.toString();
  } else {
   return ".";
  }
 }

 /**
  * One flag drives both resolution and localization.
  */
 public String getName(boolean expandDynamic) {
  return this.getName(expandDynamic, expandDynamic);
 }

 /**
  * With normalize, the resolved name is also localized through the root's options.
  */
 public String getName(boolean resolve, boolean normalize) {
  String result = this.resolveInRoot(this.name, resolve);
  if (normalize) {
   result = this.getRoot().getOptions().localize(result);
  }

  return result;
 }

 /**
  * The event fires before the field changes, so a listener calling getName during notification
  * still sees the old value; the other event-firing setters follow the same order.
  */
 public void setName(String name) {
  this.fireStringChange("name", this.name, name);
  this.name = name;
 }

 public ExecutionLevel getExecutionLevel() {
  return this.executionLevel;
 }

 public void setExecutionLevel(ExecutionLevel newLevel) {
  this.fireChange("executionLevel", this.executionLevel, newLevel);
  this.executionLevel = newLevel;
 }

 public LaunchMode2 getWrapperType() {
  return this.wrapperType;
 }

 public void setWrapperType(LaunchMode2 wrapperType) {
  this.fireChange("wrapperType", this.wrapperType, wrapperType);
  this.wrapperType = wrapperType;
 }

 public boolean isAmd64() {
  return this.amd64;
 }

 /**
  * With a parent set no event fires but the value is still stored; since writeXml and readXml also
  * skip amd64 then, the stored value does not persist.
  */
 public void setAmd64(boolean amd64) {
  if (!ExeApplication.getInstance().isParentSet()) {
   this.fireBooleanChange("amd64", this.amd64, amd64);
  }

  this.amd64 = amd64;
 }

 public boolean isIconSet() {
  return this.iconSet;
 }

 public void setIconSet(boolean iconSet) {
  this.fireBooleanChange("iconSet", this.iconSet, iconSet);
  this.iconSet = iconSet;
 }

 /**
  * The field keeps the raw text; the flag is passed straight to resolveInRoot.
  */
 public String getIconFile(boolean resolve) {
  return this.resolveInRoot(this.iconFile, resolve);
 }

 /**
  * iconFile is stored independently of iconSet; neither setter changes the other.
  */
 public void setIconFile(String iconFile) {
  this.fireStringChange("iconFile", this.iconFile, iconFile);
  this.iconFile = iconFile;
 }

 /**
  * EMBED wrappers always report "." whatever executableDir holds, which makes
  * getRelativePathToRoot return ".".
  */
 public String getExecutableDir(boolean resolve) {
  if (this.wrapperType == LaunchMode2.EMBED) {
   return ".";
  } else {
   String str = this.resolveInRoot(this.executableDir, resolve);
   // Only the resolved form goes through FileUtils.stripLeadingDotSlash; getRelativePathToRoot
   // still guards against a leading "./" or ".\" itself.
   return resolve ? FileUtils.stripLeadingDotSlash(str) : str;
  }
 }

 public void setExecutableDir(String executableDir) {
  this.fireStringChange("executableDir", this.executableDir, executableDir);
  this.executableDir = executableDir;
 }

 public boolean isRedirectStderr() {
  return this.redirectStderr;
 }

 public void setRedirectStderr(boolean redirectStderr) {
  this.fireBooleanChange("redirectStderr", this.redirectStderr, redirectStderr);
  this.redirectStderr = redirectStderr;
 }

 public String getStderrFile(boolean resolve) {
  return this.resolveInRoot(this.stderrFile, resolve);
 }

 public void setStderrFile(String stderrFile) {
  this.fireStringChange("stderrFile", this.stderrFile, stderrFile);
  this.stderrFile = stderrFile;
 }

 public WriteMode getStderrMode() {
  return this.stderrMode;
 }

 public void setStderrMode(WriteMode stderrMode) {
  this.fireChange("stderrMode", this.stderrMode, stderrMode);
  this.stderrMode = stderrMode;
 }

 public boolean isRedirectStdout() {
  return this.redirectStdout;
 }

 public void setRedirectStdout(boolean redirectStdout) {
  this.fireBooleanChange("redirectStdout", this.redirectStdout, redirectStdout);
  this.redirectStdout = redirectStdout;
 }

 public String getStdoutFile(boolean resolve) {
  return this.resolveInRoot(this.stdoutFile, resolve);
 }

 public void setStdoutFile(String stdoutFile) {
  this.fireStringChange("stdoutFile", this.stdoutFile, stdoutFile);
  this.stdoutFile = stdoutFile;
 }

 public WriteMode getStdoutMode() {
  return this.stdoutMode;
 }

 public void setStdoutMode(WriteMode stdoutMode) {
  this.fireChange("stdoutMode", this.stdoutMode, stdoutMode);
  this.stdoutMode = stdoutMode;
 }

 public boolean isFailOnStderrOutput() {
  return this.failOnStderrOutput;
 }

 public void setFailOnStderrOutput(boolean failOnStderrOutput) {
  this.fireBooleanChange("failOnStderrOutput", this.failOnStderrOutput, failOnStderrOutput);
  this.failOnStderrOutput = failOnStderrOutput;
 }

 public ExecutableMode getExecutableMode() {
  return this.executableMode;
 }

 /**
  * Changing the mode does not adjust service or console settings; those fields keep their values
  * and are still persisted.
  */
 public void setExecutableMode(ExecutableMode executableMode) {
  this.fireChange("executableMode", this.executableMode, executableMode);
  this.executableMode = executableMode;
 }

 public boolean isChangeWorkingDirectory() {
  return this.changeWorkingDirectory;
 }

 public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
  this.fireBooleanChange("changeWorkingDirectory", this.changeWorkingDirectory, changeWorkingDirectory);
  this.changeWorkingDirectory = changeWorkingDirectory;
 }

 /**
  * The flag is named expandDynamic here but is passed to resolveInRoot like the resolve flags of
  * the other getters.
  */
 public String getWorkingDirectory(boolean expandDynamic) {
  return this.resolveInRoot(this.workingDirectory, expandDynamic);
 }

 public void setWorkingDirectory(String workingDirectory) {
  this.fireStringChange("workingDirectory", this.workingDirectory, workingDirectory);
  this.workingDirectory = workingDirectory;
 }

 public boolean isSingleInstance() {
  return this.singleInstance;
 }

 public void setSingleInstance(boolean singleInstance) {
  this.fireBooleanChange("singleInstance", this.singleInstance, singleInstance);
  this.singleInstance = singleInstance;
 }

 public ServiceStartMode getServiceStartType() {
  return this.serviceStartType;
 }

 public String getServiceDependencies(boolean resolve) {
  return this.resolveInRoot(this.serviceDependencies, resolve);
 }

 public void setServiceStartType(ServiceStartMode serviceStartType) {
  this.fireChange("serviceStartType", this.serviceStartType, serviceStartType);
  this.serviceStartType = serviceStartType;
 }

 public void setServiceDependencies(String serviceDependencies) {
  this.fireStringChange("serviceDependencies", this.serviceDependencies, serviceDependencies);
  this.serviceDependencies = serviceDependencies;
 }

 public String getServiceDescription(boolean resolve) {
  return this.resolveInRoot(this.serviceDescription, resolve);
 }

 public void setServiceDescription(String serviceDescription) {
  this.fireStringChange("serviceDescription", this.serviceDescription, serviceDescription);
  this.serviceDescription = serviceDescription;
 }

 /**
  * Unlike the other string getters, jreLocation is returned without passing through resolveInRoot.
  */
 public String getJreLocation() {
  return this.jreLocation;
 }

 public void setJreLocation(String jreLocation) {
  this.fireStringChange("jreLocation", this.jreLocation, jreLocation);
  this.jreLocation = jreLocation;
 }

 public boolean isCheckConsoleParameter() {
  return this.checkConsoleParameter;
 }

 public void setCheckConsoleParameter(boolean checkConsoleParameter) {
  this.fireBooleanChange("checkConsoleParameter", this.checkConsoleParameter, checkConsoleParameter);
  this.checkConsoleParameter = checkConsoleParameter;
 }

 public DpiAwareness getDpiAware() {
  return this.dpiAware;
 }

 public void setDpiAware(DpiAwareness dpiAware) {
  this.fireChange("dpiAware", this.dpiAware, dpiAware);
  this.dpiAware = dpiAware;
 }

 public int getStartDelay() {
  return this.startDelay;
 }

 /**
  * No change event, unlike the persisted settings.
  */
 public void setStartDelay(int startDelay) {
  this.startDelay = startDelay;
 }

 public boolean isInternalFlag() {
  return this.internalFlag;
 }

 public void setInternalFlag(boolean internalFlag) {
  this.internalFlag = internalFlag;
 }

 /**
  * Null when ExeApplication had a parent set at construction.
  */
 public com.melmedor.b.config.MessageSetConfig getNativeConfig() {
  return this.nativeConfig;
 }

 /**
  * Never null, since the constructor creates it unconditionally.
  */
 public com.melmedor.b.config.LauncherSettings getVersionInfo() {
  return this.versionInfo;
 }

 /**
  * Builds a fresh "executable" element and writes each attribute only when it differs from its
  * default. The nested components then add their content to the same element, and the element is
  * passed to addIfNotEmpty together with root.
  */
 @Override
 public void writeXml(Element root) {
  Element executableElement = new Element("executable");
  // Path fields go through writePathIfChanged and plain strings through writeStringIfChanged;
  // readXml pairs them with readPath and readString respectively.
  this.writeStringIfChanged(executableElement, "name", this.name, DEFAULT_NAME);
  // Written as "wrapperType"; readXml also accepts the attribute name "type".
  this.writeEnumIfChanged(executableElement, "wrapperType", this.wrapperType, DEFAULT_WRAPPER_TYPE);
  this.writeBooleanIfChanged(executableElement, "iconSet", this.iconSet, DEFAULT_ICON_SET);
  this.writePathIfChanged(executableElement, "iconFile", this.iconFile, DEFAULT_ICON_FILE);
  this.writePathIfChanged(executableElement, "executableDir", this.executableDir, DEFAULT_EXECUTABLE_DIR);
  this.writeBooleanIfChanged(executableElement, "redirectStderr", this.redirectStderr, DEFAULT_REDIRECT_STDERR);
  this.writePathIfChanged(executableElement, "stderrFile", this.stderrFile, DEFAULT_STDERR_FILE);
  this.writeEnumIfChanged(executableElement, "stderrMode", this.stderrMode, DEFAULT_STDERR_MODE);
  this.writeBooleanIfChanged(executableElement, "redirectStdout", this.redirectStdout, DEFAULT_REDIRECT_STDOUT);
  this.writePathIfChanged(executableElement, "stdoutFile", this.stdoutFile, DEFAULT_STDOUT_FILE);
  this.writeEnumIfChanged(executableElement, "stdoutMode", this.stdoutMode, DEFAULT_STDOUT_MODE);
  this.writeBooleanIfChanged(executableElement, "failOnStderrOutput", this.failOnStderrOutput, DEFAULT_FAIL_ON_STDERR_OUTPUT);
  // executableMode is written unconditionally, so it appears even at its GUI default.
  this.writeEnum(executableElement, "executableMode", this.executableMode);
  this.writeBooleanIfChanged(executableElement, "changeWorkingDirectory", this.changeWorkingDirectory, DEFAULT_CHANGE_WORKING_DIRECTORY);
  this.writePathIfChanged(executableElement, "workingDirectory", this.workingDirectory, DEFAULT_WORKING_DIRECTORY);
  this.writeBooleanIfChanged(executableElement, "singleInstance", this.singleInstance, DEFAULT_SINGLE_INSTANCE);
  this.writeEnumIfChanged(executableElement, "serviceStartType", this.serviceStartType, DEFAULT_SERVICE_START_TYPE);
  this.writeStringIfChanged(executableElement, "serviceDependencies", this.serviceDependencies, DEFAULT_SERVICE_DEPENDENCIES);
  this.writeStringIfChanged(executableElement, "serviceDescription", this.serviceDescription, DEFAULT_SERVICE_DESCRIPTION);
  this.writeStringIfChanged(executableElement, "jreLocation", this.jreLocation, DEFAULT_JRE_LOCATION);
  this.writeEnumIfChanged(executableElement, "executionLevel", this.executionLevel, DEFAULT_EXECUTION_LEVEL);
  this.writeBooleanIfChanged(executableElement, "checkConsoleParameter", this.checkConsoleParameter, DEFAULT_CHECK_CONSOLE_PARAMETER);
  this.writeBooleanIfChanged(executableElement, "globalSingleInstance", this.globalSingleInstance, DEFAULT_GLOBAL_SINGLE_INSTANCE);
  this.writeBooleanIfChanged(executableElement, "singleInstanceActivate", this.singleInstanceActivate, DEFAULT_SINGLE_INSTANCE_ACTIVATE);
  this.writeEnumIfChanged(executableElement, "dpiAware", this.dpiAware, DEFAULT_DPI_AWARE);
  // Skipped with a parent set, mirroring the guarded read in readXml.
  if (!ExeApplication.getInstance().isParentSet()) {
   this.writeBooleanIfChanged(executableElement, "amd64", this.amd64, DEFAULT_AMD64);
  }

  if (this.nativeConfig != null) {
   this.nativeConfig.writeXml(executableElement);
  }

  // readXml looks for this component's data under a "versionInfo" child, while nativeConfig reads
  // from the executable element itself.
  this.versionInfo.writeXml(executableElement);
  this.addIfNotEmpty(executableElement, root);
 }

 @Override
 public void readXml(Element root) {
  // Without an "executable" child nothing changes. Each read passes the current field as fallback,
  // so a missing attribute keeps the value already held, which is the default on a fresh instance.
  // Fields are assigned directly, so loading fires no change events.
  Element executableElement = root.getChild("executable");
  if (executableElement != null) {
   this.name = this.readString(executableElement, "name", this.name);
   // Prefers the "wrapperType" attribute and falls back to "type" only when it is absent; when
   // both are absent the current value stays.
   if (executableElement.getAttribute("wrapperType") != null) {
    this.wrapperType = (LaunchMode2) this.readEnum(executableElement, "wrapperType", this.wrapperType);
   } else {
    this.wrapperType = (LaunchMode2) this.readEnum(executableElement, "type", this.wrapperType);
   }

   this.iconSet = this.readBoolean(executableElement, "iconSet", this.iconSet);
   this.iconFile = this.readPath(executableElement, "iconFile", this.iconFile);
   this.executableDir = this.readPath(executableElement, "executableDir", this.executableDir);
   this.redirectStderr = this.readBoolean(executableElement, "redirectStderr", this.redirectStderr);
   this.stderrFile = this.readPath(executableElement, "stderrFile", this.stderrFile);
   this.stderrMode = (WriteMode) this.readEnum(executableElement, "stderrMode", this.stderrMode);
   this.redirectStdout = this.readBoolean(executableElement, "redirectStdout", this.redirectStdout);
   this.stdoutFile = this.readPath(executableElement, "stdoutFile", this.stdoutFile);
   this.stdoutMode = (WriteMode) this.readEnum(executableElement, "stdoutMode", this.stdoutMode);
   this.failOnStderrOutput = this.readBoolean(executableElement, "failOnStderrOutput", this.failOnStderrOutput);
   this.executableMode = (ExecutableMode) this.readEnum(executableElement, "executableMode", this.executableMode);
   this.changeWorkingDirectory = this.readBoolean(executableElement, "changeWorkingDirectory", this.changeWorkingDirectory);
   this.workingDirectory = this.readPath(executableElement, "workingDirectory", this.workingDirectory);
   this.singleInstance = this.readBoolean(executableElement, "singleInstance", this.singleInstance);
   this.serviceStartType = (ServiceStartMode) this.readEnum(executableElement, "serviceStartType", this.serviceStartType);
   this.serviceDependencies = this.readString(executableElement, "serviceDependencies", this.serviceDependencies);
   this.serviceDescription = this.readString(executableElement, "serviceDescription", this.serviceDescription);
   this.jreLocation = this.readString(executableElement, "jreLocation", this.jreLocation);
   this.executionLevel = (ExecutionLevel) this.readEnum(executableElement, "executionLevel", this.executionLevel);
   // Gated by the same parent check as construction and writeXml.
   if (!ExeApplication.getInstance().isParentSet()) {
    this.amd64 = this.readBoolean(executableElement, "amd64", this.amd64);
   }

   this.checkConsoleParameter = this.readBoolean(executableElement, "checkConsoleParameter", this.checkConsoleParameter);
   this.globalSingleInstance = this.readBoolean(executableElement, "globalSingleInstance", this.globalSingleInstance);
   this.singleInstanceActivate = this.readBoolean(executableElement, "singleInstanceActivate", this.singleInstanceActivate);
   this.dpiAware = (DpiAwareness) this.readEnum(executableElement, "dpiAware", this.dpiAware);
   // Skipped when nativeConfig was not created, so under a parent its data in the file is not
   // read.
   if (this.nativeConfig != null) {
    this.nativeConfig.readXml(executableElement);
   }

   // A missing versionInfo child leaves versionInfo as it was.
   Element versionInfoElement = executableElement.getChild("versionInfo");
   if (versionInfoElement != null) {
    this.versionInfo.readXml(versionInfoElement);
   }

  }
 }

 public boolean isGlobalSingleInstance() {
  return this.globalSingleInstance;
 }

 public void setGlobalSingleInstance(boolean globalSingleInstance) {
  this.fireBooleanChange("globalSingleInstance", this.globalSingleInstance, globalSingleInstance);
  this.globalSingleInstance = globalSingleInstance;
 }

 public boolean isSingleInstanceActivate() {
  return this.singleInstanceActivate;
 }

 public void setSingleInstanceActivate(boolean singleInstanceActivate) {
  this.fireBooleanChange("singleInstanceActivate", this.singleInstanceActivate, singleInstanceActivate);
  this.singleInstanceActivate = singleInstanceActivate;
 }
}
