/*
 * Configures macOS single-bundle archive media tied to a launcher ID, with settings for running a
 * setup application. It stores the launcher ID, whether a setup app runs and which one, and
 * whether that app starts in a new process. These are added to the archive settings inherited from
 * MacArchiveBase, and builds go through a MacLauncherBundler.
 */
package com.install4j.config.platform.archive;

import com.melmedor.config.VersionedConfig;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.MacLauncherBundler;
import com.install4j.config.installer.LauncherAware;

import org.jdom2.Element;

public class MacSingleBundleArchiveConfig extends MacArchiveBase implements LauncherAware {
  public static final String TYPE_ID = "macosArchive";
  
  private static final String EXECUTE_SETUP_APP_KEY = "executeSetupApp";
  private static final String SETUP_APP_ID_KEY = "setupAppId";  
  private static final String SETUP_LAUNCH_IN_NEW_PROCESS_KEY = "setupLaunchInNewProcess";

  /**
   * Empty IDs and false flags are the defaults each write compares against; they must match the
   * field initializers below.
   */
  private static final String DEFAULT_LAUNCHER_ID     = "";
  private static final String DEFAULT_SETUP_APP_ID    = "";
  private static final boolean DEFAULT_EXECUTE_SETUP_APP = false;
  private static final boolean DEFAULT_SETUP_LAUNCH_IN_NEW_PROCESS= false;
  
  private static final String DISPLAY_NAME = "macOS Single Bundle Archive";

  
  public MacSingleBundleArchiveConfig(VersionedConfig root) {
    super(root, TYPE_ID);
  }
  
  public void initDefaultName() {
    setName(DISPLAY_NAME);
  }

  /**
   * Although declared after the constructor, these initializers run right after super returns and
   * before the constructor body, so every instance starts with the defaults.
   */
  private String launcherId     = DEFAULT_LAUNCHER_ID;
  private boolean executeSetupApp = DEFAULT_EXECUTE_SETUP_APP;
  private String setupAppId     = DEFAULT_SETUP_APP_ID;
  private boolean setupLaunchInNewProcess = DEFAULT_SETUP_LAUNCH_IN_NEW_PROCESS;

  public String getLauncherId() {
    return launcherId;
  }

  public void setLauncherId(String launcherId) {
    // The key launcherId is spelled out here and in readExtra and writeExtra; all three must stay
    // identical for events and XML to agree.
    fireStringChange("launcherId", this.launcherId, launcherId);
    this.launcherId = launcherId;
  }

  public boolean isExecuteSetupApp() {
    return executeSetupApp;
  }

  public void setExecuteSetupApp(boolean executeSetupApp) {
    fireBooleanChange(EXECUTE_SETUP_APP_KEY, this.executeSetupApp, executeSetupApp);
    this.executeSetupApp = executeSetupApp;
  }

  public String getSetupAppId() {
    return setupAppId;
  }

  public void setSetupAppId(String setupAppId) {
    fireStringChange(SETUP_APP_ID_KEY, this.setupAppId, setupAppId);
    this.setupAppId = setupAppId;
  }

  public boolean  isSetupLaunchInNewProcess() {
    return setupLaunchInNewProcess;
  }

  public void setSetupLaunchInNewProcess(boolean setupLaunchInNewProcess) {
    fireBooleanChange(SETUP_LAUNCH_IN_NEW_PROCESS_KEY, this.setupLaunchInNewProcess, setupLaunchInNewProcess);
    this.setupLaunchInNewProcess = setupLaunchInNewProcess;
  }

  public InstallerBuilder createBuilder(MediaFileBuilder media) {
    return new MacLauncherBundler(this, media);
  }

  /**
   * Reads the four fields after the inherited ones, passing each field's current value into its
   * read call.
   */
  protected void readExtra(Element element) {
    super.readExtra(element);
    launcherId = readString(element, "launcherId", launcherId);
    executeSetupApp = readBoolean(element, EXECUTE_SETUP_APP_KEY, executeSetupApp);
    setupAppId = readString(element, SETUP_APP_ID_KEY, setupAppId);
    setupLaunchInNewProcess = readBoolean(element, SETUP_LAUNCH_IN_NEW_PROCESS_KEY, setupLaunchInNewProcess);
  }

  @Override
  protected void writeExtra(Element element) {
    // Writes in the same order as readExtra, each field with its own default.
    super.writeExtra(element);
    writeStringIfChanged(element, "launcherId", launcherId, DEFAULT_LAUNCHER_ID);
    writeBooleanIfChanged(element, EXECUTE_SETUP_APP_KEY, executeSetupApp, DEFAULT_EXECUTE_SETUP_APP);
    writeStringIfChanged(element, SETUP_APP_ID_KEY, setupAppId, DEFAULT_SETUP_APP_ID);
    writeBooleanIfChanged(element, SETUP_LAUNCH_IN_NEW_PROCESS_KEY, setupLaunchInNewProcess, DEFAULT_SETUP_LAUNCH_IN_NEW_PROCESS);
  }

}
