package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;

/** Stand-in for the host's API: a node as its plug-in sees it. */
public interface ExtensionObject {
    Properties getProperties();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Container getContainer(String name);

    String getLocalizedMessage(String key, Object[] args);
}
