package com.obvezo.core;

import com.obvezo.framework.common.core.Properties;

/** Stand-in for the host's application services: its settings. */
public class FrameworkApplicationSupportImpl {
    private final Properties applicationProperties = new Properties();

    public Properties getApplicationProperties() {
        return applicationProperties;
    }
}
