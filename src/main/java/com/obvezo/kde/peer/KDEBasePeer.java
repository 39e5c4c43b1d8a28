/*
 * Base peer that records the extension object passed to initExtensionObject and clears it on
 * disposal. The data model, property set and extension object event callbacks do nothing, and
 * getDataModelOperations returns null, so a subclass overrides only the hooks it needs. A subclass
 * that overrides initExtensionObject without calling super leaves extensionObject null.
 */
package com.obvezo.kde.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;

import java.util.List;

public class KDEBasePeer implements ExtensionObjectPeer, PropertySetListener, DataModelListener,
        OutputDataModelProvider {

    /**
     * Null before initExtensionObject and after disposeExtensionObject.
     */
    protected ExtensionObject extensionObject = null;

    @Override
    public void disposeExtensionObject() {
        this.extensionObject = null;
    }

    @Override
    public void initExtensionObject(ExtensionObject extensionObject,
            Properties initProperties, ExtensionObjectContext context) {
        // The cast makes initialization throw ClassCastException for any extension object that is
        // not a FeatureImpl.
        this.extensionObject = (FeatureImpl) extensionObject;
    }

    @Override
    public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel,
            Properties inputFields) throws PaswDataModelException {
        // Null rather than an empty list.
        return null;
    }

    @Override
    public void dataModelChanged(DataModelEvent event) {
    }

    @Override
    public void propertySetChanged(PropertySetEvent event) {
    }

    @Override
    public void onExtensionObjectEvent(ExtensionObjectEvent event) {
    }

}
