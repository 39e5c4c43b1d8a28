/*
 * Peer for a KDE node that limits its inputs to continuous fields and generates the Python build
 * script from kde.* settings. initExtensionObject stores the feature and subscribes to input data
 * model changes. Each change rebuilds "kde.InputFields" from input or both fields that are
 * continuous, unless "roleUse" is true, and sets an empty metric to "Euclidean". On pre-execution
 * for this peer, the settings, seed and localized messages go into a KDEModelObject, and
 * KDEScriptObject's output is stored in "pythonbuild.build_syntax". getDataModelOperations removes
 * any field that is not continuous or whose role is not input, both or split.
 */
package com.obvezo.kde.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.kde.common.KDEModelObject;
import com.obvezo.kde.common.KDEScriptObject;
import com.obvezo.kde.util.KDEUtils;

import java.util.ArrayList;
import java.util.List;

public class KDEPeer extends KDEBasePeer {
    private ExtensionObject feature = null;
    private DataModelProvider dmp;

    public KDEPeer() {
    }

    @Override
    public void disposeExtensionObject() {
        // Clears only this class's feature field, not the inherited extensionObject.
        this.feature = null;
    }

    @Override
    public void initExtensionObject(ExtensionObject extensionObject,
                                    Properties initProperties, ExtensionObjectContext context) {
        this.feature = extensionObject;
        dmp = ((Feature) feature).getInputDataModelProvider();
        dmp.addDataModelListener(this);
    }

    @Override
    public void onExtensionObjectEvent(ExtensionObjectEvent eoEvent) {
        switch (eoEvent.getEventType()) {
            case serverPreExecution: {
                ExtensionObjectPeer eop = (ExtensionObjectPeer) eoEvent
                        .getEventData();
                if (eop != null) {
                    // Identity check, so a pre-execution event for another peer leaves this script
                    // untouched.
                    if (eop == this) {
                        buildModelingScript();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void buildModelingScript() {
        Properties properties = feature.getProperties();
        // Properties must hold exactly the Double, Integer or Boolean types cast here; a null
        // kernel, algorithm, metric or breadthFirst throws NullPointerException at toString.
        KDEModelObject kdeMO = new KDEModelObject((List<String>) properties.getProperty("kde.InputFields"),
                (Double) properties.getProperty("kde.bandwidth"),
                properties.getProperty("kde.kernel").toString(),
                properties.getProperty("kde.algorithm").toString(),
                properties.getProperty("kde.metric").toString(),
                (Double) properties.getProperty("kde.atol"),
                (Double) properties.getProperty("kde.rtol"), (Integer) properties.getProperty("kde.leafSize"),
                properties.getProperty("kde.breadthFirst").toString(),
                KDEUtils.getAllLocalMessage(feature),
                (Boolean) properties.getProperty("kde.useHPO"),
                (Integer) properties.getProperty("kde.samples"),
                (Integer) properties.getProperty("random_seed"));

        KDEScriptObject kdeSO = new KDEScriptObject(kdeMO);
        String pythonScript = kdeSO.generatePythonScript();
        feature.setProperty("pythonbuild.build_syntax", pythonScript);
    }

    @Override
    public void dataModelChanged(DataModelEvent event) {
        DataModel dm = event.getDataModelProvider().getDataModel();
        List<String> inputList = new ArrayList<String>();

        for (int i = 0; i < dm.getFieldCount(); i++) {
            Field field = dm.getField(dm.getFieldName(i));
            // A field needs an input or both role and continuous measurement. Example: x (input,
            // continuous), y (input, nominal) and z (both, continuous) give [x, z].
            if ((field.getFieldRole().equals(RoleType.input)
                    || (field.getFieldRole().equals(RoleType.both)))
                    && (field.getFieldMeasurement().equals(MeasurementType.continuous))) {
                inputList.add(field.getFieldName());
            }
        }

        // With roleUse false, the computed list replaces the stored one on every change; with it
        // true, the stored list stays. A null roleUse throws NullPointerException on unboxing.
        if (!(Boolean)feature.getProperties().getProperty("roleUse")) {
            feature.setProperty("kde.InputFields", inputList);
        }

        if (feature.getProperty("kde.metric").toString().equals("")) {
            feature.setProperty("kde.metric", "Euclidean");
        }
    }

    @Override
    public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties) throws PaswDataModelException {
        List<DataModelOperation> ops = new ArrayList<>();
        DataModelSupport dmSupport = ((Feature)feature).getSession().getFrameworkSessionSupport().getDataModelSupport();
        for (int i = 0; i < dataModel.getFieldCount(); i++){
            Field field = dataModel.getField(dataModel.getFieldName(i));
            RoleType role = field.getFieldRole();
            MeasurementType mea = field.getFieldMeasurement();
            // A field is kept only when its role is both, input or split and its measurement is
            // continuous. Example: y above is removed for being nominal, and a continuous target
            // field is removed for its role.
            if (!(role.equals(RoleType.both)||role.equals(RoleType.input)||role.equals(RoleType.split))
                    || !mea.equals(MeasurementType.continuous)){
                ops.add(dmSupport.newRemoveField(field.getFieldName()));
            }
        }
        return ops;
    }
}
