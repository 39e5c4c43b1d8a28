package com.obvezo.framework.common.data;

/** Stand-in for the host's API: one field of a data model. */
public interface Field {
    String getFieldName();

    RoleType getFieldRole();

    MeasurementType getFieldMeasurement();
}
