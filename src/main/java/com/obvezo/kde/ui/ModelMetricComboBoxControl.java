/*
 * Swing combo box that lets the user pick a KDE distance metric, offering the list that matches
 * the stored "kdeModel.algorithm". initControl reads the stored metric and algorithm and fills the
 * box through setComboItems, which rebuilds the items and restores a previous choice when the new
 * list still offers it. User selections arrive in itemStateChanged, which passes the item to
 * setControlValue to write "kdeModel.metric" and notify the context. setControlValue needs the
 * context that initControl stores.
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

public class ModelMetricComboBoxControl implements PropertyControl, ControlListener, ItemListener {

	private PropertyControlContext propertyControlContext = null;
	private JComboBox<String> comboBox = new JComboBox<String>();

	/**
	 * Nine metrics offered for "kd_tree"; both lists start with "Euclidean", which is the item the
	 * box holds after a refill when the previous metric is not offered.
	 */
	private static final List<String> METRIC_KD_TREE = Arrays.asList("Euclidean", "Chebyshev", "Cityblock", "Minkowski", "Manhattan", "Infinity", "P", "L2", "L1");
	/**
	 * Twenty metrics offered for "auto" and "ball_tree".
	 */
	private static final List<String> METRIC_BALL_TREE = Arrays.asList("Euclidean", "Braycurtis", "Chebyshev", "Canberra", "Cityblock", "Dice", "Hamming", "Infinity", "Jaccard", "L1", "L2",
			"Matching", "Manhattan", "P", "Rogerstanimoto", "Russellrao", "Sokalmichener", "Sokalsneath", "Kulsinski", "Minkowski");

	/**
	 * Algorithm of the previous fill; while null, setComboItems leaves the box on its first item
	 * instead of restoring a selection.
	 */
	private String lastAlgo = null;
	private boolean preItemDeselected = false;

	public ModelMetricComboBoxControl() {
		comboBox.addItemListener(this);
		comboBox.setRenderer(new ListRender());
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The flag latches on the first DESELECTED event and never resets, so SELECTED events
		// before any deselection, such as the box picking its first item while being filled, are
		// not written back. Afterwards both halves of a change are forwarded, and the SELECTED
		// event, fired after the DESELECTED one, leaves the new item in the property.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			preItemDeselected = true;
		}
		if (preItemDeselected) {
			setControlValue(e.getItem());
		}
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
	}

	@Override
	public void dataModelUpdated(DataModel dataModel) {
	}

	@Override
	public void disposeControl() {
	}

	@Override
	public Object getControlValue() {
		return comboBox.getSelectedItem();
	}

	@Override
	public JComponent getUIComponent() {
		return comboBox;
	}

	@Override
	public void initControl(String controlName, Properties properties, PropertyControlContext propertyControlContext) {
		comboBox.setEnabled(true);
		this.propertyControlContext = propertyControlContext;

		String preSelected = propertyControlContext.getExtensionObjectUI().getExtensionObject().getProperty("kdeModel.metric").toString();
		String preAlgo = propertyControlContext.getExtensionObjectUI().getExtensionObject().getProperty("kdeModel.algorithm").toString();
		// lastAlgo is set first, so this first fill preselects the stored metric.
		if (preAlgo != null) {
			lastAlgo = preAlgo;
		}
		setComboItems(preAlgo, preSelected);
	}

	@Override
	public boolean isControlEnabled() {
		return comboBox.isEnabled();
	}

	@Override
	public void setControlEnabled(boolean value) {
		comboBox.setEnabled(value);
	}

	@Override
	public void setControlValue(Object value) {
		// The context must have been stored by initControl and be a SwingFeatureUI, or the cast
		// fails. The property is written before the change is announced, so listeners read the new
		// metric.
		String controlValue = (String) value;
		((SwingFeatureUI) propertyControlContext).getControlManager().getPropertySetProvider().setProperty("kdeModel.metric", controlValue);
		propertyControlContext.notifyControlValueChanged("kdeModel.metric");
	}

	public void setComboItems(String algoStr, String preSelected) {

		// With no preSelected, the metric currently shown is the one carried over.
		String selected = preSelected == null ? (String) comboBox.getSelectedItem() : preSelected;

		List<String> values = new ArrayList<String>();
		// Any algorithm other than these three leaves the list empty, so the box is cleared.
		switch (algoStr) {
		case "auto":
			values.addAll(METRIC_BALL_TREE);
			break;
		case "ball_tree":
			values.addAll(METRIC_BALL_TREE);
			break;
		case "kd_tree":
			values.addAll(METRIC_KD_TREE);
			break;
		}

		setComboBoxValues(values);

		// initControl records the algorithm first, so the stored metric is restored on opening.
		// "Jaccard" kept when moving from ball_tree to kd_tree is not in the KD list, so
		// "Euclidean" stays.
		if (lastAlgo != null) {
			// Example: "Chebyshev" chosen under kd_tree stays selected after switching to
			// ball_tree, since both lists contain it.
			setSelectedValue(values, selected);
		}
		lastAlgo = algoStr;
	}

	private void setComboBoxValues(List<String> values) {
		this.comboBox.removeAllItems();
		for (String metric : values) {
			this.comboBox.addItem(metric);
		}
	}

	private void setSelectedValue(List<String> values, String selectedValue) {
		// A name missing from the new list is ignored, leaving the selection the refill made.
		if (values.contains(selectedValue)) {
			this.comboBox.setSelectedItem(selectedValue);
		}
	}
}
