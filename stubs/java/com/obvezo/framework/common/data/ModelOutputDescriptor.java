package com.obvezo.framework.common.data;

import com.obvezo.framework.common.ExtendedValue;

import java.util.Iterator;

/** Stand-in for the host's API: describes a field that a model adds. */
public interface ModelOutputDescriptor {
    Object getExtendedValue(ExtendedValue valueType);

    void setExtendedValue(ExtendedValue valueType, Object value);

    boolean containsExtendedValue(ExtendedValue valueType);

    Iterator<ExtendedValue> extendedValueTypes();

    ModelOutputRole getModelOutputRole();

    RuleFeatureType getRuleFeatureType();

    String getTargetField();

    Object getValue();

    String getGroupID();

    String getTag();
}
