package com.obvezo.framework.common.data;

/** Stand-in for the host's API: the fields of a data model, in order. */
public interface DataModel {
    int getFieldCount();

    String getFieldName(int index);

    Field getField(String name);
}
