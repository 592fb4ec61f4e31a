package com.welneria.internal.gui.hyperlink;

import com.jidesoft.swing.StyledLabel;

/**
 * A renderer component that shows its text in a styled label, where hyperlinks are measured.
 */
public interface StyledLabelHolder {
    StyledLabel getStyledLabel();
}
