package com.welneria.internal.wizard;

/**
 * Receives the phase events of a {@link WizardPanel}: the id of each phase that is entered, and the
 * wizard's own events such as {@link WizardPanel#COMPLETED_EVENT}.
 */
public interface PhaseListener {

    void onPhaseEvent(String id);
}
