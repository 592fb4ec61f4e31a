/*
 * Generates a small wrapper class with ASM for each launcher and packs the generated classes into
 * launcher jars in the media directory. The constructor fixes one wrapper class name per launcher
 * key up front. generateLauncherClass then writes each wrapper's bytecode into
 * launcher_jar/classes<suffix>, where the suffix is 0 for installer launchers and a hex CRC32 of
 * the executable path otherwise. collectLauncherJars must run after the classes are generated,
 * since it turns each such directory into launcher<suffix>.jar. Each wrapper's main sets system
 * properties, builds a Properties table of numbered launcher settings through a generated
 * getProperties method, and hands everything to UnixLauncher.start.
 */
package com.install4j.build2;

import com.melmedor.launcher.BuildException;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.SplashScreen2;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.TextLine;
import com.welneria.internal.io.FileUtils;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.ApplicationContext;
import com.install4j.config.InstallerType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.archive.MacVolumeSettings;
import com.install4j.config.settings.MergedProject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import org.jetbrains.annotations.NotNull;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Instances hold per-build state: the wrapper names fixed at construction and the set of launchers
 * already generated, so generation for a given launcher key runs once per instance.
 */
public class LauncherFilter {

    /**
     * Superclass of each generated wrapper, in the internal slash form that ASM expects.
     */
    private static final String OBJECT_TYPE = Type.getInternalName(Object.class);
    /**
     * Target of the static start call emitted at the end of each generated main.
     */
    private static final String UNIX_LAUNCHER_TYPE = "com/install4j/runtime/launcher/UnixLauncher";
    private static final String CONSTRUCTOR_NAME = "<init>";
    private static final String VOID_DESCRIPTOR = "()V";
    private static final String MAIN_METHOD = "main";
    private static final String MAIN_DESCRIPTOR = "([Ljava/lang/String;)V";
    private static final String START_METHOD = "start";
    /**
     * Descriptor of UnixLauncher.start; the five operands pushed in writeMain must match it in
     * order: main class, mode, suffix, properties, arguments.
     */
    private static final String START_DESCRIPTOR = "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Properties;[Ljava/lang/String;)V";
    /**
     * Package prefix of the built-in wrapper names; a name set through the wrapperClass. property
     * is used without it.
     */
    private static final String INSTALL4J_PREFIX = "install4j.";
    private static final String WINDOW_CLASS_PREFIX = "windowClass.";
    private static final String WRAPPER_CLASS_PREFIX = "wrapperClass.";

    public static final String GET_PROPERTIES_DESCRIPTOR = "()Ljava/util/Properties;";
    public static final String GET_PROPERTIES_METHOD = "getProperties";
    /**
     * Name prefix of the per-suffix class directories under launcher_jar; collectLauncherJars uses
     * the rest of the directory name as the jar suffix.
     */
    public static final String CLASSES_PREFIX = "classes";

    private final InstallerBuilder builder;
    private final boolean isMacVolume;
    private final File launcherJarRoot;
    /**
     * Unsigned decimal CRC32 of the application name, embedded in installer, uninstaller and
     * read-only wrapper names.
     */
    private final String projectChecksum;

    /**
     * Wrapper names, without the install4j. prefix, for the non-external launchers seen at
     * construction; read by the last branch of wrapperClassName.
     */
    private final Map<LauncherKey, String> wrapperNames = new HashMap<>();

    /**
     * Launchers whose class was already written, so repeated generateLauncherClass calls for the
     * same key do nothing.
     */
    private Set<LauncherKey> registered = new HashSet<>();

    public LauncherFilter(InstallerBuilder builder, List<LauncherConfig> launchers) throws IOException, BuildException {
        this.builder = builder;
        // Generated class files go below this directory until collectLauncherJars packs them.
        this.launcherJarRoot = new File(builder.getMediaFile(), "launcher_jar");
        this.projectChecksum = checksum(builder.getContext().getProjectConfig().getApplicationsSection().getName(true));

        this.isMacVolume = builder.getProject() instanceof MacVolumeSettings;

        // Runs last because naming reads the builder and isMacVolume set above.
        computeWrapperNames(launchers);
    }

