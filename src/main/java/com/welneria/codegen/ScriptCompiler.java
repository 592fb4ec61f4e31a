/*
 * Wraps script sources into Java classes and compiles them with the Eclipse batch compiler.
 * configure sets the Java home whose jars form the boot classpath; compileScript writes each
 * wrapped source into a temp directory under its package path and keeps an optional per-class
 * result pending. Unless disableCompile was called, each compileScript compiles at once; otherwise
 * sources pile up until compile2, which re-enables compiling, runs one compile over the whole temp
 * directory and returns the committed results with the compiler's messages. Every compile releases
 * the temp directory, so the next script starts a fresh one.
 */
package com.welneria.codegen;

import com.welneria.codeeditor.config.ConfigMessages;
import com.welneria.settings.JavaLevel;
import com.welneria.settings.JavadocEntry;
import com.welneria.internal.Dialogs;
import com.welneria.internal.MessageType;
import com.welneria.internal.io.FileUtils;
import com.install4j.api.Util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jdt.internal.compiler.batch.Main;
import org.jetbrains.annotations.NotNull;

public abstract class ScriptCompiler<C> {

  public static final String CODE_PACKAGE             = "code";
  public static final String COMPLETION_NAME          = "Completion";
  public static final String COMPLETION_FQN           = CODE_PACKAGE + "." + COMPLETION_NAME;
  public static final String STATIC_COMPLETION_NAME   = "CompletionStatic";
  public static final String STATIC_COMPLETION_FQN    = CODE_PACKAGE + "." + STATIC_COMPLETION_NAME;

  /**
   * Maps a macOS .jdk bundle to its Contents/Home, then steps into a jre subdirectory when one
   * exists; null is returned unchanged.
   */
  public static File normalizeJavaHome(File javaHome) {
    if (javaHome != null) {                                      // (/Library/Java/JavaVirtualMachines/jdk1.8.0_121.jdk)(Mac OS X)
      if (Util.isMacOS() && javaHome.getName().endsWith(".jdk")) {
        javaHome = new File(javaHome, "Contents/Home");          // (/Library/Java/JavaVirtualMachines/jdk1.8.0_121.jdk/Contents/Home)
      }
      if (new File(javaHome, "jre").exists()) {
        javaHome = new File(javaHome, "jre");                    // (/Library/Java/JavaVirtualMachines/jdk1.8.0_121.jdk/Contents/Home/jre)
      }
    }
    return javaHome;
  }

  private static final String JRE_DIR                               = "jre";

  protected abstract JavaLevel getJavaVersion();

  private URLClassLoader                classLoader;
  private File                          tempDir;
  private boolean                       compileDisabled     = false;
  private File                          jdkHome;
  private File                          extraClasspath;
  private File[]                        bootClasspathJars;
  /**
   * Per-class results added since the last compile; commitPending moves them into results, keeping
   * insertion order.
   */
  private LinkedHashMap<String, C>      pendingResults      = new LinkedHashMap<String, C>();
  private LinkedHashMap<String, C>      results;                  // Class names -> intermediate results


  /**
   * A null java home falls back to the running JVM's. The jar scan is repeated only when the
   * normalized home differs from the previous one.
   */
  public void configure(File javaHome, File extraClasspath) {
    if (javaHome == null) {
      javaHome = new File(System.getProperty("java.home"));      // The internal JRE for this application.
    }

    javaHome = normalizeJavaHome(javaHome);
    if (!javaHome.equals(jdkHome)) {
      bootClasspathJars = listJars(javaHome);
    }
    this.jdkHome = javaHome;
    this.extraClasspath = extraClasspath;
  }

  public void compileCompletion(String source, CodeWrapper codeWrapper, JavaLevel requestedLevel) throws IOException, CompilationException {
    compileScript(source, null, codeWrapper, COMPLETION_FQN, null, requestedLevel);
  }

