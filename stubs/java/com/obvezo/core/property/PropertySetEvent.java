package com.obvezo.core.property;

import java.util.EventObject;

/** Stand-in for the host's API: a property of a node changed; the source is the node. */
public class PropertySetEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public PropertySetEvent(Object source) {
        super(source);
    }
}
