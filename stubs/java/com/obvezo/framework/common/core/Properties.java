package com.obvezo.framework.common.core;

import java.util.LinkedHashMap;

/** Stand-in for the host's API: named property values, kept in the order they were first set. */
public class Properties extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public Object getProperty(String name) {
        return get(name);
    }

    public void setProperty(String name, Object value) {
        put(name, value);
    }
}
