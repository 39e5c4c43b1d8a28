package com.obvezo.framework.ui.common;

/** Stand-in for the host's API: anything a node dialog holds under an id. */
public interface UIElement {
}
