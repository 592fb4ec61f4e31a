/*
 * Holds how a launcher starts Java: main class and mode, VM parameters, arguments, version limits
 * and five nested components, all persisted under a "java" element. When built with inherited
 * project info, the version limits, beta and JDK flags and the runtime search sequence come from
 * it instead, and those own fields are neither read nor written. The effective-version methods
 * clamp against "1.8" unless the inherited settings allow any version. validateModularSettings
 * rejects modular launches that fail its version or main-class checks.
 */
package com.melmedor.config;

import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.config.config.ClasspathSettings;
import com.install4j.runtime.util.VersionCheck;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

public class JavaSettings extends ConfigComponent {
 /**
  * The effective-version methods use the literal "1.8", equal to DEFAULT_JAVA_VERSION, rather than
  * this constant.
  */
 public static final int DEFAULT_JAVA_MAJOR_VERSION = 8;
 public static final String DEFAULT_JAVA_VERSION = "1.8";
 public static final String MAIN_CLASS = "mainClass";
 public static final String MAIN_MODE = "mainMode";
 public static final String VM_PARAMETERS = "vmParameters";
 public static final String ARGUMENTS = "arguments";
 public static final String ALLOW_VM_PASSTHROUGH_PARAMETERS = "allowVMPassthroughParameters";
 public static final String MIN_VERSION = "minVersion";
 public static final String MAX_VERSION = "maxVersion";
 public static final String PREFERRED_VM = "preferredVM";
 public static final String ALLOW_BETA_VM = "allowBetaVM";
 public static final String JDK_ONLY = "jdkOnly";
 public static final String BUNDLE_RUNTIME = "bundleRuntime";
 /**
  * writeXml and readXml use the literal "java", equal to this constant.
  */
 private static final String JAVA_ELEMENT = "java";
 private static final String DEFAULT_MAIN_CLASS = "";
 private static final ClassPathMode DEFAULT_MAIN_MODE = ClassPathMode.CLASSPATH;
 private static final String DEFAULT_VM_PARAMETERS = "";
 private static final String DEFAULT_ARGUMENTS = "";
 private static final boolean DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS = true;
 private static final String DEFAULT_PREFERRED_VM = "";
 private static final String DEFAULT_MIN_VERSION = "";
 private static final String DEFAULT_MAX_VERSION = "";
 private static final boolean DEFAULT_ALLOW_BETA_VM = false;
 private static final boolean DEFAULT_JDK_ONLY = false;
 private static final boolean DEFAULT_BUNDLE_RUNTIME = true;
 private String mainClass = DEFAULT_MAIN_CLASS;
 private ClassPathMode mainMode = DEFAULT_MAIN_MODE;
 private String vmParameters = DEFAULT_VM_PARAMETERS;
 private String arguments = DEFAULT_ARGUMENTS;
 private boolean allowVMPassthroughParameters = DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS;
 private String preferredVM = DEFAULT_PREFERRED_VM;
 private String minVersion = DEFAULT_MIN_VERSION;
 private String maxVersion = DEFAULT_MAX_VERSION;
 private boolean allowBetaVM = DEFAULT_ALLOW_BETA_VM;
 private boolean jdkOnly = DEFAULT_JDK_ONLY;
 private boolean bundleRuntime = DEFAULT_BUNDLE_RUNTIME;

 /**
  * Created in the constructor. All are persisted, except runtimeSettings, which writeXml and
  * readXml skip and getRuntimeSettings bypasses when inherited settings are present.
  */
 private final com.melmedor.b.config.SearchSequence runtimeSettings;
 private final ClasspathContainer classpathSettings;
 private final com.melmedor.config.config.EnvSettings envSettings;
 private final com.melmedor.config.config.ModulesSettings modulesSettings;
 private final com.melmedor.b.config.VmOptionsSettings splashSettings;
 /**
  * Set only by the second constructor; when non-null it overrides the version-related getters and
  * suppresses persistence of those fields.
  */
 private MelmedorProject.ProjectInfo inheritedSettings;

