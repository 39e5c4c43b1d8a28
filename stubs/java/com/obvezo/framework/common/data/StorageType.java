package com.obvezo.framework.common.data;

/** Stand-in for the host's API: a field's storage. */
public enum StorageType {
    string, integer, real
}
