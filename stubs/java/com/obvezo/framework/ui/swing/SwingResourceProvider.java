package com.obvezo.framework.ui.swing;

import com.obvezo.framework.ui.common.UISession;

/** Stand-in for the host's API: what a dialog can reach of the application. */
public interface SwingResourceProvider {
    UISession getUISession();
}
