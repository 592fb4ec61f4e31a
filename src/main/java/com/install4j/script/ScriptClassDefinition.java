/*
 * Describes the class generated for a script: the constructor builds a parameter list from the
 * owner kind and application type, then passes it with the generated name and base class to the
 * inherited init. A context parameter always comes first, followed by an action, screen or
 * component parameter where the owner kind calls for one, and then any extra parameters.
 * getCompletions supplies the imports, including a static import chosen by the generated name, and
 * the other overrides adapt ScriptParameter and name supporting classes for the template.
 */
package com.install4j.script;

import com.welneria.codegen.ParameterizedTemplate;
import com.welneria.codegen.TypeWrapper;
import com.install4j.api.actions.Action;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.Screen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.ItemKind;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScriptClassDefinition extends ParameterizedTemplate<ScriptParameter> {

    /**
     * Package-private and shared with CompletionSource; List.of yields an immutable list, so
     * getCompletions copies it before adding.
     */
    static final List<String> defaultImports = buildDefaultImports();

    private static List<String> buildDefaultImports() {
        return List.of(
                "java.util",
                "java.io",
                "javax.swing",
                "com.install4j.api",
                "com.install4j.api.beans",
                "com.install4j.api.context",
                "com.install4j.api.events",
                "com.install4j.api.screens",
                "com.install4j.api.actions",
                "com.install4j.api.formcomponents",
                "com.install4j.api.update",
                "com.install4j.api.windows",
                "com.install4j.api.unix");
    }

    /**
     * Type parameters are added before the extras, so extras always follow the context and owner
     * parameter; a null extraParameters array adds none.
     */
    public ScriptClassDefinition(String generatedClassName, ItemKind scriptOwnerKind, ApplicationType applicationType, Class baseClass, ScriptParameter[] extraParameters) {
        List<ScriptParameter> parameters = new ArrayList<ScriptParameter>();
        addTypeParameters(scriptOwnerKind, applicationType, parameters);
        if (extraParameters != null) {
            parameters.addAll(Arrays.asList(extraParameters));
        }
        init(generatedClassName, new TypeWrapper(baseClass), parameters);
    }

    /**
     * Example: ACTION with UNINSTALL yields context typed UninstallerContext, then action typed
     * UninstallAction. CUSTOM is treated as INSTALL throughout, and an owner kind other than the
     * three listed adds only the context.
     */
    private void addTypeParameters(ItemKind scriptType, ApplicationType applicationType, List<ScriptParameter> parameters) {
        addContextParameter(applicationType, parameters);
        switch (scriptType) {
            case ACTION:
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        parameters.add(new ScriptParameter("action", InstallAction.class));
                        break;
                    case UNINSTALL:
                        parameters.add(new ScriptParameter("action", UninstallAction.class));
                        break;
                    case ANY:
                        parameters.add(new ScriptParameter("action", Action.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }
                break;
            case SCREEN:
                switch (applicationType) {
                    case INSTALL:
                    case CUSTOM:
                        parameters.add(new ScriptParameter("screen", InstallerScreen.class));
                        break;
                    case UNINSTALL:
                        parameters.add(new ScriptParameter("screen", UninstallerScreen.class));
                        break;
                    case ANY:
                        parameters.add(new ScriptParameter("screen", Screen.class));
                        break;
                    default:
                        throw new AssertionError(applicationType);
                }
                break;
            // Form components get the same parameter type whatever the application type.
            case FORM_COMPONENT:
                parameters.add(new ScriptParameter("component", FormComponent.class));
                break;
        }
    }

    /**
     * Runs before the owner-kind switch, so an application type outside the four listed fails here
     * with AssertionError.
     */
    private void addContextParameter(ApplicationType applicationType, List<ScriptParameter> parameters) {
        switch (applicationType) {
            case INSTALL:
            case CUSTOM:
                parameters.add(new ScriptParameter("context", InstallerContext.class));
                break;
            case UNINSTALL:
                parameters.add(new ScriptParameter("context", UninstallerContext.class));
                break;
            case ANY:
                parameters.add(new ScriptParameter("context", Context.class));
                break;
            default:
                throw new AssertionError(applicationType);
        }
    }

    /**
     * Matches the exact name code.Completion that CompletionScriptCompiler gives to scripts
     * without a bean; every other name, the numbered ones included, imports the members of
     * I4jScript_Internal_0, which is ScriptEngine's default static class. Each call returns a new
     * mutable list.
     */
    @Override
    public List<String> getCompletions(String generatedClassName) {
        List<String> imports = new ArrayList<String>(defaultImports);
        if (generatedClassName.equals("code.Completion")) {
            imports.add("static code.CompletionStatic");
        } else {
            imports.add("static com.install4j.script.I4jScript_Internal_0");
        }
        return imports;
    }

    @Override
    protected Class<?> getWrapperLength() {
        return Script.class;
    }

    @Override
    protected boolean hasEvaluate() {
        return true;
    }

    @Override
    protected Class<PrimitiveWrapper> getWrapperClass() {
        return PrimitiveWrapper.class;
    }

    /**
     * Together with getParamName, this turns each ScriptParameter into the type and name that the
     * template declares it with.
     */
    @Override
    protected TypeWrapper getTypeOf(ScriptParameter parameter) {
        return new TypeWrapper(parameter.getParameterType());
    }

    @Override
    protected String getParamName(ScriptParameter parameter) {
        return parameter.getParameterName();
    }

    @Override
    protected String getModifiers() {
        return "protected";
    }
}