  /**
   * Writes the wrapped source to a .java file named after the simple class name, e.g.
   * code.Completion becomes code/Completion.java under the temp directory. setSource must run
   * before getWrappedSource, since the wrapper computes its header and statement-end state there.
   */
  protected void compileScript(String source, File targetDir, CodeWrapper codeWrapper, String className, C intermediateResult, JavaLevel requestedLevel) throws IOException, CompilationException {
    if (intermediateResult != null) {
      pendingResults.put(className, intermediateResult);
    }

    // Created lazily; runCompiler sets it back to null, so the first script after a compile gets a
    // new directory.
    if (tempDir == null) {
      tempDir = FileUtils.createTempDirectory("script", ".java");
    }

    File packageDir;
    if (className.contains(".")) {
      int lastDot = className.lastIndexOf(".");
      String pkgName = className.substring(0, lastDot);       // "codegen.test
      className = className.substring(lastDot + 1);           // ClassName
      packageDir = new File(tempDir, pkgName.replace('.', File.separatorChar));
      packageDir.mkdirs();
    } else {
      packageDir = tempDir;
    }

    File javaClassFile = new File(packageDir, className + ".java");
    PrintWriter out = new PrintWriter(javaClassFile, StandardCharsets.UTF_8);

    codeWrapper.setSource(source);
    out.print(codeWrapper.getWrappedSource());
    out.close();
    afterCompile(intermediateResult, codeWrapper);


    // While compiling is disabled, files only accumulate for a later compile2; otherwise this
    // compiles now, into targetDir or the temp directory, and releases the directory.
    if (!compileDisabled) {
      runCompiler(resolveVersion(requestedLevel), targetDir, false);
    }
  }

  protected void afterCompile(C intermediateResult, CodeWrapper codeWrapper) {
  }

  public void disableCompile() {
    this.compileDisabled = true;
  }

  @NotNull
  public NamedList<C> compile2(JavaLevel requestedLevel, File targetDir, boolean retainTempDir) throws CompilationException, IOException {
    JavaLevel compilerVersion = resolveVersion(requestedLevel);
    // Compiling is re-enabled here so later compileScript calls compile immediately again.
    compileDisabled = false;

    if (tempDir == null) {
      // Nothing was added since the last compile.
      return new NamedList<C>(null, "");
    }
    String compilerOutput = runCompiler(compilerVersion, targetDir, retainTempDir);

    compilerOutput = compilerOutput.replace("\r\n", "\n");
    return new NamedList<C>(new ArrayList<C>(results.values()), compilerOutput);
  }

  private String runCompiler(JavaLevel compilerVersion, File targetDir, boolean retainTempDir) throws CompilationException, IOException {
    if (targetDir == null) {
      targetDir = tempDir;
    }

    List<String> argList = new ArrayList<String>();

    // From Java 9 on, the core library is taken from the JDK itself via --system instead of a jar
    // boot classpath.
    final boolean isJava9 = compilerVersion.isAtLeast(JavaLevel.JAVA_9);

    // Specify compiler compliance level first, if we're compiling for Java 9
    if (isJava9) {
      argList.add("-" + compilerVersion.getVersionString());
    }

    // Suppress warnings
    argList.add("-warn:-unused");

    // Use the selected level as the source level
    argList.add("-source");
    argList.add(compilerVersion.getVersionString());
    argList.add("-target");
    argList.add(compilerVersion.getVersionString());

    // Set the bootclasspath (core library to compile against)
    //------------------------------------------------------------------------------------
      if (jdkHome != null) {
        if (isJava9) {
          argList.add("--system");
          argList.add(jdkHome.getPath());
        } else {
          if (bootClasspathJars != null && bootClasspathJars.length > 0) {
            argList.add("-bootclasspath");
            argList.add(appendBootClasspath(new StringBuffer()).toString());
          }
        }
      }


    // Classpath
    argList.add("-classpath");
    String classpath = buildClasspath(classLoader, targetDir);
    argList.add(classpath);

    // Miscellaneous
    argList.add("-noExit");
    // -noExit keeps the batch compiler from calling System.exit, so a failure comes back here as a
    // false status.
    argList.add("-d");
    argList.add(targetDir.getAbsolutePath());

    // Source files
    argList.add("-encoding");             // "-encoding <encoding name>"
    argList.add("UTF-8");

    // The whole temp directory is passed, so every source written since the last compile is
    // compiled together.
    argList.add(tempDir.getAbsolutePath());

    CharArrayWriter errWriter = new CharArrayWriter();
    PrintWriter err = new PrintWriter(errWriter);
    PrintWriter out = new PrintWriter(System.out);
    // Diagnostics go to errWriter so they can be returned or put into the exception; normal output
    // goes to standard out.
    Main compiler = new Main(out, err, false, null, null);
    boolean returnStatus = compiler.compile(argList.toArray(new String[0]));
    // Results are committed before the status check, so a failed compile still replaces results
    // with the pending ones.
    commitPending(targetDir);

    if (!retainTempDir) {
      FileUtils.deleteContents(tempDir);
      tempDir.delete();
    }
    // Cleared even when the directory is retained, so the next compileScript writes to a fresh
    // directory and compile2 sees nothing new.
    tempDir = null;

    String output = errWriter.toString();
    output = postProcessOutput(output, results);

    if (!returnStatus) {
      throw new CompilationException("Failed to compile script\n" + output + "\nClasspath: " + classpath);
    }
    return output;
  }

