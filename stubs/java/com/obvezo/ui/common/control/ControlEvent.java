package com.obvezo.ui.common.control;

import java.util.EventObject;

/** Stand-in for the host's API: a control's value or selection changed. */
public class ControlEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public ControlEvent(Object control) {
        super(control);
    }
}
