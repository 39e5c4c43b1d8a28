/*
 * Keeps a node's properties, containers and input data model provider in memory. Property set
 * listeners hear of each change of value. Messages come from a resource bundle loaded once in the
 * constructor, and every session it returns shares one DataModelSupport.
 */
package com.obvezo.core.extension.feature;

import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.session.Session;
import com.obvezo.utilities.CFDataModelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's node: its properties, its input data model, its containers and its
 * plug-in's messages.
 */
public class FeatureImpl implements Feature {
    private final Properties properties = new Properties();
    private final List<PropertySetListener> listeners = new ArrayList<PropertySetListener>();
    private final CFDataModelProvider inputDataModelProvider = new CFDataModelProvider();
    private final Map<String, Container> containers = new HashMap<String, Container>();
    private final ResourceBundle messages;
    private final DataModelSupport dataModelSupport = new DataModelSupport();

    /** @param bundleName the base name of the plug-in's message bundle */
    public FeatureImpl(String bundleName) {
        this.messages = ResourceBundle.getBundle(bundleName);
    }

    public Properties getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.getProperty(name);
    }

    /** Tells the property set listeners only when the value really changes. */
    public void setProperty(String name, Object value) {
        if (Objects.equals(properties.getProperty(name), value)) {
            return;
        }
        properties.setProperty(name, value);
        for (PropertySetListener listener : new ArrayList<PropertySetListener>(listeners)) {
            listener.propertySetChanged(new PropertySetEvent(this));
        }
    }

    public void addPropertySetListener(PropertySetListener listener) {
        listeners.add(listener);
    }

    public CFDataModelProvider getInputDataModelProvider() {
        return inputDataModelProvider;
    }

    public Session getSession() {
        return () -> () -> dataModelSupport;
    }

    public Container getContainer(String name) {
        return containers.get(name);
    }

    public void setContainer(String name, Container container) {
        containers.put(name, container);
    }

    /** The message formatted with its arguments, or the key when the bundle lacks it. */
    public String getLocalizedMessage(String key, Object[] args) {
        try {
            return MessageFormat.format(messages.getString(key), args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
