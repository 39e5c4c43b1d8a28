package com.obvezo.framework.common.data;

/** Stand-in for the host's API: a field's measurement level. */
public enum MeasurementType {
    continuous, nominal, flag, ordinal
}
