package com.obvezo.framework.common.data;

/** Stand-in for the host's API: gives a data model and tells its listeners when it changes. */
public interface DataModelProvider {
    DataModel getDataModel();

    void addDataModelListener(DataModelListener listener);
}
