package com.install4j.build;

/**
 * The options of one build run as given on the command line or in the IDE. Instances are
 * immutable.
 */
public class BuildOptions {
    private final BuildType buildType;
    private final boolean verbose;
    private final boolean keepTempFiles;
    private final boolean compressionDisabled;
    private final boolean signingDisabled;
    private final boolean withoutJre;
    private final boolean debug;
    private final boolean notarizationDisabled;

    public BuildOptions(BuildType buildType, boolean verbose, boolean keepTempFiles, boolean compressionDisabled, boolean signingDisabled,
                        boolean withoutJre, boolean debug, boolean notarizationDisabled) {
        this.buildType = buildType;
        this.verbose = verbose;
        this.keepTempFiles = keepTempFiles;
        this.compressionDisabled = compressionDisabled;
        this.signingDisabled = signingDisabled;
        this.withoutJre = withoutJre;
        this.debug = debug;
        this.notarizationDisabled = notarizationDisabled;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Set by the preserve option: temporary build files are not deleted.
     */
    public boolean isKeepTempFiles() {
        return keepTempFiles;
    }

    /**
     * Set by the faster option: media files are built with faster, weaker compression.
     */
    public boolean isCompressionDisabled() {
        return compressionDisabled;
    }

    public boolean isSigningDisabled() {
        return signingDisabled;
    }

    /**
     * Set by the disable-bundling option: no JRE is bundled with the media files.
     */
    public boolean isWithoutJre() {
        return withoutJre;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNotarizationDisabled() {
        return notarizationDisabled;
    }
}
