package com.welneria.internal.gui.hyperlink;

import java.util.EventObject;

/**
 * A click on a hyperlink in a component; the hit object tells where, for example the tree path.
 */
public class HyperlinkEvent2 extends EventObject {
    private final Object hitObject;
    private final StyledLabelHyperlink link;

    public HyperlinkEvent2(Object source, Object hitObject, StyledLabelHyperlink link) {
        super(source);
        this.hitObject = hitObject;
        this.link = link;
    }

    public Object getHitObject() {
        return hitObject;
    }

    public StyledLabelHyperlink getLink() {
        return link;
    }
}
