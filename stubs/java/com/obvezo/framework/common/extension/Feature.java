package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.session.Session;

/** Stand-in for the host's API: a node that has an input data model. */
public interface Feature extends ExtensionObject {
    DataModelProvider getInputDataModelProvider();

    Session getSession();
}
