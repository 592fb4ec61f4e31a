package com.install4j.runtime.beans.screens;

/**
 * A form with a banner at the top.
 */
public class BannerFormScreen extends FormScreen {
}
