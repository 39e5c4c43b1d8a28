package com.obvezo.framework.ui.swing;

/** Stand-in for the host's API: the dialog that holds a property control. */
public interface PropertyControlContext {
    ExtensionObjectSwingUI getExtensionObjectUI();

    /** Tells the dialog peer that the control's value changed. */
    void notifyControlValueChanged(String controlId);
}
