package com.obvezo.utilities;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host's utility: a data model read from its XML form,
 * {@code <DataModel><Field name="x" storage="real" measure="continuous" role="input"/></DataModel>}.
 */
public class CFDataModelProvider implements DataModelProvider {
    private final List<DataModelListener> listeners = new ArrayList<DataModelListener>();
    private final List<FieldBase> fields = new ArrayList<FieldBase>();

    private final DataModel dataModel = new DataModel() {
        public int getFieldCount() {
            return fields.size();
        }

        public String getFieldName(int index) {
            return fields.get(index).getFieldName();
        }

        public Field getField(String name) {
            for (FieldBase field : fields) {
                if (field.getFieldName().equals(name)) {
                    return field;
                }
            }
            return null;
        }
    };

    public DataModel getDataModel() {
        return dataModel;
    }

    public void addDataModelListener(DataModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces the model with the one the XML holds; blank XML gives an empty model.
     * @param notify whether the listeners hear of the change
     */
    public void setDataModelXml(String xml, boolean notify) throws PaswDataModelException {
        fields.clear();
        if (!xml.trim().isEmpty()) {
            try {
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml))).getElementsByTagName("Field");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    FieldBase field = new FieldBase();
                    field.setFieldName(element.getAttribute("name"));
                    field.setStorageType(StorageType.valueOf(element.getAttribute("storage")));
                    field.setMeasurementType(MeasurementType.valueOf(element.getAttribute("measure")));
                    field.setFieldRole(RoleType.valueOf(element.getAttribute("role")));
                    fields.add(field);
                }
            } catch (Exception e) {
                throw new PaswDataModelException("Invalid data model: " + e.getMessage(), e);
            }
        }
        if (notify) {
            for (DataModelListener listener : listeners) {
                listener.dataModelChanged(new DataModelEvent(this));
            }
        }
    }

    /** One add-field operation per field of the model. */
    public List<DataModelOperation> getDataModelOperation() {
        DataModelSupport support = new DataModelSupport();
        List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
        for (FieldBase field : fields) {
            operations.add(support.newAddField(field.getFieldName(), field));
        }
        return operations;
    }
}
