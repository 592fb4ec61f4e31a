/*
 * Four-phase wizard that builds a Java code snippet for launching the selected custom installer
 * application. buildPhases registers the phase keys, layoutPanels creates one page per phase, and
 * onPhaseEvent activates the matching page when its phase is entered. buildSidebar reads the
 * options page, the update-check page and the application selected in the project's
 * screens-and-actions view. It then writes the source text, indenting four spaces per nesting
 * level. The pages exist only after layoutPanels, so onPhaseEvent and buildSidebar rely on it
 * having run.
 */
package com.install4j.gui.views.installer.panels.integration;

import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.gui.views.installer.codesnippet.InvocationOptionsPage;
import com.install4j.gui.views.installer.codesnippet.SnippetCopyPage;
import com.install4j.gui.views.installer.codesnippet.UpdateScheduleRegistryPage;
import com.install4j.gui.views.installer.codesnippet.WelcomePage;

import java.util.List;

public class LauncherIntegrationPage extends WizardPanel implements PhaseListener {

    private static final String INDENT = "    ";

    private static final String WELCOME_KEY = "welcome";
    private static final String UPDATE_CHECK_KEY = "updateCheck";
    private static final String OPTIONS_KEY = "options";
    private static final String CODE_SNIPPET_KEY = "codeSnippet";

    /**
     * Used by buildSidebar to find the application currently selected in the screens-and-actions
     * view.
     */
    private ProjectFrame project;

    private WelcomePage welcomeSection;
    private UpdateScheduleRegistryPage updateCheckSection;
    private InvocationOptionsPage optionsSection;
    private SnippetCopyPage codeSnippetSection;

    public LauncherIntegrationPage(ProjectFrame project) {
        super(null, "Call Custom Installer Application From Java Code");
        this.project = project;
    }

    @Override
    public void onPhaseEvent(String phaseId) {
        // A phase ID with no matching case falls through and is ignored.
        switch (phaseId) {
            case WELCOME_KEY: {
                welcomeSection.activate();
                break;
            }
            case UPDATE_CHECK_KEY: {
                updateCheckSection.activate();
                break;
            }
            case OPTIONS_KEY: {
                optionsSection.activate();
                break;
            }
            case CODE_SNIPPET_KEY: {
                codeSnippetSection.activate();
                break;
            }
        }
    }

    @Override
    protected void buildPhases() {
        // The keys here must match the cases in onPhaseEvent; a phase without a case gets no entry
        // callback.
        addPhaseNoHelp(WELCOME_KEY, "Welcome");
        addPhaseNoHelp(UPDATE_CHECK_KEY, "Update check");
        addPhaseNoHelp(OPTIONS_KEY, "Invocation options");
        addPhaseNoHelp(CODE_SNIPPET_KEY, "Code snippet");
    }

    @Override
    protected void layoutPanels() {
        // The superclass layout runs first. Then each page is created with this wizard as its
        // owner and added in the same order as buildPhases registers the keys.
        super.layoutPanels();

        welcomeSection = new WelcomePage(this);
        updateCheckSection = new UpdateScheduleRegistryPage(this);
        optionsSection = new InvocationOptionsPage(this);
        codeSnippetSection = new SnippetCopyPage(this);

        addPhasePanel(welcomeSection);
        addPhasePanel(updateCheckSection);
        addPhasePanel(optionsSection);
        addPhasePanel(codeSnippetSection);
    }