 public JavaSettings(VersionedConfig root) {
  super(root);
  this.runtimeSettings = new com.melmedor.b.config.SearchSequence(getRoot());
  this.classpathSettings = new ClasspathSettings(getRoot());
  this.envSettings = new com.melmedor.config.config.EnvSettings(getRoot());
  this.modulesSettings = new com.melmedor.config.config.ModulesSettings(getRoot());
  this.splashSettings = new com.melmedor.b.config.VmOptionsSettings(getRoot());
 }

 /**
  * this(root) runs first, so the nested components exist before inheritedSettings is assigned.
  */
 public JavaSettings(VersionedConfig root, MelmedorProject.ProjectInfo inheritedSettings) {
  this(root);
  this.inheritedSettings = inheritedSettings;
 }

 /**
  * All five nested components get the listener, including runtimeSettings even while
  * getRuntimeSettings hands out the inherited search sequence instead.
  */
 public void addConfigListener(PropertyChangeListener listener) {
  this.addChangeListener(listener);
  this.runtimeSettings.addChangeListener(listener);
  this.classpathSettings.addChangeListener(listener);
  this.envSettings.addChangeListener(listener);
  this.modulesSettings.addChangeListener(listener);
  this.splashSettings.addChangeListener(listener);
 }

 public void removeConfigListener(PropertyChangeListener listener) {
  this.removeChangeListener(listener);
  this.runtimeSettings.removeChangeListener(listener);
  this.classpathSettings.removeChangeListener(listener);
  this.envSettings.removeChangeListener(listener);
  this.modulesSettings.removeChangeListener(listener);
  this.splashSettings.removeChangeListener(listener);
 }

 public String getMainClass(boolean expandDynamic) {
  return this.resolveInRoot(this.mainClass, expandDynamic);
 }

 public void setMainClass(String mainClass) {
  this.fireStringChange("mainClass", this.mainClass, mainClass);
  this.mainClass = mainClass;
 }

 public ClassPathMode getMainMode() {
  return this.mainMode;
 }

 public void setMainMode(ClassPathMode mainMode) {
  this.fireChange("mainMode", this.mainMode, mainMode);
  this.mainMode = mainMode;
 }

 public String getVmParameters(boolean expandDynamic) {
  return this.resolveInRoot(this.vmParameters, expandDynamic);
 }

 public void setVmParameters(String vmParameters) {
  this.fireStringChange("vmParameters", this.vmParameters, vmParameters);
  this.vmParameters = vmParameters;
 }

 public String getPreferredVM() {
  return this.preferredVM;
 }

 public void setPreferredVM(String preferredVM) {
  this.fireStringChange("preferredVM", this.preferredVM, preferredVM);
  this.preferredVM = preferredVM;
 }

 public boolean isBundleRuntime() {
  return this.bundleRuntime;
 }

 public void setBundleRuntime(boolean bundleRuntime) {
  this.fireBooleanChange("bundleRuntime", this.bundleRuntime, bundleRuntime);
  this.bundleRuntime = bundleRuntime;
 }

 public String getArguments(boolean expandDynamic) {
  return this.resolveInRoot(this.arguments, expandDynamic);
 }

 public void setArguments(String arguments) {
  this.fireStringChange("arguments", this.arguments, arguments);
  this.arguments = arguments;
 }

 public boolean isAllowVMPassthroughParameters() {
  return this.allowVMPassthroughParameters;
 }

 public void setAllowVMPassthroughParameters(boolean allowVMPassthroughParameters) {
  this.fireBooleanChange("allowVMPassthroughParameters", this.allowVMPassthroughParameters, allowVMPassthroughParameters);
  this.allowVMPassthroughParameters = allowVMPassthroughParameters;
 }

 public String getMinVersion(boolean expandDynamic) {
  // With inherited settings present, their value is returned and both expandDynamic and the own
  // minVersion field are ignored.
  return this.inheritedSettings != null ? this.inheritedSettings.getMinVersion() : this.resolveInRoot(this.minVersion, expandDynamic);
 }

 /**
  * Passes the nominal value through when isInherited is true; otherwise keeps it only if
  * VersionCheck.checkCompatible("1.8", value) accepts it, and substitutes "1.8" if not. Inherited
  * settings that do not allow any version still supply the nominal value, which is then checked
  * like an own value.
  */
 public String getEffectiveMinVersion() {
  String nominalMinVersion = this.getMinVersion(true);
  if (this.isInherited()) {
   return nominalMinVersion;
  } else {
   return VersionCheck.checkCompatible("1.8", nominalMinVersion) ? nominalMinVersion : "1.8";
  }
 }

