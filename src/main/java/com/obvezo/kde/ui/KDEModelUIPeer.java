/*
 * Swing peer for the KDE model node that keeps the "kdeModel.metric" property and its metric combo
 * in step with the chosen algorithm. initSwingUI restores a stored metric, or fills the combo for
 * "gaussian", and then creates the ActionHandler that receives actions and all non-value-change
 * events. Value changes on the algorithm control refill the combo and store its selection; value
 * changes on the input fields copy them to the feature and refill the combo only when the stored
 * metric differs from the last one recorded. initSwingUI must run first, because onSwingUIEvent
 * uses feature, swingUI and actionHandler without null checks.
 */
package com.obvezo.kde.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

public class KDEModelUIPeer implements ExtensionObjectSwingUIPeer {

	private ExtensionObject feature;
    private ExtensionObjectSwingUI swingUI = null;
    /**
     * Empty until an input-fields change records the stored metric; while it is empty, an
     * algorithm change preselects the stored property rather than the combo's current value.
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
    	String metric=(String) feature.getProperty("kdeModel.metric");
    	// A non-empty stored metric is pushed into the control and written back to the property;
    	// an empty one leaves the combo filled for "gaussian" with no preselection.
    	if(!metric.equals("")) {
        	swingUI.setControlValue("kdeModel.metric", metric);
    		swingUI.getExtensionObject().setProperty("kdeModel.metric", metric);
    	}
    	else {
        	ModelMetricComboBoxControl mcbc =(ModelMetricComboBoxControl) swingUI.getPropertyControl("kdeModel.metric");
        	mcbc.setComboItems("gaussian", null);
    	}
    	// Created last, so any handleAction call before this point is dropped by the null check.
    	actionHandler = new ActionHandler(extensionObjectSwingUI);
    }

    public void onSwingUIEvent(SwingUIEvent event) {
        switch (event.getEventType()) {
        case controlValueChanged:
        	// Read for every value change, whichever control fired it.
        	String propertyMetric=feature.getProperty("kdeModel.metric").toString();
        	ModelMetricComboBoxControl mcbc =(ModelMetricComboBoxControl) swingUI.getPropertyControl("kdeModel.metric");
        	String algo=event.getSwingUI().getControlValue("kdeModel.algorithm").toString();
        	// The event data is the ID of the control whose value changed.
        	if(event.getEventData().equals("kdeModel.algorithm")){
            	
            	String metric=String.valueOf(event.getSwingUI().getControlValue("kdeModel.metric"));
            	// An empty algorithm refills the combo for "" and resets the stored metric to
            	// "Euclidean".
            	if (algo.equals("")) {
        			mcbc.setComboItems(algo, null);
        			feature.setProperty("kdeModel.metric", "Euclidean");
        		}
            	else {
                	if(lastMetric.equals("")){
	            		mcbc.setComboItems(algo, propertyMetric);
                	}
	            	else {
	            		mcbc.setComboItems(algo, metric);
	            	}
                	feature.setProperty("kdeModel.metric", mcbc.getControlValue());
            	}
        	}
        	else if(event.getEventData().equals("kdeModel.InputFields")){
        		feature.setProperty("kdeModel.InputFields", event.getSwingUI().getControlValue("kdeModel.InputFields"));
            	// With a stored metric of "L1", the first input-fields change refills the combo
            	// with "L1" preselected and records it; later changes skip the refill until the
            	// stored metric differs.
            	if(!lastMetric.equals(propertyMetric)){
            		mcbc.setComboItems(algo, propertyMetric);
            		lastMetric=propertyMetric;
            	}
        	}
            break;
        default:
            // Every other event type goes to the shared handler.
            actionHandler.onSwingUIEvent(event);
            break;
        }
    }
}
