/*
 * Peer for a KDE model-building node that keeps its input-field setting in step with the upstream
 * data model and produces the Python build script. initExtensionObject stores the feature and
 * subscribes to input data model changes. Each change recomputes "kdeModel.InputFields" from field
 * roles unless "roleUse" is true, and fills an empty metric with "Euclidean". On pre-execution for
 * this peer, buildModelingScript reads the kdeModel.* settings, the seed and the localized
 * messages into a KDEModelObject and stores the generated script in "pythonbuild.build_syntax".
 * getDataModelOperations removes every field whose role is not input, both or split.
 */
package com.obvezo.kde.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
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
import com.obvezo.kde.common.KDEModelScriptObject;
import com.obvezo.kde.util.KDEUtils;

import java.util.ArrayList;
import java.util.List;

public class KDEModelPeer extends KDEBasePeer {
    private ExtensionObject feature = null;
    private DataModelProvider dmp;

    public KDEModelPeer() {
    }

    @Override
    public void disposeExtensionObject() {
        // Clears only this class's feature field; the inherited extensionObject is not set by this
        // class.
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
                    // Rebuilds only when the pre-execution event names this peer, ignoring events
                    // for other peers.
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
        // Each cast needs the exact stored type: a bandwidth saved as Integer 1 instead of Double
        // 1.0 throws ClassCastException, and a null kernel, algorithm, metric or breadthFirst
        // throws NullPointerException at toString.
        KDEModelObject kdeMO = new KDEModelObject((List<String>) properties.getProperty("kdeModel.InputFields"),
                (Double) properties.getProperty("kdeModel.bandwidth"),
                properties.getProperty("kdeModel.kernel").toString(),
                properties.getProperty("kdeModel.algorithm").toString(),
                properties.getProperty("kdeModel.metric").toString(),
                (Double) properties.getProperty("kdeModel.atol"),
                (Double) properties.getProperty("kdeModel.rtol"), (Integer) properties.getProperty("kdeModel.leafSize"),
                properties.getProperty("kdeModel.breadthFirst").toString(),
                KDEUtils.getAllLocalMessage(feature),
                (Boolean) properties.getProperty("kdeModel.useHPO"),
                (Integer) properties.getProperty("kdeModel.samples"),
                (Integer) properties.getProperty("random_seed"));

        KDEModelScriptObject kdeMSO = new KDEModelScriptObject(kdeMO);
        String pythonScript = kdeMSO.generatePythonScript();
        feature.setProperty("pythonbuild.build_syntax", pythonScript);
    }

    @Override
    public void dataModelChanged(DataModelEvent event) {
        DataModel dm = event.getDataModelProvider().getDataModel();
        List<String> inputList = new ArrayList<String>();

        for (int i = 0; i < dm.getFieldCount(); i++) {
            Field field = dm.getField(dm.getFieldName(i));
            // Example: fields a (input), b (target) and c (both) give the list [a, c]; split
            // fields are not included.
            if (field.getFieldRole().equals(RoleType.input)
                    || (field.getFieldRole().equals(RoleType.both))) {
                inputList.add(field.getFieldName());
            }
        }

        // When roleUse is false, the list is replaced on every data model change; when it is true,
        // the stored selection is kept. A missing roleUse throws NullPointerException on unboxing.
        if (!(Boolean)feature.getProperties().getProperty("roleUse")) {
            feature.setProperty("kdeModel.InputFields", inputList);
        }

        // Only the empty string gets the default; a null metric would throw NullPointerException
        // here.
        if (feature.getProperty("kdeModel.metric").toString().equals("")) {
            feature.setProperty("kdeModel.metric", "Euclidean");
        }
    }

    @Override
    public List<DataModelOperation> getDataModelOperations(DataModel dataModel, Properties properties) throws PaswDataModelException {
        List<DataModelOperation> ops = new ArrayList<>();
        DataModelSupport dmSupport = ((Feature)feature).getSession().getFrameworkSessionSupport().getDataModelSupport();
        for (int i = 0; i < dataModel.getFieldCount(); i++){
            Field field = dataModel.getField(dataModel.getFieldName(i));
            RoleType role = field.getFieldRole();
            // Split fields survive even though they are not in the input list; for the fields
            // above, only b is removed.
            if (!role.equals(RoleType.both) && !role.equals(RoleType.input) && !role.equals(RoleType.split)){
                ops.add(dmSupport.newRemoveField(field.getFieldName()));
            }
        }
        return ops;
    }
}
