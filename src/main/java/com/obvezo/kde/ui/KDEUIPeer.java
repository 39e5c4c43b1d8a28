/*
 * Swing peer for the KDE node that keeps the "kde.metric" property and its MetricComboBoxControl
 * consistent with "kde.algorithm". initSwingUI restores the stored metric, or fills the combo for
 * "gaussian", and then creates the ActionHandler. An algorithm change refills the combo and stores
 * the metric it then shows; an input-fields change is copied to the feature. All other event
 * types, and every action, go to the handler. initSwingUI must run before any event arrives.
 */
package com.obvezo.kde.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

public class KDEUIPeer implements ExtensionObjectSwingUIPeer {

	private ExtensionObject feature;
    private ExtensionObjectSwingUI swingUI = null;
    /**
     * Chooses the preselection on algorithm change: while it is empty, the stored property is
     * used; otherwise the combo's current value.
     */
    private String lastMetric="";
    private ActionHandler actionHandler=null;

	public void disposeSwingUI() {
	}

    public void handleAction(String actionName, String htmlContent, Properties properties) {
        if (actionHandler != null) {
            actionHandler.handleAction(actionName, htmlContent);
        }
    }

    public void initSwingUI(ExtensionObjectSwingUI extensionObjectSwingUI, Properties p, ExtensionObjectSwingUIContext context) {
    	feature = (Feature)extensionObjectSwingUI.getExtensionObject();
    	swingUI = extensionObjectSwingUI;
    	String metric=(String) feature.getProperty("kde.metric");
    	// A non-empty stored metric is pushed into the control and property. If it is empty,
    	// "gaussian" matches no case in setComboItems, so the combo is left with no items.
    	if(!metric.equals("")) {
        	swingUI.setControlValue("kde.metric", metric);
    		swingUI.getExtensionObject().setProperty("kde.metric", metric);
    	}
    	else {
        	MetricComboBoxControl mcbc =(MetricComboBoxControl) swingUI.getPropertyControl("kde.metric");
        	mcbc.setComboItems("gaussian", null);
    	}
    	actionHandler = new ActionHandler(extensionObjectSwingUI);
    }

    public void onSwingUIEvent(SwingUIEvent event) {
        switch (event.getEventType()) {
        case controlValueChanged:
        	if(event.getEventData().equals("kde.algorithm")){
            	String algo=event.getSwingUI().getControlValue("kde.algorithm").toString();
            	String metric=String.valueOf(event.getSwingUI().getControlValue("kde.metric"));
            	// Taken from the event's UI object, so it reflects any property write the combo
            	// made before this event.
            	String propertyMetric=event.getSwingUI().getExtensionObject().getProperty("kde.metric").toString();
            	MetricComboBoxControl mcbc =(MetricComboBoxControl) swingUI.getPropertyControl("kde.metric");
            	if (algo.equals("")) {
        			// An empty algorithm matches no metric list, so the combo is cleared and the
        			// property falls back to "Euclidean".
        			mcbc.setComboItems(algo, null);
        			feature.setProperty("kde.metric", "Euclidean");
        		}
            	else {
                	if(lastMetric.equals("")){
	            		mcbc.setComboItems(algo, propertyMetric);
                	}
	            	else {
	            		mcbc.setComboItems(algo, metric);
	            	}
                	// Stores the metric that the reloaded combo shows.
                	feature.setProperty("kde.metric", mcbc.getControlValue());
            	}
        	}
        	else if(event.getEventData().equals("kde.InputFields")){
        		// Copies the control's value to the feature as it is, with no conversion.
        		feature.setProperty("kde.InputFields", event.getSwingUI().getControlValue("kde.InputFields"));
        	}
            break;
        default:
            actionHandler.onSwingUIEvent(event);
            break;
        }
    }
}
