/*
 * HTML label whose font comes from AlertLafHelper's alert font rather than the label font
 * HtmlLabel would otherwise use.
 */
package com.welneria.internal.gui.commandlink;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.runtime.util.AlertLafHelper;

import java.awt.Font;

public class DescriptionLabel extends HtmlLabel {
    public DescriptionLabel(@Localized String text) {
        super(text);
    }

    @Override
    protected Font labelFont() {
        return AlertLafHelper.getAlertFont();
    }
}
