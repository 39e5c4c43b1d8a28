package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.Field;

/** Stand-in for the host's API: one change that a node makes to the data model it passes on. */
public class DataModelOperation {
    private final String fieldName;
    private final Field field;

    /** A null field removes the named field; any other adds it. */
    DataModelOperation(String fieldName, Field field) {
        this.fieldName = fieldName;
        this.field = field;
    }

    @Override
    public String toString() {
        return field == null ? "remove " + fieldName : "add " + field;
    }
}
