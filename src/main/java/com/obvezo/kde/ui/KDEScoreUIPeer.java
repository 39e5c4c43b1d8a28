/*
 * Binds the KDE score node's Swing UI to an ActionHandler. initSwingUI records the feature, its
 * input data model and the UI object, then creates the handler. Every later event and action goes
 * to that handler. onSwingUIEvent must not run before initSwingUI, because it dereferences the
 * handler without a check, whereas handleAction quietly drops calls until then.
 */
package com.obvezo.kde.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

/**
 * Swing peer for the KDE score node. It forwards its UI events and actions to an
 * ActionHandler.
 */
public class KDEScoreUIPeer  implements ExtensionObjectSwingUIPeer{

	private DataModel dataModel = null;

	private ExtensionObject feature;
	private ExtensionObjectSwingUI swingUI = null;
	private ActionHandler actionHandler=null;

	public void disposeSwingUI() {
	}

	public void handleAction(String actionName, String htmlContent, Properties properties) {
        if (actionHandler != null) {
            actionHandler.handleAction(actionName, htmlContent);
        }
	}

	public void initSwingUI(ExtensionObjectSwingUI uiObject, Properties properties, ExtensionObjectSwingUIContext context) {
		feature = (Feature)uiObject.getExtensionObject();
		// Obtained once at init through the feature's input data model provider; the cast throws
		// if the extension object is not a Feature.
		dataModel = ((Feature)uiObject.getExtensionObject()).getInputDataModelProvider().getDataModel();
		swingUI = uiObject;
		actionHandler=new ActionHandler(uiObject);
	}

    public void onSwingUIEvent(SwingUIEvent event) {
        switch (event.getEventType()) {
        default:
        	// Every event type, controlValueChanged included, reaches the handler, which acts only
        	// on apply and menuSelected.
        	actionHandler.onSwingUIEvent(event);
        	break;
        }
    }
}
