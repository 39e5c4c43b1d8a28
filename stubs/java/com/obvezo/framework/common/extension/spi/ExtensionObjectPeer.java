package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;

/** Stand-in for the host's API: the plug-in's side of a node, created by the host by class name. */
public interface ExtensionObjectPeer {
    void initExtensionObject(ExtensionObject extensionObject, Properties initProperties, ExtensionObjectContext context);

    void disposeExtensionObject();

    void onExtensionObjectEvent(ExtensionObjectEvent event);
}
