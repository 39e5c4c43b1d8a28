/*
 * Binds the KDE source node's Swing UI to an ActionHandler. initSwingUI stores the feature and UI
 * object and creates the handler. handleAction ignores calls made before that, but onSwingUIEvent
 * assumes initSwingUI has already run.
 */
package com.obvezo.kde.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

/**
 * Swing peer for the KDE source node. It forwards UI events and actions to an
 * ActionHandler created in initSwingUI.
 */
public class KDESourceUIPeer implements ExtensionObjectSwingUIPeer {
	private ExtensionObject feature;
	private ExtensionObjectSwingUI swingUI = null;
	private ActionHandler actionHandler = null;
		
	public void initSwingUI(ExtensionObjectSwingUI uiObject, Properties properties, ExtensionObjectSwingUIContext context) {
		// The cast throws ClassCastException if the UI's extension object is not a Feature.
		feature = (Feature)uiObject.getExtensionObject();
		swingUI = uiObject;
		actionHandler = new ActionHandler(uiObject);
	}

	public void disposeSwingUI() {
	}

	public void onSwingUIEvent(SwingUIEvent event) {
		switch (event.getEventType()) {
		default:
			// All event types go to the handler; only apply and menuSelected have any effect
			// there.
			actionHandler.onSwingUIEvent(event);
			break;
		}
	}

	public void handleAction(String actionName, String htmlContent, Properties properties) {
		if (actionHandler != null) {
			actionHandler.handleAction(actionName, htmlContent);
		}
	}
}
