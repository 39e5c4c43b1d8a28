package com.obvezo.ui.common.control;

/** Stand-in for the host's API. */
public interface ControlListener {
    void controlSelectionChanged(ControlEvent event);

    void controlValueChanged(ControlEvent event);
}
