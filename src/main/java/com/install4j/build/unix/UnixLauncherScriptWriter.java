/*
 * Generates a POSIX sh launcher script for one configured launcher. The constructor reads build
 * properties and createScript writes a temporary .sh file. writeBody first emits the shell
 * function definitions, then top-level code in this order: resolve the script's real directory,
 * search for a suitable JVM, build the class path and VM options, and run java. Installer-mode
 * scripts also cut a gzipped tar archive off the end of the script file, extract it into a
 * temporary directory and delete that directory on every scripted exit. Service-mode scripts emit
 * a start/stop/status case dispatch instead of a single launch. setArchiveSize and setDataLength
 * must be called before createScript because their values are written into the script text, and
 * launcherInfo is set only by createScript.
 */
package com.install4j.build.unix;

import com.welneria.internal.io.LfPrintWriter;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.TextUtils;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.FailOnErrorLocation;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.SplashScreen2;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.JvmVersionSpec;
import com.install4j.VersionedFile;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.ConfigText;
import com.install4j.macbundle.BundleContext;
import com.install4j.build2.ModuleOptions;
import com.install4j.config.ApplicationContext;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.Require64BitVm;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.variable.VariableKind;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class UnixLauncherScriptWriter {
  /**
   * Captures major, optional minor, optional micro and an underscore-separated patch number. With
   * find(), "1.8.0_202" gives groups 1, 8, 0 and 202, while "11" gives 11 followed by three null
   * groups, which stops the nested comparisons early.
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:_(\\d+))?");
  /**
   * Name of the shell variable that search_jre tests first. It can be set by a -jvm= argument or,
   * on an auth restart, from the third script argument.
   */
  private static final String JAVA_HOME_OVERRIDE_VAR = "INSTALL4J_JAVA_HOME_OVERRIDE";
  /**
   * If the custom script already contains this marker, writeHeader leaves out its own
   * chkconfig/LSB header so the init block is not emitted twice.
   */
  private static final String INIT_INFO_MARKER = "### BEGIN INIT INFO";
  /**
   * VM options whose value is the next separate token. In writeVersionOptionBlock such an option
   * is placed in its own quoted variable when the following token is quoted, so the option and its
   * quoted value become two separate argument words on the java command line.
   */
  private static final Set<String> VM_OPTIONS_WITH_ARG = new HashSet<>(Arrays.asList(
          "-cp", "-classpath", "--class-path",
          "-p", "--module-path",
          "--add-modules",
          "--upgrade-module-path",
          "--limit-modules",
          "--add-exports",
          "--add-opens",
          "--add-reads",
          "--patch-module"
  ));
  /**
   * Shell test that is true unless the first script argument is one of the two restart markers. It
   * keeps the "Starting Installer" message and the bundled JRE unpacking from running again when
   * the script re-invokes itself.
   */
  private static final String RESTART_GUARD_LINE = "if [ ! \"__i4j_lang_restart\" = \"$1\" ] && [ ! \"__i4j_auth_restart\" = \"$1\" ]; then";

  private InstallerBuilder buildContext;
  private MediaFileBuilder launcherSettings;
  private AbstractInstallerConfig appConfig;
  private LauncherConfig installation;
  private MelmedorProject launcherInfo;
  /**
   * Byte length of the archive appended to the installer script. It is written verbatim into the
   * generated tail -c command and stays 0 until setArchiveSize is called.
   */
  private long archiveSize;
  /**
   * Written into the installer's java command line as a system property value and stays 0 until
   * setDataLength is called.
   */
  private long dataLength;
  /**
   * Number of vmov_N shell slots for .vmoptions lines that contain spaces, so that each such line
   * can be passed as a single argument. It comes from a build property with a default of 5, and 0
   * removes the slot code entirely.
   */
  private final int spaceVmOptionCount;
  /**
   * Number of vmo_include_N slots available to read_vmoptions for nested -include-options lines in
   * one file, with a default of 3. When every slot is already filled, further include lines in the
   * same file are not queued.
   */
  private final int includeVmOptionCount;
  private final boolean require64BitVm;

  public UnixLauncherScriptWriter(LauncherConfig installation, InstallerBuilder buildContext) {
    this.installation = installation;
    this.buildContext = buildContext;
    this.appConfig = buildContext.getProject();
    this.launcherSettings = buildContext.getContext();

    // Both counts are fixed for the lifetime of the writer because the same loops in
    // read_vmoptions, the dispatch code and buildJavaCommandLine must agree on how many slots
    // exist.
    this.spaceVmOptionCount = launcherSettings.getIntProperty("unixSpaceVmOptions", 5);
    this.includeVmOptionCount = launcherSettings.getIntProperty("unixIncludeVmOptions", 3);

    // The project config supplies the default only when it implements Require64BitVm, and a
    // per-launcher build property keyed by the displayed id overrides that default.
    boolean require = false;
    AbstractInstallerConfig config = buildContext.getProject();
    if (config instanceof Require64BitVm) {
      require = ((Require64BitVm) config).isRequire64BitVm();
    }
    this.require64BitVm = launcherSettings.getBooleanProperty("unixRequire64BitVm." + installation.getDisplayedId(), require);
  }

  /**
   * Sets launcherInfo before anything is written, because almost every writer method reads the
   * launcher's execution mode from it. The temporary file is created in tempDir with a "launcher"
   * prefix and the caller takes ownership of it.
   */
  public File createScript(File tempDir) throws BuildException, IOException {
    this.launcherInfo = installation.getSettings();
    File launcherFile = File.createTempFile("launcher", ".sh", tempDir);
    writeScript(launcherFile);
    return launcherFile;
  }

  private void writeScript(File launcherFile) throws IOException, BuildException {
    // Only the FileOutputStream is managed by try-with-resources, so the explicit flush at the end
    // is what pushes the buffered text into the file before the stream closes.
    try (FileOutputStream stream = new FileOutputStream(launcherFile)) {
      // Uses the charset named by the "unixCharset" property, or the platform default when it is
      // absent. An unknown charset name makes the OutputStreamWriter constructor throw an
      // IOException.
      String charsetName = launcherSettings.getStringProperty("unixCharset", null);
      OutputStreamWriter writer;
      if (charsetName != null) {
        writer = new OutputStreamWriter(stream, charsetName);
      } else {
        writer = new OutputStreamWriter(stream);
      }

      BufferedWriter output = new BufferedWriter(writer);
      LfPrintWriter out = new LfPrintWriter(output);

      writeBody(out);

      out.flush();
    }
  }

  /**
   * Emission order matters. Every shell function must appear before the top-level code that calls
   * it, and the top-level steps depend on each other at runtime: the JVM search needs the final
   * working directory, the pack unpacking needs app_java_home, and read_vmoptions needs the class
   * path variables set by writeClassPath.
   */
  private void writeBody(PrintWriter out) throws BuildException, IOException {
    writeHeader(out);
    writeFillVersionFunction(out);
    writeReadDbEntryFunction(out);
    writeCreateDbEntryFunction(out);
    writeTestJvmFunction(out);
    writeClassPathFunctions(out);

    writeReadVmOptionsFunction(out);
    writeUnpackFunctions(out);

    writeSearchJre(out);

    writeScriptPrologue(out);
    writeAppHomeSetup(out);
    // Restart markers change the start-up path. A language restart returns to the original
    // directory and skips extraction. An auth restart takes its working directory from $2 and its
    // JVM home override from $3 and runs java in the background. Any other first argument goes
    // through the normal directory change and, for installers, archive extraction.
    if (usesBackgroundLaunch()) {
      out.println("run_in_background=false");
      out.println("if [ \"__i4j_lang_restart\" = \"$1\" ]; then");
      out.println("  cd \"$old_pwd\"");
      out.println("elif [ \"__i4j_auth_restart\" = \"$1\" ]; then");
      out.println("  cd \"$2\"");
      out.println("  INSTALL4J_JAVA_HOME_OVERRIDE=\"$3\"");
      out.println("  run_in_background=true");
      out.println("else");

      writeChangeDirectory(out);

      if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
        writeGunzipExtraction(out);
      }
      out.println("fi");

      // With the extract-and-exit marker, the script stops right after extraction and leaves the
      // extracted directory in place, because this exit does not go through the cleanup code in
      // writeExitWithVariable.
      out.println("if [ \"__i4j_extract_and_exit\" = \"$1\" ]; then");
      out.println("  cd \"$old_pwd\"");
      out.println("  exit 0");
      out.println("fi");
    } else {
      writeChangeDirectory(out);
    }

    // Runs after the directory change because installer-mode searching and unpacking work on
    // relative paths such as jre and jre.tar.gz inside the extraction directory.
    writeJvmSearch(out);

    // Needs a JVM, since the generated loop calls unpack200 from $app_java_home, so it must come
    // after the JVM search.
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      writePackUnpack(out);
    }

    writeClassPath(out);

    // Non-installer launchers always read .vmoptions files. Installers read them only when the
    // build settings ask for it.
    if (launcherInfo.getLauncherSettings().getExecutableMode() != ExecutableMode.INSTALLER || launcherSettings.isInstallerReadVmOptions()) {
      writeIncludeOptions(out);
    }

    // The library path is always exported through environment variables. It is added as a
    // -Djava.library.path argument only for BundleContext builds.
    String libPathArgument = writeLibraryPath(out);

    String options = writeVersionSpecificOptions(out);

    if (!libPathArgument.isEmpty() && buildContext instanceof BundleContext) {
      options += " \"" + libPathArgument + "\"";
    }

    writeCommandLineJvmParams(out);

    // For a modified installation, every classes.jsa file under the bundled jre directory is made
    // writable and then deleted before launch. The working directory is restored afterwards.
    if (installation.isModified()) {
      out.println();
      out.println("ui_last_wd=`pwd`");
      out.println("cd \"$app_home\"");
      out.println("if [ -d jre ]; then");
      out.println("  jsa_files=`find jre -name classes.jsa`");
      out.println("  for jsa_file in $jsa_files");
      out.println("  do");
      out.println("    chmod +w $jsa_file");
      out.println("    rm $jsa_file");
      out.println("  done");
      out.println("fi");
      out.println("cd \"$ui_last_wd\"");
    }

    // The custom script is inserted just before the launch code, so it can still change the
    // variables that the java command line reads.
    ConfigText.print(out, installation.getCustomScript());
    writeLauncherDispatch(out, options);
  }

  // Returns references to quoted per-version options that are appended to the java command line.
  private @NotNull String writeVersionSpecificOptions(PrintWriter out) throws BuildException {
    // The specs come from getSplashSettings and are turned into shell code that runs only when a
    // major version is known. The result is either empty or a list of quoted variable references
    // that buildJavaCommandLine appends after the extra-VM-parameters variable.
    String options = "";
    List<JvmVersionSpec> specs = JvmVersionSpec.parse(installation.getSettings().getRuntimeSettings().getSplashSettings());
    if (!specs.isEmpty()) {
      out.println("if [ ! \"$ver_major\" = \"\" ]; then");
      // jvm_version_string is built only when at least one spec uses a wildcard. For example,
      // major 11, minor 0, micro 2 and patch 0 give "11.0.2_0".
      if (specs.stream().anyMatch(s -> s.getType() == JvmVersionSpec.MatchType.WILDCARD)) {
        out.println("  jvm_version_string=$ver_major");
        out.println("  if [ ! \"$ver_minor\" = \"\" ]; then");
        out.println("    jvm_version_string=${jvm_version_string}.$ver_minor");
        out.println("    if [ ! \"$ver_micro\" = \"\" ]; then");
        out.println("      jvm_version_string=${jvm_version_string}.$ver_micro");
        out.println("      if [ ! \"$ver_patch\" = \"\" ]; then");
        out.println("        jvm_version_string=${jvm_version_string}_$ver_patch");
        out.println("      fi");
        out.println("    fi");
        out.println("  fi");
      }

      // Used when any spec is specific per MatchType.isSpecific. These specs compare a single
      // numeric major version instead of matching a string pattern.
      if (specs.stream().anyMatch(s -> JvmVersionSpec.MatchType.isSpecific(s.getType()))) {
        out.println("  used_major_version=$ver_major");
        // Old "1.x" version numbers use the minor part as the major version, so 1.8 compares as 8
        // and 17.0.2 compares as 17.
        out.println("  if [ \"$ver_major\" = \"1\" ]; then");
        out.println("    used_major_version=$ver_minor");
        out.println("  fi");
        int numQuoted = 0;
        // With more than one spec, only the first matching spec applies. Each block sets
        // specific_options_found, and every later spec is wrapped in a test of that flag.
        boolean useFlag = specs.size() > 1;
        if (useFlag) {
          out.println("  specific_options_found=false");
        }
        int outerIndent = 2;
        for (int i = 0; i < specs.size(); i++) {
          int indent = outerIndent;
          if (i > 0) {
            indent += 2;
            out.println("  if [ \"$specific_options_found\" = \"false\" ]; then");
          }
          JvmVersionSpec spec = specs.get(i);

          // An ALL spec applies without condition. When it comes first, its flag blocks every
          // later spec.
          if (spec.getType() == JvmVersionSpec.MatchType.ALL) {
            numQuoted = writeVersionOptionBlock(out, indent, useFlag, numQuoted, spec);
          } else if (spec.getType() == JvmVersionSpec.MatchType.WILDCARD) {
            writeIndentedLine(out, indent, "case $jvm_version_string in");
            writeIndentedLine(out, indent + 2, spec.getPattern() + ")");
            numQuoted = writeVersionOptionBlock(out, indent + 4, useFlag, numQuoted, spec);
            writeIndentedLine(out, indent + 4, ";;");
            writeIndentedLine(out, indent, "esac");
          } else if (spec.getType() == JvmVersionSpec.MatchType.EQUAL) {
            // EQUAL uses the max version as its single value. For example, max 11 emits "if [
            // $used_major_version -eq 11 ]".
            writeIndentedLine(out, indent, "if [ $used_major_version -eq " + spec.getMaxVersion() + " ]; then");
            numQuoted = writeVersionOptionBlock(out, indent + 2, useFlag, numQuoted, spec);
            writeIndentedLine(out, indent, "fi");
          } else if (spec.getType() == JvmVersionSpec.MatchType.RANGE) {
            writeIndentedLine(out, indent, "if [ $used_major_version -ge " + spec.getMinVersion() + " ] && [ $used_major_version -le " + spec.getMaxVersion() + " ]; then");
            numQuoted = writeVersionOptionBlock(out, indent + 2, useFlag, numQuoted, spec);
            writeIndentedLine(out, indent, "fi");
          } else if (spec.getType() == JvmVersionSpec.MatchType.MIN) {
            writeIndentedLine(out, indent, "if [ $used_major_version -ge " + spec.getMinVersion() + " ]; then");
            numQuoted = writeVersionOptionBlock(out, indent + 2, useFlag, numQuoted, spec);
            writeIndentedLine(out, indent, "fi");
          } else if (spec.getType() == JvmVersionSpec.MatchType.MAX) {
            writeIndentedLine(out, indent, "if [ $used_major_version -le " + spec.getMaxVersion() + " ]; then");
            numQuoted = writeVersionOptionBlock(out, indent + 2, useFlag, numQuoted, spec);
            writeIndentedLine(out, indent, "fi");
          }
          if (i > 0) {
            out.println("  fi");
          }
        }
        // Closes the outer test that checks whether a major version is known.
        out.println("fi");
        StringBuilder sb = new StringBuilder();
        // Slot numbers restart at 0 in every block, so numQuoted is the largest slot count used by
        // any spec. Any slot still empty at runtime is set to a dummy system property, so each
        // "$quoted_specific_i" reference always expands to a real argument word and never to an
        // empty one.
        for (int i = 0; i < numQuoted; i++) {
          sb.append(" \"$quoted_specific_").append(i).append('\"');
          out.println("if [ \"W$quoted_specific_" + i + "\" = \"W\" ]; then");
          out.println("  quoted_specific_" + i + "=\"-Di4jv=0\"");
          out.println("fi");
        }
        // For example, numQuoted 2 gives ' "$quoted_specific_0" "$quoted_specific_1"'.
        options = sb.toString();
      } else {
        // Without specific specs, each spec becomes a case pattern that appends its raw source
        // text, with no launcher-variable expansion and no quoted-slot splitting.
        out.println("  case $jvm_version_string in");
        for (JvmVersionSpec spec : specs) {
          out.println("    " + spec.getPattern() + ")");
          out.println("      INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + spec.getSource() + "\"");
          out.println("      ;;");
        }
        out.println("  esac");
        out.println("fi");
      }
      out.println();
    }
    return options;
  }

  /**
   * Writes the shell lines for one matched spec and returns the number of quoted slots the caller
   * must default. The return value is the maximum of numQuoted and this block's own count, because
   * every block numbers its slots from 0.
   */
  private int writeVersionOptionBlock(PrintWriter out, int indent, boolean useFlag, int numQuoted, JvmVersionSpec spec) {
    if (useFlag) {
      writeIndentedLine(out, indent, "specific_options_found=true");
    }
    String expanded = expandLauncherVariables(spec.getSource());
    // For example, if "-Xmx1g --add-opens "a=b"" splits into -Xmx1g, an unquoted --add-opens and a
    // quoted a=b, then --add-opens goes to slot 0, a=b goes to slot 1, -Xmx1g is appended to the
    // plain parameters, and the method returns max(numQuoted, 2).
    List<TextUtils.SplitEntry> list = TextUtils.splitQuoted(expanded);
    int numQuotedSucceeding = 0;
    if (list.stream().anyMatch(TextUtils.SplitEntry::isQuoted)) {
      StringBuilder tmp = new StringBuilder();
      for (int j = 0; j < list.size(); j++) {
        TextUtils.SplitEntry splitEntry = list.get(j);
        String entry = splitEntry.getValue();
        // Empty split entries are skipped so they use no slot.
        if (entry.isEmpty()) {
          continue;
        }
        // options that take a quoted argument are kept in separate shell variables
        if (splitEntry.isQuoted() || VM_OPTIONS_WITH_ARG.contains(entry) && j + 1 < list.size() && list.get(j + 1).isQuoted()) {
          writeIndentedLine(out, indent, "quoted_specific_" + numQuotedSucceeding + "=\"" + entry + "\"");
          numQuotedSucceeding++;
        } else {
          if (tmp.length() > 0) {
            tmp.append(' ');
          }
          tmp.append(entry);
        }
      }
      if (tmp.length() > 0) {
        writeIndentedLine(out, indent, "INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + tmp + "\"");
      }
    } else {
      writeIndentedLine(out, indent, "INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS " + expanded + "\"");
    }

    return Math.max(numQuoted, numQuotedSucceeding);
  }

  private void writeCommandLineJvmParams(PrintWriter out) {
    // Every argument that starts with -J has those two characters removed and the rest is appended
    // to the extra VM parameters, so -J-Xmx2g adds -Xmx2g. The "W" prefix keeps test from
    // misreading arguments that are empty or start with a dash. Because $@ is unquoted here,
    // arguments are split at spaces.
    if (installation.getSettings().getRuntimeSettings().isAllowVMPassthroughParameters()) {
      out.println("for param in $@; do\n" +
              "  if [ `echo \"W$param\" | cut -c -3` = \"W-J\" ]; then\n" +
              "    INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS `echo \"$param\" | cut -c 3-`\"\n" +
              "  fi\n" +
              "done\n");
    }
  }

  private void writeJavaHomeOverrideParams(PrintWriter out) {
    // Written only when the JRE filter allows it. For -jvm=/opt/jdk, cut -c 6- keeps everything
    // from the sixth character on, which gives /opt/jdk as the JVM home override. This code runs
    // before search_jre, so the override is tested first.
    if (buildContext.getJreFilter().isJvmParameterAllowed(installation)) {
      out.println("for param in $@; do\n" +
              "  if [ `echo \"W$param\" | cut -c -6` = \"W-jvm=\" ]; then\n" +
              "    INSTALL4J_JAVA_HOME_OVERRIDE=`echo \"$param\" | cut -c 6-`\n" +
              "  fi\n" +
              "done\n");
    }
  }

  /**
   * At runtime this first reads <progname>.vmoptions next to the script and then each
   * -include-options file from the configured VM parameters. Relative paths are prefixed with
   * $prg_dir, and everything collected is appended as one unquoted string. It must run after
   * writeClassPath, because -classpath lines in these files use i4j_classpath and local_classpath.
   */
  private void writeIncludeOptions(PrintWriter out) throws BuildException {
    out.println();
    out.println("vmoptions_val=\"\"");
    out.println("read_vmoptions \"$prg_dir/$progname.vmoptions\"");

    List<String> options = readIncludeOptions();
    for (String option : options) {
      if (option.startsWith("-include-options ")) {
        String path = option.substring("-include-options ".length());
        out.print("read_vmoptions \"");
        if (isRelativePath(path)) {
          out.print("$prg_dir/");
        }
        out.println(path + "\"");
      }
    }
    out.println("INSTALL4J_ADD_VM_PARAMS=\"$INSTALL4J_ADD_VM_PARAMS $vmoptions_val\"");
    out.println();
  }

  private static boolean isRelativePath(String path) {
    // A path starting with "$" counts as absolute because it begins with a shell variable. So
    // "conf/extra.vmoptions" gets the $prg_dir prefix and "${HOME}/x.vmoptions" does not.
    return !path.startsWith("$") && !path.startsWith("/");
  }

  private List<String> readIncludeOptions() throws BuildException {
    // Returns every configured VM parameter in order, with each "-include-options" token merged
    // with the value that follows it. For example, [-Xmx1g, -include-options, a.vmoptions] becomes
    // [-Xmx1g, "-include-options a.vmoptions"].
    try {
      List<String> args = new ArrayList<>();
      Strings.splitInto(args, installation.getSettings().getRuntimeSettings().getVmParameters(true));

      List<String> options = new ArrayList<>();

      for (int i = 0; i < args.size(); i++) {
        String arg = args.get(i);
        if (arg.equals("-include-options")) {
          // A trailing -include-options with no value makes args.get throw
          // IndexOutOfBoundsException, which becomes the BuildException below.
          i++;
          options.add("-include-options " + args.get(i));
        } else {
          options.add(arg);
        }
      }
      return options;
    } catch (IndexOutOfBoundsException e) {
      throw new BuildException("include-options has no value");
    }
  }

  private void writeReadVmOptionsFunction(PrintWriter out) {
    out.println();
    // eval echo expands variables in the file argument. If the result is not readable, it is tried
    // again relative to $prg_dir.
    out.println("read_vmoptions() {");
    out.println("  vmoptions_file=`eval echo \"$1\" 2>/dev/null`");
    out.println("  if [ ! -r \"$vmoptions_file\" ]; then");
    out.println("    vmoptions_file=\"$prg_dir/$vmoptions_file\"");
    out.println("  fi");
    out.println("  if [ -r \"$vmoptions_file\" ] && [ -f \"$vmoptions_file\" ]; then");
    // File descriptor 8 is used for reading. Nested includes are only queued in slots during the
    // loop and read after the descriptor is closed, because a recursive call would reopen
    // descriptor 8 and replace the outer file being read.
    out.println("    exec 8< \"$vmoptions_file\"");
    out.println("    while read cur_option<&8; do");
    // expr prints the length of the match, so 0 means the line is not a comment. Lines whose first
    // non-space character is # are skipped.
    out.println("      is_comment=`expr \"W$cur_option\" : 'W *#.*'`");
    out.println("      if [ \"$is_comment\" = \"0\" ]; then ");
    out.println("        vmo_classpath=`expr \"W$cur_option\" : 'W *-classpath \\(.*\\)'`");
    out.println("        vmo_classpath_a=`expr \"W$cur_option\" : 'W *-classpath/a \\(.*\\)'`");
    out.println("        vmo_classpath_p=`expr \"W$cur_option\" : 'W *-classpath/p \\(.*\\)'`");
    out.println("        vmo_include=`expr \"W$cur_option\" : 'W *-include-options \\(.*\\)'`");

    // Puts each include path into the first empty vmo_include_N slot, so one file can queue at
    // most includeVmOptionCount includes.
    if (includeVmOptionCount > 0) {
      out.println("        if [ ! \"W$vmo_include\" = \"W\" ]; then");
      out.println("            if [ \"W$vmo_include_1\" = \"W\" ]; then");
      out.println("              vmo_include_1=\"$vmo_include\"");
      for (int i = 2; i <= includeVmOptionCount; i++) {
        out.println("            elif [ \"W$vmo_include_" + i + "\" = \"W\" ]; then");
        out.println("              vmo_include_" + i + "=\"$vmo_include\"");
      }
      out.println("            fi");
      out.println("        fi");
    }

    // -classpath replaces the class path with the runtime jars plus the given value, -classpath/a
    // appends to the current path and -classpath/p prepends to it.
    out.println("        if [ ! \"$vmo_classpath\" = \"\" ]; then");
    out.println("          local_classpath=\"$i4j_classpath:$vmo_classpath\"");
    out.println("        elif [ ! \"$vmo_classpath_a\" = \"\" ]; then");
    out.println("          local_classpath=\"${local_classpath}:${vmo_classpath_a}\"");
    out.println("        elif [ ! \"$vmo_classpath_p\" = \"\" ]; then");
    out.println("          local_classpath=\"${vmo_classpath_p}:${local_classpath}\"");
    // Include lines are not treated as VM options. Other lines without spaces are appended to
    // vmoptions_val, and lines with spaces go to vmov slots so each stays one argument.
    out.println("        elif [ \"W$vmo_include\" = \"W\" ]; then");
    out.println("          needs_quotes=`expr \"W$cur_option\" : 'W.* .*'`");
    out.println("          if [ \"$needs_quotes\" = \"0\" ]; then ");
    out.println("            vmoptions_val=\"$vmoptions_val $cur_option\"");
    if (spaceVmOptionCount > 0) {
      out.println("          else");
      out.println("            if [ \"W$vmov_1\" = \"W\" ]; then");
      out.println("              vmov_1=\"$cur_option\"");
      for (int i = 2; i <= spaceVmOptionCount; i++) {
        out.println("            elif [ \"W$vmov_" + i + "\" = \"W\" ]; then");
        out.println("              vmov_" + i + "=\"$cur_option\"");
      }
      out.println("            fi");
    }

    out.println("          fi");
    out.println("        fi");
    out.println("      fi");
    out.println("    done");
    out.println("    exec 8<&-");
    // Each slot is unset before its recursive call, so the nested file can reuse the same slots
    // for its own includes.
    for (int i = 1; i <= includeVmOptionCount; i++) {
      out.println("    if [ ! \"W$vmo_include_" + i + "\" = \"W\" ]; then");
      out.println("      vmo_include=\"$vmo_include_" + i + "\"");
      out.println("      unset vmo_include_" + i);
      out.println("      read_vmoptions \"$vmo_include\"");
      out.println("    fi");
    }
    out.println("  fi");
    out.println("}");
    out.println();
  }

  private void writeWhichCommand(PrintWriter out, int indent, String varName, String commandName) {
    // Tries command -v first and falls back to which. If both fail, the variable is empty. Callers
    // then test the result with -f, so a result that is not a file path is not used.
    writeIndentedLine(out, indent, varName + "=`command -v " + commandName + " 2> /dev/null`");
    writeIndentedLine(out, indent, "if [ \"$?\" -ne \"0\" ] || [ \"W$" + varName + "\" = \"W\" ]; then");
    writeIndentedLine(out, indent, "  " + varName + "=`which " + commandName + " 2> /dev/null`");
    writeIndentedLine(out, indent, "  if [ \"$?\" -ne \"0\" ]; then");
    writeIndentedLine(out, indent, "    " + varName + "=\"\"");
    writeIndentedLine(out, indent, "  fi");
    writeIndentedLine(out, indent, "fi");
  }

  private void writeGunzipExtraction(PrintWriter out) {
    // Installers cannot continue without gunzip, because the appended archive is a gzipped tar
    // file.
    writeWhichCommand(out, 0, "gunzip_path", "gunzip");

    out.println("if [ \"W$gunzip_path\" = \"W\" ]; then");
    out.println("  echo \"Sorry, but I could not find gunzip in path. Aborting.\"");
    out.println("  exit 1");
    out.println("fi");
    out.println("");
    // The extraction directory is placed under $INSTALL4J_TEMP when that directory exists. The
    // extract-and-exit mode uses a fixed <progname>.test name, and otherwise the name includes the
    // shell PID ($$) and is created in the current directory.
    out.println("  if [ -d \"$INSTALL4J_TEMP\" ]; then");
    out.println("     sfx_dir_name=\"$INSTALL4J_TEMP/${progname}.$$.dir\"");
    out.println("  elif [ \"__i4j_extract_and_exit\" = \"$1\" ]; then");
    out.println("     sfx_dir_name=\"${progname}.test\"");
    out.println("  else");
    out.println("     sfx_dir_name=\"${progname}.$$.dir\"");
    out.println("  fi");

    // If the directory cannot be created where it was chosen, a PID-named directory under /tmp is
    // tried before the script aborts.
    out.println("mkdir \"$sfx_dir_name\" > /dev/null 2>&1");
    out.println("if [ ! -d \"$sfx_dir_name\" ]; then");
    out.println("  sfx_dir_name=\"/tmp/${progname}.$$.dir\"");
    out.println("  mkdir \"$sfx_dir_name\"");
    out.println("  if [ ! -d \"$sfx_dir_name\" ]; then");
    out.println("    echo \"Could not create dir $sfx_dir_name. Aborting.\"");
    out.println("    exit 1");
    out.println("  fi");
    out.println("fi");

    // Checks that cd succeeded and that pwd differs from the original directory, so that files are
    // never extracted into, and later removed from, the directory the user started in.
    out.println("cd \"$sfx_dir_name\"");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("    echo \"The temporary directory could not created due to a malfunction of the cd command. Is the CDPATH variable set without a dot?\"");
    out.println("    exit 1");
    out.println("fi");
    out.println("sfx_dir_name=`pwd`");
    out.println("if [ \"W$old_pwd\" = \"W$sfx_dir_name\" ]; then");
    out.println("    echo \"The temporary directory could not created due to a malfunction of basic shell commands.\"");
    out.println("    exit 1");
    out.println("fi");

    // On hangup, interrupt, quit or terminate, the script returns to the original directory and
    // removes the extraction directory before exiting with status 1.
    out.println("trap 'cd \"$old_pwd\"; rm -R -f \"$sfx_dir_name\"; exit 1' HUP INT QUIT TERM");
    // Copies the last archiveSize bytes of the script file, which hold the appended archive. If
    // that form of tail fails, the older "-<n>c" form is tried.
    out.println("tail -c " + archiveSize + " \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  tail -" + archiveSize + "c \"$prg_dir/${progname}\" > sfx_archive.tar.gz 2> /dev/null");
    out.println("  if [ \"$?\" -ne \"0\" ]; then");
    out.println("    echo \"tail didn't work. This could be caused by exhausted disk space. Aborting.\"");
    writeExitWithNumber(out, 4, 1);
    out.println("  fi");
    out.println("fi");

    out.println("gunzip sfx_archive.tar.gz");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  echo \"\"");
    out.println("  echo \"I am sorry, but the installer file seems to be corrupted.\"");
    out.println("  echo \"If you downloaded that file please try it again. If you\"");
    out.println("  echo \"transfer that file with ftp please make sure that you are\"");
    out.println("  echo \"using binary mode.\"");
    writeExitWithNumber(out, 2, 1);
    out.println("fi");
    // tar runs with the TAR_OPTIONS exported in the prologue, and its output is discarded.
    out.println("tar xf sfx_archive.tar  > /dev/null 2>&1");
    out.println("if [ \"$?\" -ne \"0\" ]; then");
    out.println("  echo \"Could not untar archive. Aborting.\"");
    writeExitWithNumber(out, 2, 1);
    out.println("fi");
    out.println();
  }

  private void writeLauncherDispatch(PrintWriter out, String specificParameters) throws BuildException, IOException {
    // Each vmov slot that no .vmoptions line filled is set to a dummy system property.
    // has_space_options becomes true when at least one slot was filled, and this selects the
    // invocation variant that passes the "$vmov_N" arguments.
    out.println("has_space_options=false");

    for (int i = 1; i <= spaceVmOptionCount; i++) {
      out.println("if [ \"W$vmov_" + i + "\" = \"W\" ]; then");
      out.println("  vmov_" + i + "=\"-Di4jv=0\"");
      out.println("else");
      out.println("  has_space_options=true");
      out.println("fi");
    }

    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      out.println(RESTART_GUARD_LINE);
      out.println("  echo \"Starting Installer ...\"");
      out.println("fi");
    }

    // This build-time call on the JRE filter writes nothing to the script.
    buildContext.getJreFilter().generateLauncherClass(installation);

    out.println();
    out.println("return_code=0");

    // Services dispatch on the first argument. Each action except the usage message writes a java
    // invocation, followed by any post-java text configured for that action.
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
      String serviceName = launcherInfo.getLauncherSettings().getName(true);
      out.println("case \"$1\" in");
      out.println("    start)");
      out.println("        echo \"Starting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    start-launchd)");
      out.println("        echo \"Starting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start-launchd", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    stop)");
      out.println("        echo \"Shutting down " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "stop", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    restart|force-reload)");
      out.println("        echo \"Shutting down " + serviceName + "\"");
      out.println();
      // The stop half of restart runs without exec so the shell continues on to the start command.
      // With exec, the shell would be replaced and start would never run.
      writeLaunchCommand(out, "stop", specificParameters, false);
      out.println();
      out.println("        echo \"Restarting " + serviceName + "\"");
      out.println();
      writeLaunchCommand(out, "start", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    status)");
      out.println();
      writeLaunchCommand(out, "status", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    run)");
      out.println();
      writeLaunchCommand(out, "run", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    run-redirect)");
      out.println();
      writeLaunchCommand(out, "run-redirect", specificParameters, true);
      out.println();
      out.println("    ;;");
      out.println("    *)");
      out.println("        echo \"Usage: $0 {start|stop|run|run-redirect|status|restart|force-reload}\"");
      out.println("        exit 1");
      out.println("    ;;");
      out.println("esac");
    } else {
      // An installer sets the umask from the "installerUmask" property, which defaults to 0022,
      // and an empty value or "false" leaves the umask unchanged. Installers run java without exec
      // so the script regains control and can delete its extraction directory.
      boolean isInstaller = launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER;
      if (isInstaller) {
        String umask = launcherSettings.getStringProperty("installerUmask", "0022");
        if (!umask.isEmpty() && !umask.equals("false")) {
          out.println("umask " + umask);
        }
      }
      writeLaunchCommand(out, "launch", specificParameters, !isInstaller);
    }
    out.println();
    // Ends with the exit status of the last java command. For installers this exit also goes
    // through the cleanup code.
    writeExitWithVariable(out, 0, "$return_code");
  }

  private void writeExitWithNumber(PrintWriter out, int indent, int exitCode) {
    // Formats the numeric exit code as text for writeExitWithVariable.
    writeExitWithVariable(out, indent, String.valueOf(exitCode));
  }

  private void writeExitWithVariable(PrintWriter out, int indent, String exitCode) {
    // installers remove their extraction directory before exiting
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      // The code is saved in returnCode before cd and rm run, because those commands would
      // overwrite $? and exitCode may refer to it. The script changes back to the original
      // directory so that it is not inside the directory it removes, and setting
      // INSTALL4J_KEEP_TEMP to "yes" keeps the directory.
      writeIndentedLine(out, indent, "returnCode=" + exitCode);
      exitCode = "$returnCode";
      writeIndentedLine(out, indent, "cd \"$old_pwd\"");
      writeIndentedLine(out, indent, "if [ ! \"W $INSTALL4J_KEEP_TEMP\" = \"W yes\" ]; then");
      writeIndentedLine(out, indent, "  rm -R -f \"$sfx_dir_name\"");
      writeIndentedLine(out, indent, "fi");
    }
    writeIndentedLine(out, indent, "exit " + exitCode);
  }

  private void writeHeader(PrintWriter out) throws BuildException {
    // The shebang line comes from a mode-specific build property and defaults to #!/bin/sh.
    boolean isInstaller = launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER;

    final String defaultShebang = "#!/bin/sh";
    out.println(launcherSettings.getStringProperty(isInstaller ? "installerShebang" : "launcherShebang", defaultShebang));

    // Service scripts get chkconfig and LSB init headers built from the service name and
    // description, unless the custom script provides its own.
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE && !ConfigText.format(installation.getCustomScript()).contains(INIT_INFO_MARKER)) {
      String name = installation.getSettings().getLauncherSettings().getName(true);
      out.println("# chkconfig:         2345 75 15\n" +
              "# description:       " + name + "\n" +
              INIT_INFO_MARKER + "\n# Provides:          " + name + "\n" +
              "# Required-Start:    $local_fs $network $remote_fs $syslog $time\n" +
              "# Required-Stop:     $local_fs $network $remote_fs $syslog $time\n" +
              "# Default-Start:     2 3 4 5\n" +
              "# Default-Stop:      0 1 6\n" +
              "# Short-Description: " + installation.getSettings().getLauncherSettings().getServiceDescription(true) + "\n" +
              "### END INIT INFO");
    }

    out.println();
    out.println("# Uncomment the following line to override the JVM search sequence");
    out.println("# INSTALL4J_JAVA_HOME_OVERRIDE=");
    out.println("# Uncomment the following line to add additional VM parameters");
    out.println("# INSTALL4J_ADD_VM_PARAMS=");
    out.println();
    out.println();
    // The prefix variable is reset to empty here, and every java invocation starts with it.
    // GREP_OPTIONS is cleared so that grep defaults inherited from the environment cannot change
    // the egrep filter used when scanning class path directories.
    out.println("INSTALL4J_JAVA_PREFIX=\"\"");
    out.println("GREP_OPTIONS=\"\"");
    out.println();
  }

  private void writeFillVersionFunction(PrintWriter out) {
    // Sets each missing version part to 0, so the later numeric -lt, -gt and -eq tests never
    // compare an empty string.
    out.println("fill_version_numbers() {");
    out.println("  if [ \"$ver_major\" = \"\" ]; then");
    out.println("    ver_major=0");
    out.println("  fi");
    out.println("  if [ \"$ver_minor\" = \"\" ]; then");
    out.println("    ver_minor=0");
    out.println("  fi");
    out.println("  if [ \"$ver_micro\" = \"\" ]; then");
    out.println("    ver_micro=0");
    out.println("  fi");
    out.println("  if [ \"$ver_patch\" = \"\" ]; then");
    out.println("    ver_patch=0");
    out.println("  fi");
    out.println("}");
    out.println();
  }

  private void writeReadDbEntryFunction(PrintWriter out) {
    // Looks up test_dir in the JVM cache file and returns 0 only when its JRE_INFO line has a
    // matching java modification date and a non-empty 64-bit field. A newer java binary therefore
    // causes a cache miss. The lookup is skipped when INSTALL4J_NO_DB is set, when the cache file
    // is missing or when the java executable is missing.
    out.println("read_db_entry() {");
    out.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  if [ ! -f \"$db_file\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  if [ ! -x \"$java_exc\" ]; then");
    out.println("    return 1");
    out.println("  fi");
    out.println("  found=1");
    out.println("  exec 7< $db_file");
    // read without -r turns the backslash-space written by create_db_entry back into a space, so
    // directory names containing spaces still compare equal to test_dir.
    out.println("  while read r_type r_dir r_ver_major r_ver_minor r_ver_micro r_ver_patch r_ver_vendor<&7; do");
    out.println("    if [ \"$r_type\" = \"JRE_VERSION\" ]; then");
    out.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
    // The version is taken from a JRE_VERSION line even when the entry is later rejected. In that
    // case create_db_entry overwrites it.
    out.println("        ver_major=$r_ver_major");
    out.println("        ver_minor=$r_ver_minor");
    out.println("        ver_micro=$r_ver_micro");
    out.println("        ver_patch=$r_ver_patch");
    out.println("        fill_version_numbers");
    out.println("      fi");
    out.println("    elif [ \"$r_type\" = \"JRE_INFO\" ]; then");
    out.println("      if [ \"$r_dir\" = \"$test_dir\" ]; then");
    out.println("        is_openjdk=$r_ver_major");
    out.println("        is_64bit=$r_ver_micro");
    out.println("        if [ \"W$r_ver_minor\" = \"W$modification_date\" ] && [ \"W$is_64bit\" != \"W\" ]; then");
    out.println("          found=0");
    out.println("          break");
    out.println("        fi");
    out.println("      fi");
    out.println("    fi");
    out.println("    r_ver_micro=\"\"");
    out.println("  done");
    out.println("  exec 7<&-");
    out.println();
    out.println("  return $found");
    out.println("}");
    out.println();
  }

  private void writeCreateDbEntryFunction(PrintWriter out) {
    // Runs java -version, with $1 as an optional extra option such as -client. For example,
    // "1.8.0_202" parses to 1, 8, 0 and 202, and "17.0.2" parses to 17, 0, 2 and a patch of 0
    // after filling. is_64bit is the length of the match for "64-Bit" or "amd64", so 0 means
    // neither word appeared.
    out.println("create_db_entry() {");
    out.println("  tested_jvm=true");
    // tested_jvm=true tells callers that this result is fresh, so there is no point in retrying
    // after clearing the cache.
    out.println("  version_output=`\"$bin_dir/java\" $1 -version 2>&1`");
    out.println("  is_gcj=`expr \"$version_output\" : '.*gcj'`");
    out.println("  is_64bit=`expr \"$version_output\" : '.*64-Bit\\|.*amd64'`");
    out.println("  if [ \"$is_gcj\" = \"0\" ]; then");
    out.println("    java_version=`expr \"$version_output\" : '.*\"\\(.*\\)\".*'`");
    out.println("    ver_major=`expr \"$java_version\" : '\\([0-9][0-9]*\\).*'`");
    out.println("    ver_minor=`expr \"$java_version\" : '[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
    out.println("    ver_micro=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.\\([0-9][0-9]*\\).*'`");
    out.println("    ver_patch=`expr \"$java_version\" : '[0-9][0-9]*\\.[0-9][0-9]*\\.[0-9][0-9]*[\\._]\\([0-9][0-9]*\\).*'`");
    out.println("  fi");
    out.println("  fill_version_numbers");
    out.println("  if [ -n \"$INSTALL4J_NO_DB\" ]; then");
    out.println("    return");
    out.println("  fi");
    out.println("  db_new_file=${db_file}_new");
    out.println("  if [ -f \"$db_file\" ]; then");
    // awk keeps every line whose second field differs from test_dir. The shell quoting splices the
    // directory into the awk program. Copying the result back with cp keeps the original file and
    // its permissions.
    out.println("    awk '$2 != \"'\"$test_dir\"'\" {print $0}' $db_file > $db_new_file");
    out.println("    cp \"$db_new_file\" \"$db_file\"");
    out.println("    rm \"$db_new_file\" 2> /dev/null");
    out.println("  fi");
    // The sed expression reaches sed as s/ /\\ /g after backquote processing, so every space
    // becomes "\ ". This keeps the directory as one field when read_db_entry splits a line on
    // whitespace.
    out.println("  dir_escaped=`echo \"$test_dir\" | sed -e 's/ /\\\\\\\\ /g'`");
    out.println("  echo \"JRE_VERSION\t$dir_escaped\t$ver_major\t$ver_minor\t$ver_micro\t$ver_patch\" >> $db_file");
    out.println("  echo \"JRE_INFO\t$dir_escaped\t$is_openjdk\t$modification_date\t$is_64bit\" >> $db_file");
    // Makes the cache file group-writable.
    out.println("  chmod g+w $db_file");
    out.println("}");
    out.println();
  }

  private void writeTestJvmFunction(PrintWriter out) {
    // check_date_output accepts only integer output, because -eq comparing the value with itself
    // fails for non-numbers.
    out.println("check_date_output() {");
    out.println("  if [ -n \"$date_output\" -a $date_output -eq $date_output 2> /dev/null ]; then");
    out.println("    modification_date=$date_output");
    out.println("  fi");
    out.println("}");
    out.println();

    out.println("test_jvm() {");
    // tested_jvm stays "na" when there is no executable java. It becomes "false" once the JVM is
    // examined, and "true" when java was actually run. Callers retry with a cleared cache only
    // when the JVM was rejected while its status is still "false", which means the decision came
    // from a cached entry.
    out.println("  tested_jvm=na");
    out.println("  test_dir=$1");
    // For macOS bundle layouts, test_dir moves down into Contents/Home/jre or Contents/Home,
    // whichever exists first.
    if (hasMacBundleLayout()) {
      out.println("  if [ -d \"$test_dir/Contents/Home/jre\" ] ; then");
      out.println("    test_dir=\"$test_dir/Contents/Home/jre\"");
      out.println("  elif [ -d \"$test_dir/Contents/Home\" ]; then");
      out.println("    test_dir=\"$test_dir/Contents/Home\"");
      out.println("  fi");
    }
    out.println("  bin_dir=$test_dir/bin");
    out.println("  java_exc=$bin_dir/java");
    out.println("  if [ -z \"$test_dir\" ] || [ ! -d \"$bin_dir\" ] || [ ! -f \"$java_exc\" ] || [ ! -x \"$java_exc\" ]; then");
    out.println("    return");
    out.println("  fi");
    out.println();
    out.println("  modification_date=0");
    // The modification date is taken first from date -r, then from stat -f %m, then from stat -c
    // %Y. Whichever returns an integer first is used, and if none does the date stays 0.
    out.println("  date_output=`date -r \"$java_exc\" \"+%s\" 2>/dev/null`");
    out.println("  if [ $? -eq 0 ]; then");
    out.println("    check_date_output");
    out.println("  fi");
    out.println("  if [ $modification_date -eq 0 ]; then");
    writeWhichCommand(out, 4, "stat_path", "stat");
    out.println("    if [ -f \"$stat_path\" ]; then");
    out.println("      date_output=`stat -f \"%m\" \"$java_exc\" 2>/dev/null`");
    out.println("      if [ $? -eq 0 ]; then");
    out.println("        check_date_output");
    out.println("      fi");
    out.println("      if [ $modification_date -eq 0 ]; then");
    out.println("        date_output=`stat -c \"%Y\" \"$java_exc\" 2>/dev/null`");
    out.println("        if [ $? -eq 0 ]; then");
    out.println("          check_date_output");
    out.println("        fi");
    out.println("      fi");
    out.println("    fi");
    out.println("  fi");
    out.println();
    out.println("  tested_jvm=false");
    out.println("  read_db_entry || create_db_entry $2");
    out.println();

    // A value of "0" means the -version output mentioned neither 64-Bit nor amd64, so the JVM is
    // rejected without setting app_java_home.
    if (require64BitVm) {
      out.println("  if [ \"W$is_64bit\" = \"W0\" ]; then");
      out.println("    return;");
      out.println("  fi");
    }
    JavaSettings javaSettings = launcherInfo.getRuntimeSettings();
    // Each early return leaves app_java_home empty, so only a JVM within the configured version
    // range reaches the assignment below and is accepted.
    writeVersionVariables(out, javaSettings.getEffectiveMinVersion(), "-lt");
    writeVersionVariables(out, javaSettings.getEffectiveMaxVersion(), "-gt");

    out.println("  app_java_home=$test_dir");
    out.println("}");
    out.println();
  }

  private void writeSearchJre(PrintWriter out) {
    // Search order: the override variable, pref_jre.cfg, the configured search entries,
    // INSTALL4J_JAVA_HOME, then inst_jre.cfg. Every step is wrapped in an empty-app_java_home
    // test, so the first accepted JVM wins.
    out.println("search_jre() {");

    SearchSequence.EnvVarSearch envVarSearch = new SearchSequence.EnvVarSearch(launcherSettings.getProjectConfig());
    envVarSearch.setName(JAVA_HOME_OVERRIDE_VAR);
    writeEnvVarSearch(envVarSearch, out);

    writeFileSearch("pref_jre.cfg", out);

    for (ConfigComponent searchEntry : launcherInfo.getRuntimeSettings().getRuntimeSettings().getSearchEntries()) {
      if (searchEntry instanceof SearchSequence.DirectorySearch) {
        writeDirectorySearch((SearchSequence.DirectorySearch) searchEntry, out);
      } else if (searchEntry instanceof SearchSequence.RegistrySearch) {
        // Registry-style entries are emitted as the shared JVM location scan.
        writeSharedJvmLocations(out);
      } else if (searchEntry instanceof SearchSequence.EnvVarSearch) {
        writeEnvVarSearch((SearchSequence.EnvVarSearch) searchEntry, out);
      }
    }

    // The same search object is reused under a new name. This works because writeEnvVarSearch has
    // already written the first name into the script.
    envVarSearch.setName("INSTALL4J_JAVA_HOME");
    writeEnvVarSearch(envVarSearch, out);


    writeFileSearch("inst_jre.cfg", out);

    out.println("}");
    out.println();
  }

  private void writeCacheHomeSetup(PrintWriter out) {
    // The cache file goes in $XDG_CACHE_HOME, or ~/.cache when that is unset, under a
    // subdirectory. If that location is not writable, a per-user file in /tmp is used. A cache
    // path that is a directory, or an unreadable or unwritable file, gets a ".2" suffix instead.
    out.println("cache_home=\"$XDG_CACHE_HOME\"");
    out.println("if [ \"W$cache_home\" = \"W\" ]; then");
    out.println("  cache_home=\"$HOME/.cache\"");
    out.println("fi");
    out.println("db_home=\"$cache_home/install4j\"");
    out.println("mkdir -p \"$db_home\" > /dev/null 2>&1");
    out.println("db_file=\"$db_home/jre_version\"");
    out.println("if [ ! -w \"$db_home\" ]; then");
    out.println("  db_home=/tmp");
    out.println("  db_file=\"$db_home/install4j_jre_version_$USER\"");
    out.println("fi");
    out.println("if [ -d \"$db_file\" ] || ([ -f \"$db_file\" ] && [ ! -r \"$db_file\" ]) || ([ -f \"$db_file\" ] && [ ! -w \"$db_file\" ]); then");
    out.println("  db_file=\"${db_file}.2\"");
    out.println("fi");
  }

  private void writeVersionVariables(PrintWriter out, String versionSpec, String operator) {
    // Inside test_jvm, an unknown major version rejects the JVM. If the spec has no digits, find
    // fails and no comparison is written.
    out.println("  if [ \"$ver_major\" = \"\" ]; then");
    out.println("    return;");
    out.println("  fi");

    Matcher matcher = VERSION_PATTERN.matcher(versionSpec);
    if (matcher.find()) {
      // For example, min "1.8.0_20" with -lt produces: return if major < 1; else if major = 1,
      // return if minor < 8; else if minor = 8, return if micro < 0; else if micro = 0, return if
      // patch < 20.
      writeVersionComparisons(out, new String[][]{
              {"ver_major", matcher.group(1)},
              {"ver_minor", matcher.group(2)},
              {"ver_micro", matcher.group(3)},
              {"ver_patch", matcher.group(4)},
      }, 0, operator);
      out.println();
    }
  }

  private void writeVersionComparisons(PrintWriter out, String[][] groups, int i, String operator) {
    // Recursive step for level i, where the indent grows by two spaces per level. The nested elif
    // is written only when the next group was matched, so "11" produces a single major-version
    // test.
    String var = groups[i][0];
    String value = groups[i][1];
    if (value == null) return;
    StringBuilder indentBuilder = new StringBuilder();
    indentBuilder.append("  ".repeat(i + 1));
    String indent = indentBuilder.toString();
    out.print(indent + "if [ \"$");
    out.print(var);
    out.print("\" ");
    out.print(operator);
    out.print(" \"");
    out.print(value);
    out.println("\" ]; then");
    out.println(indent + "  return;");
    if (i < groups.length - 1 && groups[i + 1][1] != null) {
      out.print(indent + "elif [ \"$");
      out.print(var);
      out.print("\" -eq \"");
      out.print(value);
      out.println("\" ]; then");
      writeVersionComparisons(out, groups, i + 1, operator);
    }
    out.println(indent + "fi");
  }

  private void writeClassPathFunctions(PrintWriter out) {
    out.println("add_class_path() {");
    out.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
    out.println("    local_classpath=\"$local_classpath${local_classpath:+:}${1}${2}\"");
    out.println("  fi");
    out.println("}");
    out.println();

    // add_module_path is defined only for modular launches, and only those launches call it.
    if (launcherInfo.getRuntimeSettings().isModularLaunch()) {
      out.println("add_module_path() {");
      out.println("  if [ -n \"$1\" ] && [ `expr \"$1\" : '.*\\*'` -eq \"0\" ]; then");
      out.println("    local_modulepath=\"$local_modulepath${local_modulepath:+:}${1}${2}\"");
      out.println("  fi");
      out.println("}");
      out.println();
    }
  }

  private void writeScriptPrologue(PrintWriter out) {
    // Installers export --no-same-owner so tar gives extracted files to the user running the
    // script instead of the owners recorded in the archive.
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      out.println("TAR_OPTIONS=\"--no-same-owner\"");
      out.println("export TAR_OPTIONS");
      out.println();
    }

    out.println("old_pwd=`pwd`");
    out.println();
    out.println("progname=`basename \"$0\"`");
    out.println("linkdir=`dirname \"$0\"`");
    out.println();
    out.println("cd \"$linkdir\"");
    out.println("prg=\"$progname\"");
    out.println();
    // Follows symlinks to the real script by parsing the text after "-> " in ls -ld output. A
    // target without a slash is resolved relative to the link's own directory.
    out.println("while [ -h \"$prg\" ] ; do");
    out.println("  ls=`ls -ld \"$prg\"`");
    out.println("  link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
    out.println("  if expr \"$link\" : '.*/.*' > /dev/null; then");
    out.println("    prg=\"$link\"");
    out.println("  else");
    out.println("    prg=\"`dirname $prg`/$link\"");
    out.println("  fi");
    out.println("done");
    out.println();
  }

  private void writeAppHomeSetup(PrintWriter out) {
    // app_home is the configured relative path from the launcher directory to the installation
    // root. cd and pwd turn it into an absolute path.
    ExecutableSettings executableSettings = launcherInfo.getLauncherSettings();
    out.println("prg_dir=`dirname \"$prg\"`");
    out.println("progname=`basename \"$prg\"`");
    out.println("cd \"$prg_dir\"");
    out.println("prg_dir=`pwd`");
    out.print("app_home=");
    out.println(toUnixPath(executableSettings.getRelativePathToRoot()));
    out.println("cd \"$app_home\"");
    out.println("app_home=`pwd`");
    // With a macOS bundle layout, the bundled JRE is looked for inside the jre.bundle
    // Contents/Home tree first, and $app_home/jre is the fallback.
    if (hasMacBundleLayout()) {
      out.println("if [ -d \"$app_home/.install4j/jre.bundle/Contents/Home/jre\" ] ; then");
      out.println("  bundled_jre_home=\"$app_home/.install4j/jre.bundle/Contents/Home/jre\"");
      out.println("elif [ -d \"$app_home/.install4j/jre.bundle/Contents/Home\" ]; then");
      out.println("  bundled_jre_home=\"$app_home/.install4j/jre.bundle/Contents/Home\"");
      out.println("else");
      out.println("  bundled_jre_home=\"$app_home/jre\"");
      out.println("fi");
    } else {
      out.println("bundled_jre_home=\"$app_home/jre\"");
      out.println();
    }
  }

  private void writeChangeDirectory(PrintWriter out) {
    ExecutableSettings executableSettings = launcherInfo.getLauncherSettings();
    // The configured working directory is relative to the script's directory. print is followed by
    // println so the cd command still ends its line.
    if (executableSettings.isChangeWorkingDirectory()) {
      out.print("cd \"$prg_dir\"/");
      out.print(toUnixPath(executableSettings.getWorkingDirectory(true)));
    } else {
      out.println("cd \"$old_pwd\"");
    }
    out.println();
    out.println();
  }

  private void writeJvmSearch(PrintWriter out) {
    // Installers clear the JVM cache before searching. Other launchers search with the cache and
    // retry once with a cleared cache if no JVM was found.
    writeCacheHomeSetup(out);

    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      writeResetDbFile(out);
    }

    writeJavaHomeOverrideParams(out);

    // When the data files are not customizable, the bundled JRE is unpacked before searching.
    // Otherwise that happens only if the search found nothing.
    if (!appConfig.getDataFilesConfig().isCustomizable()) {
      writeJvmSearchFallback(out);
    }

    out.println("search_jre");

    if (launcherInfo.getLauncherSettings().getExecutableMode() != ExecutableMode.INSTALLER) {
      out.println("if [ -z \"$app_java_home\" ]; then");
      writeResetDbFile(out);
      out.println("  search_jre");
      out.println("fi");
    }

    if (appConfig.getDataFilesConfig().isCustomizable()) {
      openJvmCheckBlock(out);
      writeJvmSearchFallback(out);
      closeJvmCheckBlock(out);
    }

    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      writeDownloadJre(out);
    }

    // Nothing was accepted, so the script prints the version bounds and exits with status 83. For
    // example, min 11 and max 17 print "at least 11 and at most 17.", equal bounds print just the
    // version, and a lone minimum prints "at least 11.".
    out.println("if [ -z \"$app_java_home\" ]; then");
    writeNoJvmMessage(out);
    out.print("  echo The version of the JVM must be");
    JavaSettings javaSettings = launcherInfo.getRuntimeSettings();
    String effectiveMinVersion = javaSettings.getEffectiveMinVersion().trim();
    String effectiveMaxVersion = javaSettings.getEffectiveMaxVersion().trim();
    if (effectiveMinVersion.length() > 0 && effectiveMinVersion.equals(effectiveMaxVersion)) {
      out.print(" ");
      out.print(effectiveMinVersion);
    } else {
      if (effectiveMinVersion.length() > 0) {
        out.print(" at least ");
        out.print(effectiveMinVersion);
        if (effectiveMaxVersion.length() > 0) {
          out.print(" and");
        }
      }
      if (effectiveMaxVersion.length() > 0) {
        out.print(" at most ");
        out.print(effectiveMaxVersion);
      }
    }
    out.println(".");
    out.println("  echo Please define INSTALL4J_JAVA_HOME to point to a suitable JVM.");
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      // Each line of an optional installer message is echoed on its own line inside double quotes.
      String message = launcherSettings.getStringProperty("unixInstallerJvmMessage", null);
      if (message != null) {
        String[] messageLines = message.split("\n");
        for (String s : messageLines) {
          out.println("  echo \"" + s + "\"");
        }
      }
    }
    writeExitWithNumber(out, 2, 83);
    out.println("fi");
    out.println();
    out.println();
  }

  private void writeNoJvmMessage(PrintWriter out) {
    out.println("  echo \"No suitable" + (require64BitVm ? " 64-bit " : " ") + "Java Virtual Machine could be found on your system.\"");
  }

  private void writeResetDbFile(PrintWriter out) {
    // The cache file is truncated in a child shell whose stderr is discarded, so a failed
    // redirection prints nothing.
    out.println("if [ -w \"$db_file\" ]; then");
    out.println("  /bin/sh -c ': > \"$db_file\"' 2> /dev/null");
    out.println("fi");
  }

  private void writeJvmSearchFallback(PrintWriter out) {
    // Skipped on restarts. Installers first copy jre.tar.gz from beside the script into the
    // extraction directory and unpack it. Every mode then runs unpack200 on the bundled JRE.
    out.println(RESTART_GUARD_LINE);
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      out.println();
      out.println("if [ -f \"$prg_dir/jre.tar.gz\" ] && [ ! -f jre.tar.gz ] ; then");
      out.println("  cp \"$prg_dir/jre.tar.gz\" .");
      out.println("fi");
      out.println();
      writeBundledJreUnpack(out);
    }

    writeUnpack200Calls(out);

    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      // On a restart, an installer reuses a jre directory already unpacked in the current
      // directory instead of unpacking again.
      out.println("else");
      out.println("  if [ -d jre ]; then");
      out.println("    app_java_home=`pwd`");
      out.println("    app_java_home=$app_java_home/jre");
      out.println("  fi");
    }
    out.println("fi");
  }

  private void writeFileSearch(String name, PrintWriter out) {
    // Reads the first line of the file under .install4j as a JVM home. If a cached entry rejected
    // that JVM, the cache is cleared and the JVM is tested once more.
    openJvmCheckBlock(out);
    String fileExpr = "\"$app_home/.install4j/" + name + "\"";
    out.println("if [ -f " + fileExpr + " ]; then");
    out.println("    read file_jvm_home < " + fileExpr);
    out.println("    test_jvm \"$file_jvm_home\"");
    out.println("    if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
    writeResetDbFile(out);
    out.println("        test_jvm \"$file_jvm_home\"");
    out.println("    fi");
    out.println("fi");
    closeJvmCheckBlock(out);
  }

  private static void writeBundledJreUnpack(PrintWriter out) {
    // Unpacks jre.tar.gz into ./jre and points both app_java_home and bundled_jre_home at it, so
    // the following run_unpack200 calls act on the new JRE.
    out.println();
    out.println("if [ -f jre.tar.gz ]; then");
    out.println("  echo \"Unpacking JRE ...\"");
    out.println("  gunzip jre.tar.gz");
    out.println("  mkdir jre");
    out.println("  cd jre");
    out.println("  tar xf ../jre.tar");
    out.println("  app_java_home=`pwd`");
    out.println("  bundled_jre_home=\"$app_java_home\"");
    out.println("  cd ..");
    out.println("fi");
    out.println();
  }

  private void writeUnpack200Calls(PrintWriter out) {
    // Covers both layouts, where the lib directory is directly under the home or under its jre
    // subdirectory.
    out.println("run_unpack200 \"$bundled_jre_home\"");
    out.println("run_unpack200 \"$bundled_jre_home/jre\"");
  }

  private void writeUnpackFunctions(PrintWriter out) {
    // unpack_file drops the last five characters, ".pack", so lib/rt.jar.pack becomes lib/rt.jar.
    // It calls bin/unpack200 by a relative path, which works because run_unpack200 has already
    // changed into the JRE directory.
    out.println();
    out.println("unpack_file() {");
    out.println("  if [ -f \"$1\" ]; then");
    out.println("    jar_file=`echo \"$1\" | awk '{ print substr($0,1,length($0)-5) }'`");
    out.println("    bin/unpack200 -r \"$1\" \"$jar_file\" > /dev/null 2>&1");
    out.println();
    out.println("    if [ $? -ne 0 ]; then");
    out.println("      echo \"Error unpacking jar files. The architecture or bitness (32/64)\"");
    out.println("      echo \"of the bundled JVM might not match your machine.\"");
    if (launcherInfo.getLauncherSettings().getExecutableMode() != ExecutableMode.INSTALLER) {
      out.println("      echo \"You might also need administrative privileges for this operation.\"");
    }
    // A failed unpack stops the script with status 1. For installers this exit also removes the
    // extraction directory.
    writeExitWithNumber(out, 6, 1);
    out.println("    else");
    out.println("      chmod a+r \"$jar_file\"");
    out.println("    fi");
    out.println("  fi");
    out.println("}");
    out.println();
    out.println("run_unpack200() {");
    out.println("  if [ -d \"$1/lib\" ]; then");
    out.println("    old_pwd200=`pwd`");
    out.println("    cd \"$1\"");
    // An unmatched glob is passed through literally, and unpack_file's -f test then skips it.
    out.println("    for pack_file in lib/*.jar.pack");
    out.println("    do");
    out.println("      unpack_file $pack_file");
    out.println("    done");
    out.println("    for pack_file in lib/ext/*.jar.pack");
    out.println("    do");
    out.println("      unpack_file $pack_file");
    out.println("    done");
    out.println("    cd \"$old_pwd200\"");
    out.println("  fi");
    out.println("}");
    out.println();
  }

  private void writeDownloadJre(PrintWriter out) {
    // The download code is written only for a dynamic JRE bundle with a runtime bundle and a
    // non-empty URL. It comes after the search, so at runtime it runs only when no JVM was found.
    if (!(appConfig.getDataFilesConfig() instanceof JreBundleConfig)) {
      return;
    }
    if (buildContext.getRuntimeBundle() == null) {
      return;
    }
    JreBundleConfig jreBundleConfig = (JreBundleConfig) appConfig.getDataFilesConfig();
    if (jreBundleConfig.getBundleType() != JreBundleType.DYNAMIC) {
      return;
    }
    if (jreBundleConfig.getBundleUrl(true).equals("")) {
      return;
    }

    out.println("if [ -z \"$app_java_home\" ]; then");
    writeNoJvmMessage(out);

    // When the bundle is not marked downloadable, the user must answer "y" before the download
    // starts, and any other answer exits with status 1.
    if (!jreBundleConfig.isDownloadable()) {
      out.println("  echo \"Do you want to download a JRE? (y/n)\"");
      out.println("  read download_answer");
      out.println("  if [ ! $download_answer = \"y\" ]; then");
      out.println("      echo \"Please define INSTALL4J_JAVA_HOME to point to a suitable JVM.\"");
      writeExitWithNumber(out, 6, 1);
      out.println("  fi");
    }

    out.println("  ");
    writeWhichCommand(out, 2, "wget_path", "wget");
    writeWhichCommand(out, 2, "curl_path", "curl");
    out.println("  ");
    out.println("  jre_http_url=\"" + jreBundleConfig.getBundleUrl(true) + "\"");
    out.println("  ");
    // wget is preferred over curl. Either tool saves the file as jre.tar.gz in the current
    // directory, and a missing file afterwards stops the script.
    out.println("  if [ -f \"$wget_path\" ]; then");
    out.println("      echo \"Downloading JRE with wget ...\"");
    out.println("      wget -O jre.tar.gz \"$jre_http_url\"");
    out.println("  elif [ -f \"$curl_path\" ]; then");
    out.println("      echo \"Downloading JRE with curl ...\"");
    out.println("      curl \"$jre_http_url\" -o jre.tar.gz");
    out.println("  else");
    out.println("      echo \"Could not find a suitable download program.\"");
    out.println("      echo \"You can download the jre from:\"");
    out.println("      echo $jre_http_url");
    out.println("      echo \"Rename the file to jre.tar.gz and place it next to the installer.\"");
    writeExitWithNumber(out, 6, 1);
    out.println("  fi");
    out.println("  ");
    out.println("  if [ ! -f \"jre.tar.gz\" ]; then");
    out.println("      echo \"Could not download JRE. Aborting.\"");
    writeExitWithNumber(out, 6, 1);
    out.println("  fi");

    writeBundledJreUnpack(out);
    writeUnpack200Calls(out);

    out.println("fi");
  }

  private void writeDirectorySearch(SearchSequence.DirectorySearch directorySearch, PrintWriter out) {
    // Any expanded search directory that contains a colon is left out of the script.
    String searchDir = directorySearch.expandWildcard(buildContext.getRootEntry());
    if (searchDir.indexOf(':') > -1) {
      return;
    }

    openJvmCheckBlock(out);

    String unixPath = toUnixPath(searchDir);
    // Paths starting with /, ~ or $ are tested as given, with no cache retry. Other paths are
    // resolved under $app_home.
    if (unixPath.length() > 0 && (unixPath.charAt(0) == '/' || unixPath.charAt(0) == '~' || unixPath.charAt(0) == '$')) {
      out.println("  test_jvm \"" + unixPath + "\"");
    } else {
      String clientOnly = "";
      VersionedFile runtimeBundle = buildContext.getRuntimeBundle();
      // Recursive searches pass -client to the version probe when the runtime bundle file name
      // contains "client_only". The retry after clearing the cache runs without that option.
      if (directorySearch.isRecursive() && (runtimeBundle != null && runtimeBundle.getFile().getName().contains("client_only"))) {
        clientOnly = "-client";
      }

      out.println("  test_jvm \"$app_home/" + unixPath + "\" " + clientOnly);
      out.println("  if [ -z \"$app_java_home\" ] && [ $tested_jvm = \"false\" ]; then");
      writeResetDbFile(out);
      out.println("    test_jvm \"$app_home/" + unixPath + "\"");
      out.println("  fi");
    }

    closeJvmCheckBlock(out);
  }

  private void writeSharedJvmLocations(PrintWriter out) {
    // A non-empty media file hash adds per-hash directories under /opt, /usr/local and the XDG
    // data home. The common-shared flag adds every directory under /opt/i4j_jres,
    // /usr/local/i4j_jres and ~/.i4j_jres.
    String mediaFileHash = buildContext.getMediaFileHash();
    boolean findCommonSharedJres = launcherSettings.isFindCommonSharedJres();

    if (!mediaFileHash.isEmpty() || findCommonSharedJres) {
      openJvmCheckBlock(out);

      if (!mediaFileHash.isEmpty()) {
        out.println("  shared_home_location=\"$XDG_DATA_HOME\"");
        out.println("  if [ \"W$shared_home_location\" = \"W\" ]; then");
        out.println("    shared_home_location=\"$HOME/.local/share\"");
        out.println("  fi");
      }

      out.print("  shared_jvm_locations=\"");
      if (!mediaFileHash.isEmpty()) {
        out.print("/opt/i4j_jres/" + mediaFileHash + "/*");
        out.print(" /usr/local/i4j_jres/" + mediaFileHash + "/*");
        out.print(" $shared_home_location/i4j_jres/" + mediaFileHash + "/*");
      }
      if (findCommonSharedJres) {
        out.print(" /opt/i4j_jres/*");
        out.print(" /usr/local/i4j_jres/*");
        out.print(" $HOME/.i4j_jres/*");
      }
      out.println("\"");

      // The list is unquoted, so the shell expands its globs. After a hit the loop keeps running,
      // but each iteration is skipped by the empty-app_java_home guard.
      out.println("  for current_location in $shared_jvm_locations");
      out.println("  do");
      openJvmCheckBlock(out);
      out.println("  test_jvm \"$current_location\"");
      closeJvmCheckBlock(out);
      out.println("  done");
      closeJvmCheckBlock(out);
    }

    // The java found on PATH is tried after the shared locations and before the well-known system
    // install directories.
    writePathJavaSearch(out);

    // The public system locations cover common Linux, Solaris-style and macOS JVM directories, and
    // are skipped when public JREs are excluded.
    if (!launcherSettings.isNoPublicJres()) {
      openJvmCheckBlock(out);
      out.print("  common_jvm_locations=\"");
      out.print(" /usr/bin/java* /usr/bin/jdk* /usr/bin/jre* /usr/bin/j2*re* /usr/bin/j2sdk*");
      out.print(" /usr/java* /usr/java*/jre /usr/jdk* /usr/jre* /usr/j2*re* /usr/j2sdk*");
      out.print(" /usr/java/j2*re* /usr/java/j2sdk* /opt/java*");
      out.print(" /usr/java/jdk* /usr/java/jre* /usr/lib/java/jre");
      out.print(" /usr/local/java* /usr/local/jdk* /usr/local/jre* /usr/local/j2*re* /usr/local/j2sdk*");
      out.print(" /usr/jdk/java* /usr/jdk/jdk* /usr/jdk/jre* /usr/jdk/j2*re* /usr/jdk/j2sdk*");
      out.print(" /usr/lib/jvm/* /usr/lib/java* /usr/lib/jdk* /usr/lib/jre* /usr/lib/j2*re* /usr/lib/j2sdk*");
      out.print(" /System/Library/Frameworks/JavaVM.framework/Versions/1.?/Home");
      out.print(" /Library/Internet\\ Plug-Ins/JavaAppletPlugin.plugin/Contents/Home /Library/Java/JavaVirtualMachines/*.jdk/Contents/Home/jre");
      out.println(" /Library/Java/JavaVirtualMachines/*.jre/Contents/Home /Library/Java/JavaVirtualMachines/*.jdk/Contents/Home\"");
      out.println("  for current_location in $common_jvm_locations");
      out.println("  do");
      openJvmCheckBlock(out);
      out.println("  test_jvm \"$current_location\"");
      closeJvmCheckBlock(out);
      out.println("  done");
      closeJvmCheckBlock(out);
    }
  }

  private void writePathJavaSearch(PrintWriter out) {
    // This is true when usePathJava is not false and public JREs are not excluded. At runtime,
    // setting INSTALL4J_NO_PATH to true also skips the PATH search.
    if (!(!launcherSettings.getBooleanProperty("usePathJava", true) || launcherSettings.isNoPublicJres())) {
      openJvmCheckBlock(out);
      out.println("  if [ \"W$INSTALL4J_NO_PATH\" != \"Wtrue\" ]; then");
      writeWhichCommand(out, 4, "prg_jvm", "java");
      out.println("    if [ ! -z \"$prg_jvm\" ] && [ -f \"$prg_jvm\" ]; then");
      // Follows the symlink chain of the java found on PATH, such as an alternatives link, to the
      // real binary. The parent of that binary's bin directory becomes the candidate home, and the
      // original directory is restored afterwards.
      out.println("      old_pwd_jvm=`pwd`");
      out.println("      path_java_bin=`dirname \"$prg_jvm\"`");
      out.println("      cd \"$path_java_bin\"");
      out.println("      prg_jvm=java");
      out.println();
      out.println("      while [ -h \"$prg_jvm\" ] ; do");
      out.println("        ls=`ls -ld \"$prg_jvm\"`");
      out.println("        link=`expr \"$ls\" : '.*-> \\(.*\\)$'`");
      out.println("        if expr \"$link\" : '.*/.*' > /dev/null; then");
      out.println("          prg_jvm=\"$link\"");
      out.println("        else");
      out.println("          prg_jvm=\"`dirname $prg_jvm`/$link\"");
      out.println("        fi");
      out.println("      done");
      out.println("      path_java_bin=`dirname \"$prg_jvm\"`");
      out.println("      cd \"$path_java_bin\"");
      out.println("      cd ..");
      out.println("      path_java_home=`pwd`");
      out.println("      cd \"$old_pwd_jvm\"");
      out.println("      test_jvm \"$path_java_home\"");
      out.println("    fi");
      out.println("  fi");
      closeJvmCheckBlock(out);
      out.println();
    }
  }

  private void writeEnvVarSearch(SearchSequence.EnvVarSearch envVarSearch, PrintWriter out) {
    // The variable name is written into a quoted shell reference. An unset variable gives an empty
    // test_dir, which test_jvm ignores.
    openJvmCheckBlock(out);
    out.println("  test_jvm \"$" + envVarSearch.getName(true) + "\"");
    closeJvmCheckBlock(out);
  }

  private String toUnixPath(String windowsPath) {
    // Only swaps separators, so "lib\sub\a.jar" becomes "lib/sub/a.jar". Drive letters and other
    // Windows path parts are left unchanged.
    return windowsPath.replace('\\', '/');
  }

  private void openJvmCheckBlock(PrintWriter out) {
    // Every call must be paired with closeJvmCheckBlock, or the generated if/fi nesting no longer
    // matches.
    out.println("if [ -z \"$app_java_home\" ]; then");
  }

  private void closeJvmCheckBlock(PrintWriter out) {
    out.println("fi");
    out.println();
  }

  private void writeClassPath(PrintWriter out) throws IOException, BuildException {
    // Installers use bare jar names, which resolve inside the extraction directory. Other
    // launchers use paths under $app_home/.install4j.
    String jreJarName = buildContext.getJreFilter().getLauncherJarName(installation);
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      out.println("local_classpath=\"\"");
      out.println("i4j_classpath=\"i4jruntime.jar:" + jreJarName + "\"");
      out.println("add_class_path \"$i4j_classpath\"");
    } else {
      out.println("local_classpath=\"\"");
      String i4jruntimePath = "$app_home/.install4j/i4jruntime.jar";
      String jreRuntimePath = "$app_home/.install4j/" + jreJarName;
      // Modular launches put the runtime jar and the getEnvSettings entries on the module path and
      // keep the launcher jar on the class path. Class path entries are added in both cases.
      if (launcherInfo.getRuntimeSettings().isModularLaunch()) {
        out.println("i4j_classpath=\"" + jreRuntimePath + "\"");
        out.println("add_class_path \"$i4j_classpath\"");
        out.println("local_modulepath=\"\"");
        out.println("add_module_path \"" + i4jruntimePath + "\"");
        writeClassPathEntries(out, launcherInfo.getRuntimeSettings().getEnvSettings(), "add_module_path", true);
      } else {
        out.println("i4j_classpath=\"" + i4jruntimePath + ":" + jreRuntimePath + "\"");
        out.println("add_class_path \"$i4j_classpath\"");
      }
      writeClassPathEntries(out, launcherInfo.getRuntimeSettings().getClasspathSettings(), "add_class_path", false);
    }
  }

  private void writeClassPathEntries(PrintWriter out, ClasspathContainer classpathContainer, String method, boolean modularMode) {
    for (ConfigComponent child : classpathContainer.getElements(true)) {
      if (child instanceof ClasspathContainer.Archive) {
        writeClassPathFileEntries((ClasspathContainer.Archive) child, method, out);
      } else if (child instanceof ClasspathContainer.Directory) {
        writeClassPathDirEntry((ClasspathContainer.Directory) child, method, out);
      } else if (child instanceof ClasspathContainer.EnvVar) {
        writeEnvVarEntry((ClasspathContainer.EnvVar) child, method, out);
      } else if (child instanceof ClasspathContainer.ScanDirectory) {
        ClasspathContainer.ScanDirectory scanDirectory = (ClasspathContainer.ScanDirectory) child;
        // In modular mode a scan directory is added as one module path entry. On the class path it
        // becomes a wildcard or a list of the jars it contains.
        if (modularMode) {
          writeClassPathDirEntry(scanDirectory, method, out);
        } else {
          writeClassPathWildcard(scanDirectory, method, out);
        }
      }
    }
  }

  private void writeClassPathFileEntries(ClasspathContainer.Archive jarFile, String method, PrintWriter out) {
    // An archive entry can expand to several paths separated by ";" or ":". For example,
    // "lib\a.jar;lib\b.jar" adds lib/a.jar and lib/b.jar as two entries.
    String expandedPath = jarFile.expandWildcard(buildContext.getRootEntry()).replace(';', ':').replace('\\', '/');
    StringTokenizer tokenizer = new StringTokenizer(expandedPath, ":");

    while (tokenizer.hasMoreTokens()) {
      String path = tokenizer.nextToken();
      writeClassPathArchive(path, jarFile.isFailOnError(), method, out);
    }
  }

  private void writeClassPathArchive(String path, boolean required, String method, PrintWriter out) {
    // Paths starting with "${" are left as shell variable references, and all others are resolved
    // under $app_home. A required archive that is not readable stops the script with status 1.
    if (!path.startsWith("${")) {
      path = "$app_home/" + path;
    }

    if (required) {
      out.println();
      out.print("if [ ! -r \"");
      out.print(path);
      out.println("\" ]; then");

      out.print("  echo The archive ");
      out.print(path);
      out.println(" does not exist.");
      writeExitWithNumber(out, 2, 1);
      out.println("fi");
    }

    out.print(method + " \"");
    out.print(path);
    out.println("\"");
  }

  private void writeClassPathDirEntry(FailOnErrorLocation classDirectory, String method, PrintWriter out) {
    // Adds one directory, with the same $app_home resolution as archives. A required directory
    // that is missing stops the script with status 1.
    String path = classDirectory.expandWildcard(buildContext.getRootEntry());
    path = toUnixPath(path);

    if (!path.startsWith("${")) {
      path = "$app_home/" + path;
    }

    if (classDirectory.isFailOnError()) {
      writeDirectoryCheck(out, path);
    }

    out.print(method + " \"");
    out.print(path);
    out.println("\"");
  }

  private void writeEnvVarEntry(ClasspathContainer.EnvVar envVar, String method, PrintWriter out) {
    String name = envVar.getName(true);
    // The required-variable check fails when the variable is unset or empty. The entry is added
    // only when the variable is non-empty.
    if (envVar.isFailOnError()) {
      out.println();
      out.print("if [ ! \"$");
      out.print(name);
      out.println("\" ]; then");
      out.print("  echo The environment variable \\$");
      out.print(name);
      out.println(" is not defined.");
      writeExitWithNumber(out, 2, 1);
      out.println("fi");
    }
    out.print("if [ -n \"$");
    out.print(envVar.getName(true));
    out.println("\" ]; then");
    out.print("  " + method + " \"$");
    out.print(envVar.getName(true));
    out.println("\"");
    out.println("fi");
  }

  private void writeClassPathWildcard(ClasspathContainer.ScanDirectory scanDirectory, String method, PrintWriter out) {
    String path = scanDirectory.expandWildcard(buildContext.getRootEntry());
    path = toUnixPath(path);

    if (!path.startsWith("${")) {
      path = "$app_home/" + path;
    }

    if (scanDirectory.isFailOnError()) {
      writeDirectoryCheck(out, path);
    }

    if (launcherSettings.getBooleanProperty("unixWildcardJarDir", true)) {
      out.println("  " + method + " \"" + path + "\" \"/*\"");
    } else {
      out.println("for i in `ls \"" + path + "\" 2> /dev/null | egrep \"\\.(jar|zip)$\"`");
      out.println("do");
      out.println("  " + method + " \"" + path + "/$i\"");
      out.println("done");
    }
  }

  private void writeDirectoryCheck(PrintWriter out, String path) {
    // Prints an error and exits with status 1 when the directory does not exist at runtime.
    out.println();
    out.print("if [ ! -d \"");
    out.print(path);
    out.println("\" ]; then");
    out.print("  echo The directory ");
    out.print(path);
    out.println(" does not exist.");
    writeExitWithNumber(out, 2, 1);
    out.println("fi");
  }

  private @NotNull String writeLibraryPath(PrintWriter out) {
    // Each entry is expanded, its separators are normalized, it is made absolute under $app_home
    // when relative, and it gets a trailing colon. For example, ["lib/native"] gives
    // LD_LIBRARY_PATH="$app_home/lib/native:$LD_LIBRARY_PATH". The same prefix is added to each
    // platform's library path variable, and each is exported.
    List<String> libEntries = launcherInfo.getRuntimeSettings().getModulesSettings().getDirectories(true);
    if (!libEntries.isEmpty()) {
      StringBuilder path = new StringBuilder();
      for (String libEntry : libEntries) {
        String expanded = expandLauncherVariables(libEntry).replace(';', ':').replace('\\', '/');
        if (isRelativePath(expanded)) {
          path.append("$app_home/");
        }
        path.append(expanded).append(":");

      }
      out.println();
      out.println("LD_LIBRARY_PATH=\"" + path + "$LD_LIBRARY_PATH\"");
      out.println("DYLD_LIBRARY_PATH=\"" + path + "$DYLD_LIBRARY_PATH\"");
      out.println("SHLIB_PATH=\"" + path + "$SHLIB_PATH\"");
      out.println("LIBPATH=\"" + path + "$LIBPATH\"");
      out.println("LD_LIBRARYN32_PATH=\"" + path + "$LD_LIBRARYN32_PATH\"");
      out.println("LD_LIBRARYN64_PATH=\"" + path + "$LD_LIBRARYN64_PATH\"");
      out.println("export LD_LIBRARY_PATH");
      out.println("export DYLD_LIBRARY_PATH");
      out.println("export SHLIB_PATH");
      out.println("export LIBPATH");
      out.println("export LD_LIBRARYN32_PATH");
      out.println("export LD_LIBRARYN64_PATH");
      out.println();
      return path.length() > 0 ? "-Djava.library.path=" + path : "";
    }
    return "";
  }

  private void writeLaunchCommand(PrintWriter out, String launchType, String option, boolean useExec) throws BuildException {
    // stop and status produce a single invocation that never runs in the background and has no
    // space-option variant, because their command lines contain no .vmoptions arguments.
    if (launchType.equals("stop") || launchType.equals("status")) {
      writeJavaInvocation(out, 0, launchType, option, useExec, true, false);
    } else {
      if (usesBackgroundLaunch()) {
        out.println("if [ \"$run_in_background\" = \"true\" ]; then");
        writeJavaInvocationWithSpaceCheck(out, 2, launchType, option, useExec, true);
        out.println("else");
        writeJavaInvocationWithSpaceCheck(out, 2, launchType, option, useExec, false);
        out.println("fi");
      } else {
        writeJavaInvocationWithSpaceCheck(out, 0, launchType, option, useExec, false);
      }
    }

    // A per-launcher property for this launch type takes precedence over the generic one. Its text
    // is written unchanged after the java call.
    String property = launcherSettings.getStringProperty("unixScriptPostJava-" + installation.getDisplayedId() + "-" + launchType, launcherSettings.getStringProperty("unixScriptPostJava-" + launchType, ""));
    if (!property.isEmpty()) {
      out.println(property);
    }
    out.println();
  }

  private void writeJavaInvocationWithSpaceCheck(PrintWriter out, int indent, String launchType, String option, boolean useExec, boolean background) throws BuildException {
    // The first variant passes the "$vmov_N" arguments and is used only when at least one
    // .vmoptions line with spaces was found. The second leaves them out.
    writeIndentedLine(out, indent, "if [ \"$has_space_options\" = \"true\" ]; then");
    writeJavaInvocation(out, indent, launchType, option, useExec, true, background);
    writeIndentedLine(out, indent, "else");
    writeJavaInvocation(out, indent, launchType, option, useExec, false, background);
    writeIndentedLine(out, indent, "fi");
  }

  private void writeJavaInvocation(PrintWriter out, int indent, String launchType, String option, boolean useExec, boolean isEchoing, boolean runInBackground) throws BuildException {
    // start runs java under nohup in the background with all output discarded, whatever useExec
    // says. Other types use exec when asked, in which case a successful exec replaces the shell
    // and the return_code line is never reached.
    String javaCommandLine = buildJavaCommandLine(launchType, option, isEchoing);
    String bgSuffix = runInBackground ? " &" : "";
    if (launchType.equals("start")) {
      if (ApplicationContext.getInstance().getSettings().isEval()) {
        writeIndentedLine(out, indent, "echo \"This daemon was created with an evaluation version of install4j.\"");
      }

      writeIndentedLine(out, indent, "$INSTALL4J_JAVA_PREFIX nohup " + javaCommandLine + " > /dev/null 2>&1 &");
    } else {
      if (useExec) {
        writeIndentedLine(out, indent, "$INSTALL4J_JAVA_PREFIX exec " + javaCommandLine + bgSuffix);
      } else {
        writeIndentedLine(out, indent, "$INSTALL4J_JAVA_PREFIX " + javaCommandLine + bgSuffix);
      }
    }
    writeIndentedLine(out, indent, "return_code=$?");
  }

  private void writePackUnpack(PrintWriter out) {
    // Unpacks .pack files in the extraction directory with the found JVM's unpack200. Errors are
    // discarded, and unmatched globs fail quietly.
    out.println();
    out.println("packed_files=\"*.jar.pack user/*.jar.pack user/*.zip.pack\"");
    out.println("for packed_file in $packed_files");
    out.println("do");
    out.println("  unpacked_file=`expr \"$packed_file\" : '\\(.*\\)\\.pack$'`");
    out.println("  $app_java_home/bin/unpack200 -q -r \"$packed_file\" \"$unpacked_file\" > /dev/null 2>&1");
    out.println("done");
    out.println();
  }

  private String buildJavaCommandLine(String launchType, String option, boolean isEchoing) throws BuildException {
    // Builds the command in this order: java, the VM selection option, splash, installer
    // properties, pre-9 extension directories, VM parameters, vmov slots, the unquoted extra
    // parameters plus version-specific references, class and module paths, the main class, the
    // service subcommand, the arguments, and finally "$@" for plain launches.
    JavaSettings javaSettings = launcherInfo.getRuntimeSettings();
    StringBuffer commandLine = new StringBuffer();
    commandLine.append("\"$app_java_home/bin/java\"");
    boolean isClientOnly = false;
    VersionedFile runtimeBundle = buildContext.getRuntimeBundle();
    boolean isJava1x = false;
    if (runtimeBundle != null) {
      isJava1x = !runtimeBundle.isJava9OrHigher();
      // A client-only runtime bundle forces -client, and the preferred VM setting is then ignored.
      // Otherwise a preferred VM such as "server" adds -server.
      if (runtimeBundle.getFile().getName().contains("client_only")) {
        commandLine.append(" -client");
        isClientOnly = true;
      }
    }

    if (!isClientOnly) {
      if (!javaSettings.getPreferredVM().trim().equals("")) {
        commandLine.append(" -");
        commandLine.append(javaSettings.getPreferredVM().trim());
      }
    }
    SplashScreen2 buildSettings = launcherInfo.getBuildSettings();
    if (buildContext.getJreFilter().isSplashEnabled(installation)) {
      commandLine.append(" \"-splash:$app_home/.install4j/");
      commandLine.append(new File(buildSettings.getBitmapFileName()).getName());
      commandLine.append("\"");
    }
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      commandLine.append(" -Dexe4j.moduleName=\"$prg_dir/$progname\"");
      commandLine.append(" -Dexe4j.totalDataLength=").append(dataLength);
      commandLine.append(" -Dinstall4j.cwd=\"$old_pwd\"");
    }
    // Java 8-and-older runtime bundles get explicit extension directories for installers and
    // modified installations.
    if (isJava1x && (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER || installation.isModified())) {
      commandLine.append(" -Djava.ext.dirs=\"$app_java_home/lib/ext:$app_java_home/jre/lib/ext\"");
    }

    // All configured VM parameters are returned here, not just include entries. Each one is quoted
    // as a single word after launcher variables are expanded.
    List<String> includeOptions = readIncludeOptions();

    // stop passes only the daemon-related system properties, and status passes no VM parameters at
    // all.
    if (launchType.equals("stop")) {
      for (String includeOption : includeOptions) {
        if (includeOption.startsWith("-Dinstall4j.daemon")) {
          commandLine.append(" \"");
          commandLine.append(expandLauncherVariables(includeOption));
          commandLine.append("\"");
        }
      }
    } else if (!launchType.equals("status")) {
      for (String includeOption : includeOptions) {
        if (!includeOption.startsWith("-include-options ")) {
          commandLine.append(" \"");
          commandLine.append(expandLauncherVariables(includeOption));
          commandLine.append("\"");
        }
      }

      if (isEchoing) {
        for (int i = 1; i <= spaceVmOptionCount; i++) {
          commandLine.append(" \"$vmov_").append(i).append("\"");
        }
      }

      // Left unquoted so the accumulated extra parameters split into separate words. The
      // version-specific quoted references follow directly.
      commandLine.append(" $INSTALL4J_ADD_VM_PARAMS");
      commandLine.append(option);
    }

    commandLine.append(" -classpath \"$local_classpath\" ");

    if (javaSettings.isModularLaunch()) {
      commandLine.append("-p \"$local_modulepath\" ");

      // The add-opens property for this launcher falls back to the global property, and that one
      // defaults to true.
      if (launcherSettings.getBooleanProperty("unixAddOpens." + installation.getDisplayedId(), launcherSettings.getBooleanProperty("unixAddOpens", true))) {
        ModuleOptions.getAddOpens(javaSettings).ifPresent(addOpens -> commandLine.append("--add-opens").append(" ").append(addOpens).append(" "));
      }

      ModuleOptions.getAddModules(javaSettings).ifPresent(addMods -> commandLine.append("--add-modules").append(" ").append(addMods).append(" "));
    }

    commandLine.append(buildContext.getJreFilter().wrapperClassName(installation));

    // start-launchd is passed to the main class as "start". The other service types are passed
    // unchanged.
    if (installation.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
      commandLine.append(" ");
      commandLine.append(launchType.equals("start-launchd") ? "start" : launchType);
    }

    if (!launchType.equals("stop") && !launchType.equals("status")) {
      commandLine.append(" ");
      commandLine.append(expandLauncherVariables(javaSettings.getArguments(true)).trim());
    }
    if (launchType.equals("launch")) {
      commandLine.append(" \"$@\"");
    }
    return commandLine.toString();
  }

  private boolean usesBackgroundLaunch() {
    // Background and restart handling is needed for installers and for installations that are
    // modified or read-only.
    return launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER || installation.isModified() || installation.isReadOnly();
  }

  // Replaces launcher runtime variables by their shell equivalents.
  private String expandLauncherVariables(String s) {
    // The forms followed by a slash are replaced first, so "${ns:sys.launcherDirectory}/lib"
    // becomes "$prg_dir/lib" instead of "$prg_dir//lib".
    String result = Strings.replaceAllOf(s, launcherVariable("sys.launcherDirectory") + "/", "$prg_dir/");
    result = Strings.replaceAllOf(result, launcherVariable("sys.jvmHome") + "/", "$app_java_home/");
    result = Strings.replaceAllOf(result, launcherVariable("sys.launcherDirectory"), "$prg_dir/");
    result = Strings.replaceAllOf(result, launcherVariable("sys.jvmHome"), "$app_java_home/");
    result = Strings.replaceAllOf(result, launcherVariable("sys.pathlistSeparator"), ":");
    result = Strings.replaceAllOf(result, launcherVariable("sys.tempDir"), "/tmp");
    if (launcherInfo.getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
      result = Strings.replaceAllOf(result, launcherVariable("sys.launcherTempDirectory"), "$sfx_dir_name");
    }
    // References to installer runtime variables are escaped with a backslash, so the shell does
    // not expand them and they reach java unchanged.
    return Strings.replaceAllOf(result, "${" + VariableKind.INSTALLER_RUNTIME.getNamespace() + ":", "\\${" + VariableKind.INSTALLER_RUNTIME.getNamespace() + ":");
  }

  private String launcherVariable(String varId) {
    // Builds the ${namespace:id} reference that is searched for in configured text, using the
    // launcher runtime namespace.
    return "${" + VariableKind.LAUNCHER_RUNTIME.getNamespace() + ":" + varId + "}";
  }

  /**
   * Must be called before createScript, or tail extracts 0 bytes.
   */
  public void setArchiveSize(long archiveSize) {
    this.archiveSize = archiveSize;
  }

  /**
   * Must be called before createScript, or the installer's total-data-length property is written
   * as 0.
   */
  public void setDataLength(long dataLength) {
    this.dataLength = dataLength;
  }

  private boolean hasMacBundleLayout() {
    // True only for project configs that implement MacVolumeSettings. It enables the Contents/Home
    // JRE layout checks.
    return appConfig instanceof MacVolumeSettings;
  }

  private static void writeIndentedLine(PrintWriter out, int indent, String text) {
    // Indents with the given number of spaces, so the nesting levels of the generated shell code
    // stay readable.
    for (int i = 0; i < indent; i++) {
      out.print(" ");
    }
    out.println(text);
  }
}
