package com.obvezo.framework.common;

/** Stand-in for the host's API: the kinds of extended value a model output may carry. */
public enum ExtendedValue {
}
