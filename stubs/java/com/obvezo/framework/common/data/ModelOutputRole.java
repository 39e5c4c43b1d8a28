package com.obvezo.framework.common.data;

/** Stand-in for the host's API: what a model output field holds. */
public enum ModelOutputRole {
    unknown, predictedValue
}
