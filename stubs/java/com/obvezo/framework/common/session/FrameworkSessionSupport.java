package com.obvezo.framework.common.session;

import com.obvezo.framework.common.extension.data.DataModelSupport;

/** Stand-in for the host's API: the services of a session. */
public interface FrameworkSessionSupport {
    DataModelSupport getDataModelSupport();
}