    /**
     * Picks a naming strategy per main class, then stores one wrapper name per launcher key.
     */
    private void computeWrapperNames(List<LauncherConfig> launchers) throws IOException, BuildException {
        // On a Mac volume GUI launchers are dropped here, so they get no stored name and
        // wrapperClassName throws for them unless an earlier branch or the wrapperClass. property
        // answers.
        if (isMacVolume) {
            launchers = launchers.stream().filter(item -> item.getSettings().getLauncherSettings().getExecutableMode() != ExecutableMode.GUI).collect(Collectors.toList());
        }

        Map<String, List<String>> grouped = new HashMap<>();
        for (LauncherConfig launcher : launchers) {
            if (launcher.isExternal()) {
                continue;
            }
            // Builds a map from main class to executable base names; the merge copies into a fresh
            // list because the singleton lists are immutable. For example, launchers tool and
            // admin with main class com.a.Main give com.a.Main -> [tool, admin].
            grouped.merge(mainClassNameOf(launcher), Collections.singletonList(executableBaseName(launcher)), (a, b) -> {
                List<String> listA = new ArrayList<>(a);
                listA.addAll(b);
                return listA;
            });
        }

        // a main class shared by several launchers needs a distinguishing wrapper name
        Map<String, WrapperNaming> naming = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            List<String> names = entry.getValue();
            // Checksum naming is the default and the only choice for installer types other than
            // REGULAR.
            WrapperNaming strategy = WrapperNaming.EXECUTABLE_PATH_CHECK_SUM;
            if (builder.getContext().getProjectConfig().getStylesSection().getInstallerType() == InstallerType.REGULAR) {
                // A main class used by a single launcher keeps its plain name.
                if (names.size() == 1) {
                    strategy = WrapperNaming.CLASS_ONLY;
                } else {
                    Set<String> namesSet = new HashSet<>(names);
                    // Base names must be distinct and plain ASCII identifiers for the underscore
                    // form; [tool, admin] qualifies, while [tool, tool] or [my-tool, x] fall back
                    // to the checksum form.
                    if (namesSet.size() == names.size() && names.stream().allMatch(LauncherFilter::isSimpleIdentifier)) {
                        strategy = WrapperNaming.EXECUTABLE_NAME;
                    }
                }
            }
            naming.put(entry.getKey(), strategy);
        }

