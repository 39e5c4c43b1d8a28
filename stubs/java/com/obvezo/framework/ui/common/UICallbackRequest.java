package com.obvezo.framework.ui.common;

import com.obvezo.framework.common.core.Properties;

/** Stand-in for the host's API: asks the host to carry out a named action. */
public class UICallbackRequest {
    private final String actionName;
    private final Properties properties;

    public UICallbackRequest(String actionName, Properties properties) {
        this.actionName = actionName;
        this.properties = properties == null ? new Properties() : properties;
    }

    public String getActionName() {
        return actionName;
    }

    public Object getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, Object value) {
        properties.setProperty(name, value);
    }
}
