/*
 * Holds a field's name, storage, measurement, role (none until set) and model output descriptor as
 * settable values; toString joins them, adding the output role only when a descriptor is set.
 */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

/** Stand-in for the host's API: a field that can be filled in. */
public class FieldBase implements Field {
    private String fieldName;
    private StorageType storageType;
    private MeasurementType measurementType;
    private RoleType roleType = RoleType.none;
    private ModelOutputDescriptor modelOutputDescriptor;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public MeasurementType getFieldMeasurement() {
        return measurementType;
    }

    public void setMeasurementType(MeasurementType measurementType) {
        this.measurementType = measurementType;
    }

    public RoleType getFieldRole() {
        return roleType;
    }

    public void setFieldRole(RoleType roleType) {
        this.roleType = roleType;
    }

    public void setModelOutputDescriptor(ModelOutputDescriptor modelOutputDescriptor) {
        this.modelOutputDescriptor = modelOutputDescriptor;
    }

    @Override
    public String toString() {
        return fieldName + " (" + storageType + ", " + measurementType + ", " + roleType
                + (modelOutputDescriptor == null ? "" : ", " + modelOutputDescriptor.getModelOutputRole()) + ")";
    }
}