        for (LauncherConfig launcher : launchers) {
            String mainClass = mainClassNameOf(launcher);
            if (launcher.isExternal()) {
                continue;
            }
            WrapperNaming strategy = naming.get(mainClass);
            // A wrapperClassName.<displayedId> property overrides the strategy; either value later
            // gets the install4j. prefix in wrapperClassName.
            String wrapperClassName = builder.getContext().getStringProperty("wrapperClassName." + launcher.getDisplayedId(), strategy.buildName(launcher, mainClass, builder));
            wrapperNames.put(new LauncherKey(launcher), wrapperClassName);
        }
    }

    @NotNull
    public final Collection<File> collectLauncherJars() throws IOException {
        List<File> launcherJars = new ArrayList<>();
        // Without a launcher_jar directory, for example when no class was generated, an empty list
        // is returned.
        if (launcherJarRoot.isDirectory()) {
            File[] files = launcherJarRoot.listFiles();
            if (files != null) {
                for (File classDir : files) {
                    // Only directories named classes<suffix> count; the suffix carries over, so
                    // classes0 becomes launcher0.jar in the media directory.
                    if (classDir.getName().startsWith(LauncherFilter.CLASSES_PREFIX) && classDir.isDirectory()) {
                        String suffix = classDir.getName().substring(LauncherFilter.CLASSES_PREFIX.length());
                        File launcherJar = new File(builder.getMediaFile(), "launcher" + suffix + ".jar");
                        try (JarOutputStream jarOs = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(launcherJar)))) {
                            // The class directory's own name is not part of entry paths; entries
                            // start at its children.
                            writeJarEntries(jarOs, classDir, "");
                        }
                        launcherJars.add(launcherJar);
                    }
                }
            }
        }
        return launcherJars;
    }

    /**
     * Recursively adds each regular file as an entry named by its path relative to the starting
     * directory with / separators; directories get no entries of their own, and each putNextEntry
     * call ends the previous entry.
     */
    private static void writeJarEntries(JarOutputStream jarOs, File dir, String pathPrefix) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // For example classes0/install4j/Foo.class becomes the entry
                    // install4j/Foo.class.
                    writeJarEntries(jarOs, file, pathPrefix + file.getName() + "/");
                } else {
                    jarOs.putNextEntry(new JarEntry(pathPrefix + file.getName()));
                    try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                        FileUtils.copyStream(in, jarOs);
                    }
                }
            }
        }
    }

    /**
     * Writes one wrapper class file for the launcher into its suffix directory; relies on names
     * computed at construction, since wrapperClassName needs them for regular launchers.
     */
    public void generateLauncherClass(LauncherConfig launcherConfig) throws IOException, BuildException {
        // Same id and same root instance means the class was already written, so nothing more is
        // done.
        if (!registered.add(new LauncherKey(launcherConfig))) {
            return;
        }

        String launcherClassName = wrapperClassName(launcherConfig);
        JavaSettings javaSettings = launcherConfig.getSettings().getRuntimeSettings();
        // In module mode the main class string passed to start gets a leading slash.
        String mainClass = javaSettings.getMainMode() == ClassPathMode.MODULE ? "/" : "";
        mainClass += javaSettings.getMainClass(true);

        String launcherClassSlashes = launcherClassName.replace('.', '/');
        // COMPUTE_MAXS makes ASM recompute stack and local sizes, so the visitMaxs(0, 0) calls in
        // the writers are placeholders.
        ClassWriter launcherClassWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // A public final class at Java 5 level extending Object, named in slash form.
        launcherClassWriter.visit(Opcodes.V1_5, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, launcherClassSlashes, null, OBJECT_TYPE, null);

        writeConstructor(launcherClassWriter, OBJECT_TYPE);

        writeMain(launcherClassWriter, launcherClassSlashes, launcherConfig, mainClass);

        writeGetProperties(launcherClassWriter, launcherConfig);

        launcherClassWriter.visitEnd();

        // The path mirrors the package: install4j.Foo goes to classes<suffix>/install4j/Foo.class,
        // and parent directories are created before writing.
        File outputFile = new File(classDirFor(launcherJarRoot, launcherConfig), launcherClassSlashes + ".class");
        outputFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(launcherClassWriter.toByteArray());
        }
    }

    /**
     * Launchers with equal suffixes share one directory and therefore one jar.
     */
    @NotNull
    private File classDirFor(File jarRoot, LauncherConfig launcherConfig) throws IOException, BuildException {
        return new File(jarRoot, CLASSES_PREFIX + launcherSuffix(launcherConfig));
    }

    /**
     * The splash shows when the build settings enable it, except on a Mac volume when
     * macPreventSplash is set or an SWT app lacks macSwtSplash.
     */
    public boolean isSplashEnabled(LauncherConfig launcherConfig) {
        boolean splashHidden = isMacVolume && (
                (launcherConfig.isSwtApp() && !builder.getContext().getBooleanProperty("macSwtSplash", false))
                        || builder.getContext().getBooleanProperty("macPreventSplash", false)
        );
        return launcherConfig.getSettings().getBuildSettings().isShow() && !splashHidden;
    }

    /**
     * Reads the unixAllowJvmParameter.<displayedId> property, false by default; its value goes
     * into property 169.
     */
    public boolean isJvmParameterAllowed(LauncherConfig launcherConfig) {
        return builder.getContext().getBooleanProperty("unixAllowJvmParameter." + launcherConfig.getDisplayedId(), false);
    }

    /**
     * Emits a private static getProperties that fills a new Properties with the entries of
     * launcherProperties as constants and returns it.
     */
    private void writeGetProperties(ClassWriter launcherWriter, LauncherConfig launcherConfig) {
        MethodVisitor getPropertiesVisitor = launcherWriter.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC, GET_PROPERTIES_METHOD, GET_PROPERTIES_DESCRIPTOR, null, null);
        getPropertiesVisitor.visitCode();
        String propertiesInternalName = Type.getInternalName(Properties.class);
        getPropertiesVisitor.visitTypeInsn(Opcodes.NEW, propertiesInternalName);
        getPropertiesVisitor.visitInsn(Opcodes.DUP);
        getPropertiesVisitor.visitMethodInsn(Opcodes.INVOKESPECIAL, propertiesInternalName, CONSTRUCTOR_NAME, VOID_DESCRIPTOR, false);
        // The method is static with no parameters, so slot 0 is free to hold the table.
        getPropertiesVisitor.visitVarInsn(Opcodes.ASTORE, 0);

        // The TreeMap yields keys in string order, so the emitted sequence is stable across
        // builds; for example 10005 comes before 102.
        Map<String, String> properties = launcherProperties(launcherConfig);
        for (Map.Entry<String, String> prop : properties.entrySet()) {
            writeSetProperty(getPropertiesVisitor, prop.getKey(), prop.getValue());
        }

        getPropertiesVisitor.visitVarInsn(Opcodes.ALOAD, 0);
        getPropertiesVisitor.visitInsn(Opcodes.ARETURN);

        getPropertiesVisitor.visitMaxs(0, 0);
        getPropertiesVisitor.visitEnd();
    }

    /**
     * Emits table.setProperty(key, value) on slot 0; both strings become constants in the class
     * file.
     */
    private void writeSetProperty(MethodVisitor methodVisitor, String key, String value) {
        methodVisitor.visitVarInsn(Opcodes.ALOAD, 0);
        methodVisitor.visitLdcInsn(key);
        methodVisitor.visitLdcInsn(value);
        methodVisitor.visitMethodInsn(Opcodes.INVOKEVIRTUAL, Type.getInternalName(Properties.class), "setProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", false);
        // setProperty returns the previous value; popping it keeps the stack empty between calls.
        methodVisitor.visitInsn(Opcodes.POP);
    }

    /**
     * Emits public static main(String[]): it sets each launcher system property, then calls
     * UnixLauncher.start with main class, mode, suffix, properties and the arguments.
     */
    private void writeMain(ClassWriter launcherWriter, String launcherClassName, LauncherConfig launcherConfig, String mainClass) throws IOException, BuildException {
        MethodVisitor mainVisitor = launcherWriter.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, MAIN_METHOD, MAIN_DESCRIPTOR, null, null);
        mainVisitor.visitCode();

        // Values are turned into strings at build time with String.valueOf; keys are passed to ldc
        // as they are.
        Map<?, ?> launcherProperties = builder.createLauncherProperties(launcherConfig);
        for (Map.Entry<?, ?> entry : launcherProperties.entrySet()) {
            mainVisitor.visitLdcInsn(entry.getKey());
            mainVisitor.visitLdcInsn(String.valueOf(entry.getValue()));
            mainVisitor.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(System.class), "setProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", false);
            // Discards the previous value returned by System.setProperty.
            mainVisitor.visitInsn(Opcodes.POP);
        }

        mainVisitor.visitLdcInsn(mainClass);
        // Service launchers pass null as the second argument; all others pass launch.
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) {
            mainVisitor.visitInsn(Opcodes.ACONST_NULL);
        } else {
            mainVisitor.visitLdcInsn("launch");
        }
        // The suffix matches the directory and jar this class is stored in.
        mainVisitor.visitLdcInsn(launcherSuffix(launcherConfig));

        mainVisitor.visitMethodInsn(Opcodes.INVOKESTATIC, launcherClassName, GET_PROPERTIES_METHOD, GET_PROPERTIES_DESCRIPTOR, false);
        // In static main slot 0 is the argument array, the last operand of start.
        mainVisitor.visitVarInsn(Opcodes.ALOAD, 0);
        mainVisitor.visitMethodInsn(Opcodes.INVOKESTATIC, UNIX_LAUNCHER_TYPE, START_METHOD, START_DESCRIPTOR, false);

        mainVisitor.visitInsn(Opcodes.RETURN);

        mainVisitor.visitMaxs(0, 0);
        mainVisitor.visitEnd();
    }

    /**
     * Installer launchers always get 0; others get the lowercase hex CRC32 of the UTF-8 executable
     * path without leading zeros, so two launchers with the same path share a suffix.
     */
    private String launcherSuffix(LauncherConfig launcherConfig) throws IOException, BuildException {
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
            return "0";
        } else {
            String executablePath = LauncherSupport.buildExecutablePath(launcherConfig, builder);
            byte[] bytes = executablePath.getBytes(StandardCharsets.UTF_8);
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            // Hex form, unlike the decimal form of checksum; both the jar name and the class
            // directory use this value.
            return Long.toHexString(crc32.getValue());
        }
    }

    /**
     * Emits a private no-argument constructor that only calls the superclass constructor, so the
     * wrapper cannot be instantiated from other classes.
     */
    private static void writeConstructor(ClassWriter launcherWriter, String superClassName) {
        MethodVisitor constructorVisitor = launcherWriter.visitMethod(Opcodes.ACC_PRIVATE, CONSTRUCTOR_NAME, VOID_DESCRIPTOR, null, null);
        constructorVisitor.visitCode();
        constructorVisitor.visitVarInsn(Opcodes.ALOAD, 0);
        constructorVisitor.visitMethodInsn(Opcodes.INVOKESPECIAL, superClassName, CONSTRUCTOR_NAME, VOID_DESCRIPTOR, false);
        constructorVisitor.visitInsn(Opcodes.RETURN);
        constructorVisitor.visitMaxs(0, 0);
        constructorVisitor.visitEnd();
    }

    /**
     * Resolves the wrapper's binary name: a wrapperClass.<displayedId> property wins and is
     * returned as given; otherwise the first matching branch decides. With checksum C, a read-only
     * launcher with id 7 from the merged project at index 2 gets install4j.AppCM2Id7.
     */
    @NotNull
    public String wrapperClassName(LauncherConfig launcherConfig) {
        String wrapperClassName = builder.getContext().getStringProperty(WRAPPER_CLASS_PREFIX + launcherConfig.getDisplayedId(), null);
        if (wrapperClassName != null) {
            return wrapperClassName;
        }
        if (launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.INSTALLER) {
            return INSTALL4J_PREFIX + "Installer" + projectChecksum;
        } else if (launcherConfig.isModified()) {
            return INSTALL4J_PREFIX + "Uninstaller" + projectChecksum;
        } else if (launcherConfig.isReadOnly()) {
            // Reference comparison: only launchers whose root is the main project object take the
            // form without M.
            if (launcherConfig.getRoot() == builder.getContext().getProjectConfig()) {
                return INSTALL4J_PREFIX + "App" + projectChecksum + "Id" + launcherConfig.getId();
            } else {
                return INSTALL4J_PREFIX + "App" + projectChecksum + "M" + mergedProjectIndex(launcherConfig) + "Id" + launcherConfig.getId();
            }
        } else {
            wrapperClassName = wrapperNames.get(new LauncherKey(launcherConfig));
            if (wrapperClassName == null) {
                // Reached for a launcher that got no name at construction, such as an external one
                // or a GUI launcher on a Mac volume.
                throw new IllegalArgumentException("launcher not generated " + launcherConfig.getId());
            }
            return INSTALL4J_PREFIX + wrapperClassName;
        }
    }

    /**
     * Returns the position of the first merged project whose owner is the launcher's owner
     * project; throws when none matches, and wraps an IOException from loadReferencedProject as
     * unchecked.
     */
    private int mergedProjectIndex(LauncherConfig launcherConfig) {
        List<MergedProject> mergedProjectList = builder.getContext().getProjectConfig().getApplicationsSection().getMergedProjects().getProjects();
        for (int i = 0; i < mergedProjectList.size(); i++) {
            MergedProject mergedProject = mergedProjectList.get(i);
            try {
                // Matches by reference against the loaded referenced project.
                if (builder.getContext().getProjectConfig().loadReferencedProject(mergedProject) == launcherConfig.getRoot()) {
                    return i;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("merged project not found");
    }

    /**
     * The windowClass.<displayedId> property wins; otherwise the wrapper name with dots turned
     * into dashes, so install4j.Main becomes install4j-Main.
     */
    public String windowClassName(LauncherConfig launcherConfig) {
        return Objects.requireNonNullElseGet(builder.getContext().getStringProperty(WINDOW_CLASS_PREFIX + launcherConfig.getDisplayedId(), null),
                () -> wrapperClassName(launcherConfig).replace('.', '-'));
    }


    /**
     * Strips everything through the first slash, so mod/com.a.Main becomes com.a.Main, and names
     * without a slash pass unchanged. Grouping uses this, so the module and plain forms of one
     * class fall in the same group.
     */
    private static String mainClassNameOf(LauncherConfig launcherConfig) {
        String className = launcherConfig.getSettings().getRuntimeSettings().getMainClass(true);
        int idx = className.indexOf('/');
        if (idx > -1) {
            className = className.substring(idx + 1);
        }
        return className;
    }

    /**
     * True only for ASCII names made entirely of Java identifier characters; digits may lead, so
     * 2go passes, and the empty string passes as well.
     */
    private static boolean isSimpleIdentifier(String name) {
        if (!StandardCharsets.US_ASCII.newEncoder().canEncode(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Strategies for the name part after install4j.; buildName receives the main class with any
     * module prefix stripped.
     */
    private enum WrapperNaming {
        CLASS_ONLY {
            @Override
            public String buildName(LauncherConfig launcherConfig, String mainClass, InstallerBuilder builder) {
                return mainClass;
            }
        },
        EXECUTABLE_NAME {
            @Override
            public String buildName(LauncherConfig launcherConfig, String mainClass, InstallerBuilder builder) {
                // For example com.a.Main with executable bin/tool gives com.a.Main_tool.
                return mainClass + "_" + executableBaseName(launcherConfig);
            }
        },
        EXECUTABLE_PATH_CHECK_SUM {
            @Override
            public String buildName(LauncherConfig launcherConfig, String mainClass, InstallerBuilder builder) throws IOException, BuildException {
                String executablePath = LauncherSupport.buildExecutablePath(launcherConfig, builder);
                // Appends the unsigned decimal CRC32 of the executable path with no separator, so
                // launchers with different paths get different names unless their checksums
                // collide.
                return mainClass + checksum(executablePath);
            }
        };

        public abstract String buildName(LauncherConfig launcherConfig, String mainClass, InstallerBuilder builder) throws IOException, BuildException;
    }

    /**
     * Returns the part after the last slash of the launcher name, so bin/tool gives tool.
     */
    private static String executableBaseName(LauncherConfig launcherConfig) {
        String name = launcherConfig.getSettings().getLauncherSettings().getName(true);
        int slashIdx = name.lastIndexOf('/');
        if (slashIdx > -1) {
            name = name.substring(slashIdx + 1);
        }
        return name;
    }

    /**
     * CRC32 of the UTF-8 bytes in unsigned decimal; the value lies in 0 to 4294967295, so the
     * result has at most ten digits.
     */
    private static String checksum(String s) {
        CRC32 crc = new CRC32();
        crc.update(s.getBytes(StandardCharsets.UTF_8));
        return Long.toUnsignedString(crc.getValue());
    }

    /**
     * Identifies a launcher by id plus root project instance, so launchers with the same id in
     * different merged projects stay distinct.
     */
    private static final class LauncherKey {
        private final String id;
        private final VersionedConfig project;

        public LauncherKey(LauncherConfig launcherConfig) {
            this.id = launcherConfig.getId();
            this.project = launcherConfig.getRoot();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LauncherKey launcherKey = (LauncherKey) o;
            if (!id.equals(launcherKey.id)) return false;
            // The root is compared by reference, matching the identity hash below.
            return project == launcherKey.project;
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 31 * result + System.identityHashCode(project);
            return result;
        }
    }

    // keys are the numeric property ids read by the launcher runtime
    private Map<String, String> launcherProperties(LauncherConfig launcherConfig) {
        Map<String, String> map = new TreeMap<>();
        ExecutableSettings exeSettings = launcherConfig.getSettings().getLauncherSettings();
        putBoolean(map, 102, exeSettings.isRedirectStderr());
        if (exeSettings.isRedirectStderr()) {
            // Path with forward slashes followed by the stderr mode's suffix.
            putString(map, 103, normalizeSlashes(exeSettings.getStderrFile(true)) + exeSettings.getStderrMode().getSuffix());
        }
        putBoolean(map, 104, exeSettings.isRedirectStdout());
        if (exeSettings.isRedirectStderr()) {
            putString(map, 105, normalizeSlashes(exeSettings.getStdoutFile(true)) + exeSettings.getStdoutMode().getSuffix());
        }
        boolean installer = exeSettings.getExecutableMode() == ExecutableMode.INSTALLER;
        // True for GUI and installer launchers.
        putBoolean(map, 162, exeSettings.getExecutableMode() == ExecutableMode.GUI || installer);
        boolean appEnabled = ApplicationContext.getInstance().isMultiPlatform();
        putBoolean(map, 148, appEnabled);
        putBoolean(map, 106, exeSettings.isFailOnStderrOutput());
        putInt(map, 164, 1);
        putBoolean(map, 10005, exeSettings.isSingleInstance());
        putBoolean(map, 158, exeSettings.isGlobalSingleInstance());
        // Defaults to true when the project property is unset.
        putBoolean(map, 10011, builder.getContext().getBooleanProperty("unixSingleInstanceServiceStart", true));
        putBoolean(map, 125, launcherConfig.getSettings().getRuntimeSettings().isAllowVMPassthroughParameters());
        putBoolean(map, 169, isJvmParameterAllowed(launcherConfig));
        if (isSplashEnabled(launcherConfig)) {
            SplashScreen2 splashSettings = launcherConfig.getSettings().getBuildSettings();
            putBoolean(map, 108, true);
            putBoolean(map, 163, splashSettings.isTextOverlay());
            // Status line and version line use separate key blocks: 10109 fills 10109-10111 and
            // 10113-10115, 10116 fills 10116-10118 and 10120-10122, so the blocks do not overlap.
            putFontSettings(map, splashSettings.getStatusLineItem(), 10109);
            putFontSettings(map, splashSettings.getVersionLineItem(), 10116);
        }

        if (!installer) {
            // Installer launchers carry no executablePath entry.
            map.put("executablePath", launcherConfig.buildPath(true, builder, false, isMacVolume).replace('\\', '/'));
        }

        return map;
    }

    /**
     * Keeps null as null.
     */
    private static String normalizeSlashes(String s) {
        return s == null ? null : s.replace('\\', '/');
    }

    /**
     * Writes one text line's settings at fixed offsets from base; bold maps to weight 700, regular
     * to 500.
     */
    private void putFontSettings(Map<String, String> map, TextLine fontSettings, int base) {
        putInt(map, base + 0, fontSettings.getX());
        putInt(map, base + 1, fontSettings.getY());
        // Project variables in the text are replaced before embedding.
        putString(map, base + 2, normalizeProjectPath(fontSettings.getText(true)));
        putInt(map, base + 4, fontSettings.getFontSize());
        putString(map, base + 5, fontSettings.getColorText());
        putInt(map, base + 6, fontSettings.isBold() ? 700 : 500);
    }

    private String normalizeProjectPath(String str) {
        return builder.getContext().getProjectConfig().getOptions().replaceVariables(str);
    }

    private void putBoolean(Map<String, String> map, int key, boolean value) {
        map.put(String.valueOf(key), value ? "1" : "0");
    }

    private void putInt(Map<String, String> map, int key, int value) {
        map.put(String.valueOf(key), String.valueOf(value));
    }

    private void putString(Map<String, String> map, int key, String value) {
        map.put(String.valueOf(key), value);
    }

    /**
     * Everywhere except a Mac volume any launcher can be started directly; there only console and
     * service launchers can.
     */
    public boolean isDirectlyLaunchable(LauncherConfig launcherConfig) {
        ExecutableMode executableMode = launcherConfig.getSettings().getLauncherSettings().getExecutableMode();
        return !isMacVolume ||
                executableMode == ExecutableMode.CONSOLE ||
                executableMode == ExecutableMode.SERVICE;
    }

    /**
     * Gives the jar name that collectLauncherJars produces for this launcher's class directory.
     */
    public String getLauncherJarName(LauncherConfig launcherConfig) throws IOException, BuildException {
        return "launcher" + launcherSuffix(launcherConfig) + ".jar";
    }
}
