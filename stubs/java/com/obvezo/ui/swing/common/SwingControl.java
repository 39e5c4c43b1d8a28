package com.obvezo.ui.swing.common;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the host's own property controls: a text field, a combo of fixed values, a list of
 * the input fields or a check box. Each shows its property and tells the dialog of every change.
 */
public class SwingControl implements PropertyControl {
    private final JComponent component;
    private final JList<String> fieldList;
    private String controlId;
    private PropertyControlContext context;

    private SwingControl(JComponent component, JList<String> fieldList) {
        this.component = component;
        this.fieldList = fieldList;
    }

    public static SwingControl text() {
        return new SwingControl(new JTextField(20), null);
    }

    public static SwingControl combo(String... values) {
        return new SwingControl(new JComboBox<String>(values), null);
    }

    public static SwingControl fieldList() {
        JList<String> fieldList = new JList<String>();
        return new SwingControl(new JScrollPane(fieldList), fieldList);
    }

    public static SwingControl checkBox() {
        return new SwingControl(new JCheckBox(), null);
    }

    public void initControl(String controlId, Properties properties, PropertyControlContext context) {
        this.controlId = controlId;
        this.context = context;
        if (fieldList != null) {
            dataModelUpdated(((Feature) context.getExtensionObjectUI().getExtensionObject()).getInputDataModelProvider().getDataModel());
        }
        setControlValue(context.getExtensionObjectUI().getExtensionObject().getProperty(controlId));
        if (component instanceof JTextField) {
            ((JTextField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    changed();
                }

                public void removeUpdate(DocumentEvent e) {
                    changed();
                }

                public void changedUpdate(DocumentEvent e) {
                    changed();
                }
            });
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    changed();
                }
            });
        } else if (component instanceof JCheckBox) {
            ((JCheckBox) component).addActionListener(e -> changed());
        } else {
            fieldList.addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    changed();
                }
            });
        }
    }

    private void changed() {
        context.notifyControlValueChanged(controlId);
    }

    public Object getControlValue() {
        if (component instanceof JTextField) {
            return ((JTextField) component).getText();
        } else if (component instanceof JComboBox) {
            return ((JComboBox<?>) component).getSelectedItem();
        } else if (component instanceof JCheckBox) {
            return ((JCheckBox) component).isSelected();
        }
        return new ArrayList<String>(fieldList.getSelectedValuesList());
    }

    public void setControlValue(Object value) {
        if (component instanceof JTextField) {
            ((JTextField) component).setText(value == null ? "" : value.toString());
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedItem(value);
        } else if (component instanceof JCheckBox) {
            ((JCheckBox) component).setSelected(Boolean.TRUE.equals(value));
        } else {
            List<Integer> indices = new ArrayList<Integer>();
            for (int i = 0; i < fieldList.getModel().getSize(); i++) {
                if (value instanceof List && ((List<?>) value).contains(fieldList.getModel().getElementAt(i))) {
                    indices.add(i);
                }
            }
            fieldList.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
        }
    }

    public JComponent getUIComponent() {
        return component;
    }

    public boolean isControlEnabled() {
        return (fieldList == null ? component : fieldList).isEnabled();
    }

    public void setControlEnabled(boolean enabled) {
        (fieldList == null ? component : fieldList).setEnabled(enabled);
    }

    /** The field list offers the fields of the input data model. */
    public void dataModelUpdated(DataModel dataModel) {
        String[] names = new String[dataModel.getFieldCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dataModel.getFieldName(i);
        }
        fieldList.setListData(names);
    }

    public void disposeControl() {
    }
}
