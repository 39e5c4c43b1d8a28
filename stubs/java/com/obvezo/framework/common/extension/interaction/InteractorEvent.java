package com.obvezo.framework.common.extension.interaction;

/** Stand-in for the host's API: an event from a node's interactive window; the KDE nodes have none. */
public class InteractorEvent {
}
