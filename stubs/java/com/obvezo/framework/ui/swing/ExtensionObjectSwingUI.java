package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.Component;

/** Stand-in for the host's API: a node's dialog as its dialog peer sees it. */
public interface ExtensionObjectSwingUI {
    ExtensionObject getExtensionObject();

    Component getRootComponent();

    Object getControlValue(String controlId);

    void setControlValue(String controlId, Object value);

    PropertyControl getPropertyControl(String controlId);

    UICallbackRequest newUICallbackRequest(String actionName, Properties properties);

    /** The host's answer, or null when the host does not carry out the action. */
    Object invokeUICallback(UICallbackRequest request);

    SwingResourceProvider getSwingResourceProvider();
}
