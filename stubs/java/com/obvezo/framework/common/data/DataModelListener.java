package com.obvezo.framework.common.data;

/** Stand-in for the host's API. */
public interface DataModelListener {
    void dataModelChanged(DataModelEvent event);
}
