/*
 * Checks that stepping a two-page WizardPanel forward with Next applies the page being left. The
 * Wizard subclass registers both pages as phases and, in onPhaseEvent, activates the page whose
 * phase id it gets; each page writes "name: edit" into the wizard's shared applied list from
 * onPrepareFinish.
 */
package com.welneria.internal.wizard;

import org.junit.jupiter.api.Test;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A two-page wizard, headless: leaving a page with Next applies its edits before the next page shows.
 */
class WizardPanelTest {

    @Test
    void nextAppliesTheEditsOfThePageItLeaves() {
        Wizard wizard = new Wizard();
        wizard.advance();
        assertSame(wizard.first, wizard.getLastPhase());

        wizard.first.edit = "Greeter App";
        wizard.first.actionPerformed(new ActionEvent(wizard.first.nextButton, ActionEvent.ACTION_PERFORMED, "next"));

        assertSame(wizard.second, wizard.getLastPhase());
        // Exactly one entry: only the page that was left was applied, not the page now shown.
        assertEquals(List.of("first: Greeter App"), wizard.applied);
    }

    private static class Wizard extends WizardPanel implements PhaseListener {
        final List<String> applied = new ArrayList<>();
        final Page first = new Page(this, "first");
        final Page second = new Page(this, "second");

        /**
         * init() runs here, after the field initialisers, so buildPhases sees first and second
         * already built; during super(...) they are still null.
         */
        Wizard() {
            super(null, "Wizard");
            init();
        }

        @Override
        protected boolean shouldInit() {
            return false;
        }

        @Override
        protected boolean shouldTrackBounds() {
            return false;
        }

        @Override
        protected void buildPhases() {
            addPhase("first", "First", first);
            addPhase("second", "Second", second);
        }

        /**
         * Any id other than "first" activates the second page.
         */
        @Override
        public void onPhaseEvent(String id) {
            (id.equals("first") ? first : second).activate();
        }
    }

    private static class Page extends WizardPage {
        String edit = "";

        Page(Wizard wizard, String name) {
            super(wizard, name);
            nextButton = new JButton();
        }

        @Override
        protected String getHeading() {
            return getName();
        }

        @Override
        protected JPanel createContentPanel() {
            return new JPanel();
        }

        /**
         * getModel() must return the Wizard here, or the cast throws ClassCastException.
         */
        @Override
        protected void onPrepareFinish() {
            ((Wizard) getModel()).applied.add(getName() + ": " + edit);
        }
    }
}
