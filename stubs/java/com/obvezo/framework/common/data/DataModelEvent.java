package com.obvezo.framework.common.data;

import java.util.EventObject;

/** Stand-in for the host's API: a data model provider's model changed. */
public class DataModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public DataModelEvent(DataModelProvider provider) {
        super(provider);
    }

    public DataModelProvider getDataModelProvider() {
        return (DataModelProvider) getSource();
    }
}
