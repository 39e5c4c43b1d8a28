package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.Field;

/** Stand-in for the host's API: makes data model operations. */
public class DataModelSupport {
    public DataModelOperation newAddField(String fieldName, Field field) {
        return new DataModelOperation(fieldName, field);
    }

    public DataModelOperation newRemoveField(String fieldName) {
        return new DataModelOperation(fieldName, null);
    }
}