 /**
  * Null or blank maximums come back unchanged. A non-blank maximum rejected by checkCompatible
  * against "1.8" is replaced by getEffectiveMinVersion, not by "1.8" directly, so the result is
  * whatever the minimum resolves to.
  */
 public String getEffectiveMaxVersion() {
  String nominalMaxVersion = this.getMaxVersion(true);
  if (this.isInherited()) {
   return nominalMaxVersion;
  } else if (nominalMaxVersion != null && !nominalMaxVersion.trim().isEmpty()) {
   return VersionCheck.checkCompatible("1.8", nominalMaxVersion) ? nominalMaxVersion : this.getEffectiveMinVersion();
  } else {
   return nominalMaxVersion;
  }
 }

 /**
  * Needs both inherited settings and their permission for any version; inherited settings alone
  * already feed getMinVersion and getMaxVersion but do not bypass the clamping.
  */
 public boolean isInherited() {
  return this.inheritedSettings != null && this.inheritedSettings.isAnyJavaVersionAllowed();
 }

 /**
  * The event fires and the field is stored even with inherited settings, but getMinVersion then
  * ignores it and writeXml skips it.
  */
 public void setMinVersion(String minVersion) {
  this.fireStringChange("minVersion", this.minVersion, minVersion);
  this.minVersion = minVersion;
 }

 public String getMaxVersion(boolean expandDynamic) {
  return this.inheritedSettings != null ? this.inheritedSettings.getMaxVersion() : this.resolveInRoot(this.maxVersion, expandDynamic);
 }

 public void setMaxVersion(String maxVersion) {
  this.fireStringChange("maxVersion", this.maxVersion, maxVersion);
  this.maxVersion = maxVersion;
 }

 /**
  * Inherited settings take precedence over the own field; the same holds for isJdkOnly.
  */
 public boolean isAllowBetaVM() {
  return this.inheritedSettings != null ? this.inheritedSettings.isAllowBetaVM() : this.allowBetaVM;
 }

 public void setAllowBetaVM(boolean allowBetaVM) {
  this.fireBooleanChange("allowBetaVM", this.allowBetaVM, allowBetaVM);
  this.allowBetaVM = allowBetaVM;
 }

 public boolean isJdkOnly() {
  return this.inheritedSettings != null ? this.inheritedSettings.isJdkOnly() : this.jdkOnly;
 }

 public void setJdkOnly(boolean jdkOnly) {
  this.fireBooleanChange("jdkOnly", this.jdkOnly, jdkOnly);
  this.jdkOnly = jdkOnly;
 }

 /**
  * Returns the inherited search sequence when present; the own runtimeSettings then keeps its
  * listeners but is neither read nor written.
  */
 public com.melmedor.b.config.SearchSequence getRuntimeSettings() {
  return this.inheritedSettings != null ? this.inheritedSettings.getSearchSequence() : this.runtimeSettings;
 }

 public ClasspathContainer getClasspathSettings() {
  return this.classpathSettings;
 }

 public com.melmedor.config.config.EnvSettings getEnvSettings() {
  return this.envSettings;
 }

 public com.melmedor.config.config.ModulesSettings getModulesSettings() {
  return this.modulesSettings;
 }

 public com.melmedor.b.config.VmOptionsSettings getSplashSettings() {
  return this.splashSettings;
 }

