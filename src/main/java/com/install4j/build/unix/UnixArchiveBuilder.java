/*
 * Packages the Unix archive media as a gzip-compressed tar file named after the media file with a
 * .tar.gz suffix, and reports the platform as unix. Script and application handling come from the
 * superclass. This class swaps in the tar writer and, when Mac compatibility is on, adds the Mac
 * library files with file permissions after the superclass has collected the installer
 * applications.
 */
package com.install4j.build.unix;

import com.welneria.internal.util.ChainedRange;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.ArchiveBuilder;
import com.install4j.tar.TarWriter;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.MacFileUtils;
import com.install4j.build2.FilePermissionsRule;
import com.install4j.config.installer.UnixArchiveConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class UnixArchiveBuilder extends UnixScriptBuilder {

  private static final String PLATFORM_NAME = "unix";

  public UnixArchiveBuilder( UnixArchiveConfig installerBase, MediaFileBuilder context ) {
    super(installerBase, context);
  }

  @Override
  protected ArchiveBuilder createArchiver(OutputStream file, ChainedRange progressProvider) throws IOException {
    // A buffering stream sits between the gzip stream and the caller's stream, so compressed bytes
    // go out in blocks rather than one write per call.
    GZIPOutputStream gzipOutputStream= new GZIPOutputStream(new BufferedOutputStream(file));
    return new TarWriter(gzipOutputStream, progressProvider, getContext(), getLogger(), isFailLargeTar());
  }

  @Override
  protected String getDataBaseName() {
    return getMediaFileName() + ".tar.gz";
  }

  @Override
  public String getPlatformName() {
    return PLATFORM_NAME;
  }

  @Override
  protected void collectInstallerApplications() throws BuildException, IOException, InterruptedException {
    super.collectInstallerApplications();
    if (UnixInstallerBuilder.isUnixMacCompatible(getContext())) {
      for (File file : MacFileUtils.getMacLibraryFiles()) {
        addFile(file, FilePermissionsRule.FILE_PERMISSIONS);
      }
    }
  }

}