  /**
   * Copies pending results into a fresh map and empties the pending one; subclasses may override
   * and use targetDir.
   */
  protected void commitPending(File targetDir) throws IOException {
    results = new LinkedHashMap<String, C>(pendingResults);
    pendingResults.clear();
  }

  protected LinkedHashMap<String, C> getResults() {
    return results;
  }

  protected String postProcessOutput(String output, LinkedHashMap<String, C> results) {
    return output;
  }

  private StringBuffer appendBootClasspath(StringBuffer buf) {
    if (bootClasspathJars != null) {
      for (File f : bootClasspathJars) {
        if (buf.length() > 0) {
          buf.append(File.pathSeparatorChar);
        }
        buf.append(f.getAbsolutePath());
      }
    }
    return buf;
  }

  /**
   * Classpath order is boot jars, the extra classpath entry, the output directory, the class
   * loader's URLs, then entries added by extendClasspath. A URL that cannot be turned into a
   * canonical file is printed and skipped.
   */
  private String buildClasspath(URLClassLoader cl, File targetDir) {
    StringBuffer buf = new StringBuffer();

    appendBootClasspath(buf);
    if (extraClasspath != null) {
      if (buf.length() > 0) {
        buf.append(File.pathSeparatorChar);
      }
      buf.append(extraClasspath.getAbsolutePath());
    }

    // Output directory
    if (buf.length() > 0) {
      buf.append(File.pathSeparatorChar);
    }
    buf.append(targetDir.getAbsolutePath());

    // Add entries from the classloader
    if (cl != null) {
      URL urls[];
      urls = cl.getURLs();
      for (URL url : urls) {
        // Literal plus signs are escaped as %2B first so that URL decoding keeps them instead of
        // turning them into spaces.
        try {
          // %2B -> plus (+) character
          File f = new File(URLDecoder.decode(url.getFile().replaceAll("\\+", "%2B"), StandardCharsets.UTF_8)).getCanonicalFile();
          buf.append(File.pathSeparatorChar);
          buf.append(f.getAbsolutePath());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Additional stuff for subclasses
    extendClasspath(buf);

    return buf.toString();
  }

  protected void extendClasspath(StringBuffer buf) {
  }

  /**
   * Returns availableVersion when no target is given or it is at least the target. Otherwise the
   * result is the lowest JavaLevel constant if the target is at or above it, else the target
   * itself.
   */
  public static JavaLevel pickVersion(JavaLevel targetVersion, JavaLevel availableVersion) {
    JavaLevel minVersion = JavaLevel.values()[0];
    if (targetVersion != null && !availableVersion.isAtLeast(targetVersion)) {
      if (targetVersion.isAtLeast(minVersion)) {
        return minVersion;
      } else {
        return targetVersion;
      }
    } else {
      return availableVersion;
    }
  }

  private JavaLevel resolveVersion(JavaLevel targetVersion) {
    return pickVersion(targetVersion, getJavaVersion());
  }

  public void setClassLoader(URLClassLoader loader) {
    classLoader = loader;
  }

  /**
   * The filter adds each .jar into args as a side effect and rejects every file, so what listFiles
   * returns is empty and ignored. Jars come from the macOS ../Classes folder, compressedrefs
   * subfolders of bin and of each lib subfolder, lib and lib/ext; a missing folder adds nothing.
   */
  public static File[] listJars(File javaHome) {
    final List<File> args = new ArrayList<File>();
    FilenameFilter jarFilter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jar")) {
          args.add(new File(dir, name));
        }
        return false;
      }
    };

    if (Util.isMacOS()) {
      // Need classes.jar
      // {javaHome}/../Classes/classes.jar
      new File(javaHome, "../Classes").listFiles(jarFilter);
    }

    File binDir = new File(javaHome, "bin");
    collectJarsIn(binDir, jarFilter);

    File libDir = new File(javaHome, "lib");
    File[] moreLibDirs = libDir.listFiles();
    if (moreLibDirs != null) {
      for (File libSubDir : moreLibDirs) {
        if (libSubDir.isDirectory()) {
          collectJarsIn(libSubDir, jarFilter);
        }
      }
    }

    // {javaHome}/lib
    new File(javaHome, "lib").listFiles(jarFilter);

    // {javaHome}/lib/ext
    new File(javaHome, "lib/ext").listFiles(jarFilter);

    return args.toArray(new File[0]);
  }

