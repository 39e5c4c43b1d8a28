/*
 * Property control that offers distance metrics in a JComboBox, choosing the list by algorithm:
 * "kd_tree" gets the shorter list, "ball_tree" and "auto" the longer one, and any other value an
 * empty combo. setComboItems rebuilds the items and reselects the given or previous metric if the
 * new list contains it; initControl does the first fill from the stored "kde.metric" and
 * "kde.algorithm". Item events go to itemStateChanged, which writes "kde.metric" through the
 * SwingFeatureUI property set provider and notifies the context. initControl must run before any
 * selection change, since the write uses the stored context.
 */
package com.obvezo.kde.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class MetricComboBoxControl implements PropertyControl, ControlListener, ItemListener{
	
    private PropertyControlContext propertyControlContext = null;
    private JComboBox<String> comboBox = new JComboBox<String>();
    private static final List<String> METRIC_KD_TREE = Arrays.asList("Euclidean", "Chebyshev", "Cityblock", "Minkowski",  "Manhattan", "Infinity", "P",  "L2", "L1");
	private static final List<String> METRIC_BALL_TREE = Arrays.asList("Euclidean", "Braycurtis", "Chebyshev", "Canberra", "Cityblock", "Dice", "Hamming", "Infinity", "Jaccard", "L1", "L2", "Minkowski", "Matching", "Manhattan", "P", "Rogerstanimoto", "Russellrao", "Sokalmichener", "Sokalsneath", "Kulsinski");
    private String lastAlgo=null;
    /**
     * Latches true at the first DESELECTED event. Before that, SELECTED events are ignored, such
     * as the automatic selection of the first item added to an empty combo.
     */
    private boolean preItemDeselected=false;
    

    public MetricComboBoxControl() {
        this.comboBox.addItemListener(this);
        this.comboBox.setRenderer(new ListRender());       
    }
    
    public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange()!=ItemEvent.SELECTED) {
            	preItemDeselected=true;
            }
            if(preItemDeselected) {
            	// A DESELECTED event carries the item being left, so the property briefly holds
            	// the old metric until the matching SELECTED event writes the new one.
            	setControlValue(e.getItem());
            }
           
    }

    public void controlSelectionChanged(ControlEvent iEvent) {}
    
    public void controlValueChanged(ControlEvent iEvent) {}

    public void dataModelUpdated(DataModel iDataModel) {}
    
    public void disposeControl() {}
    
	public Object getControlValue() {
        return this.comboBox.getSelectedItem();
    }

    public JComponent getUIComponent() {
        return this.comboBox;
    }

    public void initControl(String iName, Properties iProperties, PropertyControlContext iContext) {
        comboBox.setEnabled(true);
        this.propertyControlContext = iContext;
        // toString throws if either property is absent, so both must be set before the control
        // initializes.
        String preSelected= iContext.getExtensionObjectUI().getExtensionObject().getProperty("kde.metric").toString();
        String preAlgo=iContext.getExtensionObjectUI().getExtensionObject().getProperty("kde.algorithm").toString();
        // lastAlgo is set first, so this first fill preselects the stored metric.
        if(preAlgo!=null) {
        	lastAlgo=preAlgo;
        }
        setComboItems(preAlgo, preSelected);
    }

    public boolean isControlEnabled() {
	    return comboBox.isEnabled();
    }

    public void setControlEnabled(boolean iValue) {
        comboBox.setEnabled(iValue);
    }

    public void setControlValue(Object value) {
    	String controlValue = (String) value;
        
        ((SwingFeatureUI)this.propertyControlContext).getControlManager().getPropertySetProvider().setProperty("kde.metric", controlValue);
        // Peers receive this as controlValueChanged with event data "kde.metric".
        this.propertyControlContext.notifyControlValueChanged("kde.metric");
    }
    
    public void setComboItems(String algoStr, String preSelected) {
    	// With null, the current selection is kept; it is captured before the items are removed.
    	String selected= preSelected==null?(String)comboBox.getSelectedItem():preSelected;
		List<String> values = new ArrayList<String>();
    	// A null algorithm throws NullPointerException in this switch; an unknown one leaves
    	// values empty and the combo cleared.
    	switch(algoStr) {
    	case "kd_tree":
    		values.addAll(METRIC_KD_TREE);
    		break;
    	case "ball_tree":
    		values.addAll(METRIC_BALL_TREE);
    		break;
    	case "auto":
    		values.addAll(METRIC_BALL_TREE);
    		break;
    	}
    	setComboBoxValues(values);
    	// Skipped only while lastAlgo is null, in which case the combo stays on the first item
    	// added, "Euclidean".
    	if(lastAlgo!=null) {
    		setSelectedValue(values, selected);
    	}
    	lastAlgo=algoStr;
    }
    
    private void setComboBoxValues(List<String> values) {
    	comboBox.removeAllItems();
		for (String string : values) {
			comboBox.addItem( string );
		}
    }
    private void setSelectedValue(List<String> values, String selectedValue) {
		// A metric missing from the new list, such as "Dice" after switching to "kd_tree", leaves
		// the first item, "Euclidean", selected.
		if (values.contains(selectedValue)) {
			comboBox.setSelectedItem(selectedValue);
		}
    }
}
