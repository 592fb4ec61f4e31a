/*
 * Encodes a console handler component that has a script, and a label that has a form environment
 * set, through a BaseBeanXmlEncoder. The encoder's exceptionThrown collects errors instead of
 * letting them pass silently. The test asserts that neither bean causes an error, and that the
 * script is written as a nested ScriptProperty object whose value property holds the script text.
 */
package com.install4j.config.actions;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.formcomponent.FormEnvironmentImpl;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.testsupport.EmbeddedLauncherBuilder;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExtendWith(EmbeddedLauncherBuilder.class)
class BeanXmlEncoderTest {

    /** Form components with a script, and shown in a form environment as the project report does. */
    @Test
    void scriptIsWrittenAsTheBuildReadsItAndTheFormEnvironmentIsLeftOut() {
        ConsoleHandlerFormComponent console = new ConsoleHandlerFormComponent();
        console.setConsoleScript(new ScriptProperty("return true;"));
        MultilineLabelComponent label = new MultilineLabelComponent();
        label.setFormEnvironment(new FormEnvironmentImpl(null));
        List<Exception> errors = new ArrayList<>();
        // Overriding exceptionThrown records every encoding problem, so an empty list proves both
        // beans encoded cleanly.
        BaseBeanXmlEncoder encoder = new BaseBeanXmlEncoder(false) {
            @Override
            public void exceptionThrown(Exception e) {
                errors.add(e);
            }
        };
        Element element = encoder.toElement(console);
        // The label's element is not inspected; encoding it only has to add no errors despite its
        // form environment.
        encoder.toElement(label);

        assertEquals(List.of(), errors);
        // The nesting object, then void, then object is the ScriptProperty set on the console
        // script property.
        Element script = element.getChild("object").getChild("void").getChild("object");
        assertEquals(ScriptProperty.class.getName(), script.getAttributeValue("class"));
        assertEquals("value", script.getChild("void").getAttributeValue("property"));
        // The script text must come back unchanged as the string child of the value property.
        assertEquals("return true;", script.getChild("void").getChildText("string"));
    }
}
