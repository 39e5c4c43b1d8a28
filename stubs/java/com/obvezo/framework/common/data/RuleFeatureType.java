package com.obvezo.framework.common.data;

/** Stand-in for the host's API: the rule feature of a model output; the KDE outputs have none. */
public enum RuleFeatureType {
}
