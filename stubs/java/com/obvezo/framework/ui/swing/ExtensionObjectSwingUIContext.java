package com.obvezo.framework.ui.swing;

/** Stand-in for the host's API: what the host tells a dialog peer when it starts; the KDE dialog peers read none of it. */
public interface ExtensionObjectSwingUIContext {
}