    // Generates the Java code that launches the selected custom installer application
    public String buildSidebar() {
        // Example for new process, no update check, no arguments, no callback: import lines, a
        // blank line, "try {", an indented "ApplicationLauncher.launchApplication("<id>", null,
        // false, null);", then a catch block for IOException.
        StringBuilder sb = new StringBuilder();
        int currentLevel = 0;

        // This flag picks the IOException import, the try/catch wrapper, the launcher method and
        // that method's argument list.
        boolean launchesInNewProcess = optionsSection.isLaunchInNewProcess();

        if (launchesInNewProcess) {
            appendNewline(sb, currentLevel);
            sb.append("import java.io.IOException;");
        }

        appendNewline(sb, currentLevel);
        sb.append("import com.install4j.api.launcher.ApplicationLauncher;");

        boolean invokesUpdateScheduleRegistry = updateCheckSection.shouldInvoke();
        if (invokesUpdateScheduleRegistry) {
            appendNewline(sb, currentLevel);
            sb.append("import com.install4j.api.update.UpdateScheduleRegistry;");
        }
        appendNewline(sb, currentLevel);
        appendNewline(sb, currentLevel);

        if (launchesInNewProcess) {
            sb.append("try {");
            currentLevel++;
        }
        if (invokesUpdateScheduleRegistry) {
            appendNewline(sb, currentLevel);
            sb.append("if (UpdateScheduleRegistry.checkAndReset()) {");
            currentLevel++;
        }
        appendNewline(sb, currentLevel);
        if (launchesInNewProcess) {
            sb.append("ApplicationLauncher.launchApplication(\"");
        } else {
            sb.append("// This will return immediately if you call it from the EDT,");
            appendNewline(sb, currentLevel);
            sb.append("// otherwise it will block until the installer application exits");
            appendNewline(sb, currentLevel);
            sb.append("ApplicationLauncher.launchApplicationInProcess(\"");
        }
        // The snippet refers to the application by its displayed ID and not by a file path.
        sb.append(project.getView(ScreensAndActionsPanel.class).getSelectedApplication().getDisplayedId());
        sb.append("\", ");
        List<String> commandLineArgs = optionsSection.getCommandLineArgs();
        // A null list is written as the literal null. Otherwise each argument is quoted as it is
        // and separated by commas, e.g. [-q, -c] becomes new String[] {"-q", "-c"}.
        if (commandLineArgs != null) {
            sb.append("new String[] {");
            boolean first = true;
            for (String commandLineArg : commandLineArgs) {
                if (!first) {
                    sb.append(", ");
                } else {
                    first = false;
                }
                sb.append("\"").append(commandLineArg).append("\"");
            }
            sb.append("}");
        } else {
            sb.append("null");
        }
        sb.append(", ");
        if (launchesInNewProcess) {
            // Only the new-process call takes the blocking flag.
            sb.append(optionsSection.isBlockUntilCompleted() ? "true" : "false").append(", ");
        }
        boolean hasCallback = optionsSection.isNotifyOnExit() || optionsSection.isNotifyOnShutdown();
        if (hasCallback) {
            sb.append("new ApplicationLauncher.Callback() {");
            currentLevel += 2;
            appendNewline(sb, currentLevel);
            sb.append("public void exited(int exitValue) {");
            if (optionsSection.isNotifyOnExit()) {
                appendTodoComment(sb, currentLevel);
            }
            appendNewline(sb, currentLevel);
            sb.append("}");
            appendNewline(sb, currentLevel);
            appendNewline(sb, currentLevel);
            sb.append("public void prepareShutdown() {");
            if (optionsSection.isNotifyOnShutdown()) {
                appendTodoComment(sb, currentLevel);
            }
            appendNewline(sb, currentLevel);
            sb.append("}");
            currentLevel--;
            appendNewline(sb, currentLevel);
            sb.append("}");
            currentLevel--;
        } else {
            sb.append("null");
        }
        if (!launchesInNewProcess) {
            // The in-process call also takes a window mode of FRAME and a trailing null.
            sb.append(", ApplicationLauncher.WindowMode.FRAME, null");
        }
        // After a callback the ");" goes on its own line below the closing brace; without one it
        // stays on the call's line.
        if (hasCallback) {
            appendNewline(sb, currentLevel);
        }
        sb.append(");");
        if (invokesUpdateScheduleRegistry) {
            currentLevel--;
            appendNewline(sb, currentLevel);
            sb.append("}");
        }
        // This closes the try level. For an in-process launch without a try the level drops to -1,
        // and appendNewline clamps the indent to zero.
        currentLevel--;
        appendNewline(sb, currentLevel);
        if (launchesInNewProcess) {
            sb.append("} catch (IOException e) {");
            currentLevel++;
            appendNewline(sb, currentLevel);
            sb.append("e.printStackTrace();");
            appendNewline(sb, currentLevel);
            sb.append("//TODO handle invocation failure");
            currentLevel--;
            appendNewline(sb, currentLevel);
            sb.append("}");
        }
        appendNewline(sb, currentLevel);
        return sb.toString();
    }

    private void appendNewline(StringBuilder sb, int currentLevel) {
        // An empty builder gets no leading newline, so the first line of the output is not blank;
        // negative levels give no indent.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(INDENT.repeat(Math.max(0, currentLevel)));
    }

    private void appendTodoComment(StringBuilder sb, int currentLevel) {
        appendNewline(sb, currentLevel + 1);
        sb.append("//TODO add your code here (not invoked on event dispatch thread)");
    }
}
