package com.obvezo.framework.common.data;

/** Stand-in for the host's API: a field's role. */
public enum RoleType {
    input, target, both, split, none
}
