package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

/** Stand-in for the host's API: a dialog control that edits the node property of its id. */
public interface PropertyControl extends UIElement {
    void initControl(String controlId, Properties properties, PropertyControlContext context);

    Object getControlValue();

    void setControlValue(Object value);

    JComponent getUIComponent();

    boolean isControlEnabled();

    void setControlEnabled(boolean enabled);

    void dataModelUpdated(DataModel dataModel);

    void disposeControl();
}