  /**
   * Only jars one level inside the subfolders of dir/compressedrefs are collected; jars directly
   * in dir are not.
   */
  private static void collectJarsIn(File dir, FilenameFilter jarFilter) {
    // Jars in the subdirectories of {dir}/compressedrefs
    File compressedRefsDir = new File(dir, "compressedrefs");
    if (compressedRefsDir.exists()) {
      File[] compressedRefsChildren = compressedRefsDir.listFiles();
      if (compressedRefsChildren != null) {
        for (File compressedRefsSubDir : compressedRefsChildren) {
          if (compressedRefsSubDir.isDirectory()) {
            compressedRefsSubDir.listFiles(jarFilter);
          }
        }
      }
    }
  }

  /**
   * Starts from the running JVM's home, dropping a trailing jre on macOS. A javadoc entry's URL is
   * then taken as a JDK directory, with Contents/Home appended on macOS; if that directory is
   * missing an error dialog is shown and the default is returned.
   */
  public static File resolveJavaHome(JavadocEntry javadoc) {
    File f = new File(System.getProperty("java.home"));             // (/Library/Java/JavaVirtualMachines/jdk1.8.0_121.jdk/Contents/Home/jre) (Mac) or (C:/Program Files/Java/jre1.7.0_09) (Windows)
    if (Util.isMacOS() && f.getAbsolutePath().endsWith("Contents/Home/jre")) {
      f = f.getParentFile();                                        // (/Library/Java/JavaVirtualMachines/jdk1.8.0_121.jdk/Contents/Home) [Mac OSX only]
    }

    if (javadoc != null) {
      File jdkDir = new File(javadoc.getUrl());

      if (Util.isMacOS() && !jdkDir.getAbsolutePath().endsWith("Contents/Home")) {
        jdkDir = new File(jdkDir, "Contents/Home");
      }

      if (jdkDir.exists()) {
        f = jdkDir;
      } else {                                                      // The selected JDK doesn't exist: keep the default and report an error.
        Dialogs.getInstance().showMessage(
            ConfigMessages.message("jdk.not.found.alert"),
            ConfigMessages.message("jdk.not.found.message"),
            MessageType.Severity.ERROR);
      }
    }
    return f;
  }
}
