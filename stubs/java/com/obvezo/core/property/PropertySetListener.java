package com.obvezo.core.property;

/** Stand-in for the host's API. */
public interface PropertySetListener {
    void propertySetChanged(PropertySetEvent event);
}
