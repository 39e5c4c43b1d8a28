package com.obvezo.framework.common.session;

/** Stand-in for the host's API: the session a node belongs to. */
public interface Session {
    FrameworkSessionSupport getFrameworkSessionSupport();
}