 /**
  * Builds a fresh "java" element and writes each attribute only if it differs from its default.
  * The inherited-controlled values are written only when there are no inherited settings. The
  * nested components then add their content, and the element goes to addIfNotEmpty.
  */
 @Override
 public void writeXml(Element root) {
  Element jre = new Element("java");
  this.writeStringIfChanged(jre, "mainClass", this.mainClass, DEFAULT_MAIN_CLASS);
  this.writeEnumIfChanged(jre, "mainMode", this.mainMode, DEFAULT_MAIN_MODE);
  this.writeStringIfChanged(jre, "vmParameters", this.vmParameters, DEFAULT_VM_PARAMETERS);
  this.writeStringIfChanged(jre, "arguments", this.arguments, DEFAULT_ARGUMENTS);
  this.writeBooleanIfChanged(jre, "allowVMPassthroughParameters", this.allowVMPassthroughParameters, DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS);
  this.writeStringIfChanged(jre, "preferredVM", this.preferredVM, DEFAULT_PREFERRED_VM);
  this.writeBooleanIfChanged(jre, "bundleRuntime", this.bundleRuntime, DEFAULT_BUNDLE_RUNTIME);
  // Loading and saving with inherited settings present drops any minVersion, maxVersion,
  // allowBetaVM, jdkOnly or runtime search data found in the file, since readXml skips the same
  // values.
  if (this.inheritedSettings == null) {
   this.writeStringIfChanged(jre, "minVersion", this.minVersion, DEFAULT_MIN_VERSION);
   this.writeStringIfChanged(jre, "maxVersion", this.maxVersion, DEFAULT_MAX_VERSION);
   this.writeBooleanIfChanged(jre, "allowBetaVM", this.allowBetaVM, DEFAULT_ALLOW_BETA_VM);
   this.writeBooleanIfChanged(jre, "jdkOnly", this.jdkOnly, DEFAULT_JDK_ONLY);
   this.runtimeSettings.writeXml(jre);
  }

  this.classpathSettings.writeXml(jre);
  this.envSettings.writeXml(jre);
  this.modulesSettings.writeXml(jre);
  this.splashSettings.writeXml(jre);
  this.addIfNotEmpty(jre, root);
 }

 @Override
 public void readXml(Element root) {
  // Without a "java" child nothing changes; missing attributes keep the current field value, and
  // fields are assigned directly, so no change events fire.
  Element jre = root.getChild("java");
  if (jre != null) {
   this.mainClass = this.readString(jre, "mainClass", this.mainClass);
   this.mainMode = (ClassPathMode) this.readEnum(jre, "mainMode", this.mainMode);
   this.vmParameters = this.readString(jre, "vmParameters", this.vmParameters);
   this.arguments = this.readString(jre, "arguments", this.arguments);
   this.allowVMPassthroughParameters = this.readBoolean(jre, "allowVMPassthroughParameters", this.allowVMPassthroughParameters);
   this.preferredVM = this.readString(jre, "preferredVM", this.preferredVM);
   this.bundleRuntime = this.readBoolean(jre, "bundleRuntime", this.bundleRuntime);
   if (this.inheritedSettings == null) {
    this.minVersion = this.readString(jre, "minVersion", this.minVersion);
    this.maxVersion = this.readString(jre, "maxVersion", this.maxVersion);
    this.allowBetaVM = this.readBoolean(jre, "allowBetaVM", this.allowBetaVM);
    this.jdkOnly = this.readBoolean(jre, "jdkOnly", this.jdkOnly);
    this.runtimeSettings.readXml(jre);
   }

   this.classpathSettings.readXml(jre);
   this.envSettings.readXml(jre);
   this.modulesSettings.readXml(jre);
   this.splashSettings.readXml(jre);
  }
 }

 /**
  * Any module path entry or MODULE main mode makes the launch modular. Note this relies on
  * the module path, not on modulesSettings.
  */
 public boolean isModularLaunch() {
  return !this.getEnvSettings().getElements(false).isEmpty() || this.getMainMode() == ClassPathMode.MODULE;
 }

 /**
  * Checks only modular launches. The minimum comes from getMinVersion(true), not the effective
  * value, so inherited settings supply it when present. Null, empty or "1."-prefixed minimums such
  * as "1.8" throw, while "9" or "11" pass. In MODULE mode the resolved main class must contain
  * "/", so "app/com.example.Main" passes and "com.example.Main" throws.
  */
 public void validateModularSettings() throws com.melmedor.launcher.BuildException {
  if (this.isModularLaunch()) {
   String minVersion = this.getMinVersion(true);
   if (minVersion == null || minVersion.isEmpty() || minVersion.startsWith("1.")) {
    throw new com.melmedor.launcher.BuildException("Modular launchers require a minimum Java version of 9.");
   }

   if (this.getMainMode() == ClassPathMode.MODULE && !this.getMainClass(true).contains("/")) {
    throw new com.melmedor.launcher.BuildException("Modular launchers must specify the main class explicitly.");
   }
  }

 }
}
