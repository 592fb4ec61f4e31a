package com.install4j.runtime.beans.screens;

/**
 * The screen that asks for additional confirmations with check boxes.
 */
public class AdditionalConfirmationsScreen extends FormScreen {
}
