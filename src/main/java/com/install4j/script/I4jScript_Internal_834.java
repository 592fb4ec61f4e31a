/*
 * Action that adds the content directory's bin/install4j.jar and every .jar directly inside its
 * lib folder to the installer's class path, then initializes the lazily created screens.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

import java.io.File;

public class I4jScript_Internal_834 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        context.addToClassPath(new File(context.getContentDirectory(), "bin/install4j.jar"));

                // listFiles returns null when lib is missing or unreadable, and that case is
                // checked next.
                File[] libDir=new File(context.getContentDirectory(), "lib").listFiles();


                    if(libDir!=null){

                      for(File file:libDir){
                          // Only the top level of lib is scanned, and the suffix test is
                          // case-sensitive, so a file ending in .JAR is not added.
                          if(file.getName().endsWith(".jar"))
                           context.addToClassPath(file);
                      }
                   }

                // Runs after all the jars are on the class path.
                context.initializeLazilyCreatedScreens();

                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallAction) parameters[1]));
    }
}
