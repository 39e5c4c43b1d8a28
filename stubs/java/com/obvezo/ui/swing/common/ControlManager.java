package com.obvezo.ui.swing.common;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UIElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host's API: the elements of a node dialog by id, in the order they were added. */
public class ControlManager {
    private final Map<String, UIElement> elements = new LinkedHashMap<String, UIElement>();
    private final ExtensionObject propertySetProvider;

    ControlManager(ExtensionObject propertySetProvider) {
        this.propertySetProvider = propertySetProvider;
    }

    void add(String id, UIElement element) {
        elements.put(id, element);
    }

    public Iterator<String> getUIElementIDs() {
        return elements.keySet().iterator();
    }

    public UIElement getUIElement(String id) {
        return elements.get(id);
    }

    /** Where a control writes the value of its property. */
    public ExtensionObject getPropertySetProvider() {
        return propertySetProvider;
    }
}
